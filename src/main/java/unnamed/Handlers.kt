/*
 * Holds the list adapter, touch and scroll handlers, and the history hook. Rows are text views
 * whose long press selects the item and opens the rename screen. HistoryLoader turns every
 * SaveManager save into an entries row.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.view.MotionEvent
import dralalio.launcher.core.Launcher
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.scrollbar.ScrollbarView
import dralalio.launcher.ui.RenameItemInfoActivity
import dralalio.launcher.util.ItemTarget

class AppListAdapter(private val context: Context) : RecyclerView.Adapter<AppListAdapter.Holder>() {
    var items: List<Item> = emptyList()
    var onLongClick: ((View, Item) -> Unit)? = null

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = items.size

    /**
     * Padding is in raw pixels, not dp.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply { setPadding(32, 24, 32, 24) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.view.text = item.label
        // A cached icon is used first; otherwise loadIcon fetches it, and AppItem also caches the
        // result.
        holder.view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon ?: item.loadIcon(), null, null, null)
        // The listener is set again on every bind, so a recycled holder always reports the item it
        // currently shows.
        holder.view.setOnLongClickListener { onLongClick?.invoke(it, item); true }
    }
}

/**
 * Allows up and down drag directions and no swipe directions.
 */
class TouchHandler(private val core: LauncherCore) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
    fun initialize() {
        // Must run after core.listAdapter exists, and replaces any earlier long-click handler. The
        // selection is set before the rename screen starts so that screen can read it. NEW_TASK
        // lets the start succeed from a context that is not an activity.
        core.listAdapter.onLongClick = { view, item ->
            core.detailsPanel.selection = ItemTarget(item)
            view.context.startActivity(Intent(view.context, RenameItemInfoActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * Long presses are left to the adapter's rename handler instead of starting a drag.
     */
    override fun isLongPressDragEnabled() = false

    /**
     * Returning false rejects every move, so rows never reorder.
     */
    override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}

class AppTasks(val core: LauncherCore) {
    fun start() {}
}

class Pager(val core: LauncherCore)

class MenuHandler(val core: LauncherCore, val pager: Pager) {
    fun initialize() {}
}

class ActionBarController(val core: LauncherCore)

class ItemAnimator : DefaultItemAnimator()

class ScrollTouchListener(launcher: Launcher, view: ScrollbarView) : View.OnTouchListener {
    private var intercept = true

    fun setTouchInterceptEnabled(enabled: Boolean) {
        intercept = enabled
    }

    /**
     * Returns false while intercept is on, leaving the view to handle the touch, and true,
     * consuming it, once intercept is turned off.
     */
    override fun onTouch(v: View, event: MotionEvent) = !intercept
}

class HistoryLoader(host: dralalio.launcher.core.LauncherHost, saveManager: dralalio.launcher.savesystem.SaveManager) {
    init {
        // Replaces any earlier onSave hook. Each save logs the item id with the current time in
        // milliseconds.
        saveManager.onSave = { host.getDatabase().entryDao().add(it, System.currentTimeMillis()) }
    }
}
