// Stand-in for a drag-start member the served ItemTouchHelper lacks: hands on to its own startDrag.
package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

fun ItemTouchHelper.vsOfkzo5lEFQ9iPkCrF(holder: RecyclerView.ViewHolder) = startDrag(holder)
