/*
 * Connects a RecyclerView to the launcher's scrollbar, drag handling and layout modes. The
 * constructor installs the adapter, the drag helper, the touch listener, the edge effect and the
 * recycled-view pool limits, then enters list mode. setGridMode swaps between a column grid and
 * HomeScreenLayoutManager, and the scrollbar is shown only in list mode. Padding is worked out
 * again from gridMode and the stored top and bottom values whenever either of them changes. detach
 * removes the adapter and the drag helper.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.core.Launcher
import dralalio.launcher.scrollbar.HomeScreenLayoutManager
import dralalio.launcher.scrollbar.Scrollbar
import dralalio.launcher.scrollbar.ScrollbarHandle
import dralalio.launcher.scrollbar.ScrollbarView
import dralalio.launcher.util.ErrorReporter

class ScrollbarRecyclerController @SuppressLint("ClickableViewAccessibility") constructor(
        private val launcher: Launcher,
        private val recyclerView: RecyclerView,
        private val scrollbarView: ScrollbarView,
        handle: ScrollbarHandle,
        private val headerView: View
) {

    /**
     * Kept as a field so that setAnimationsEnabled can turn animations back on with the same
     * instance, and endItemAnimations can still reach it.
     */
    private val itemAnimator = ItemAnimator()

    /**
     * The same instance goes to the RecyclerView and to each HomeScreenLayoutManager, so
     * setTouchInterceptEnabled reaches both.
     */
    private val touchListener = ScrollTouchListener(launcher, scrollbarView)

    val scrollbar: Scrollbar
    private val itemTouchHelper: ItemTouchHelper

    /**
     * Stored apart from the view's padding because grid mode replaces the top value, and returning
     * to list mode restores it from here.
     */
    private var topPadding = 0
    private var bottomPadding = 0

    private var gridMode = false

    init {
        handle.setScrollManager(launcher.scrollManager)

        // Built before setScrollbar is called on scrollbarView further down.
        scrollbar = Scrollbar(launcher, scrollbarView, handle,
                recyclerView, this)

        recyclerView.adapter = launcher.recyclerFactory.createAdapter()
        itemTouchHelper = ItemTouchHelper(launcher.recyclerFactory.createTouchCallback())
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // Recycled view limits per view type
        recyclerView.recycledViewPool.apply {
            setMaxRecycledViews(0, 40)
            setMaxRecycledViews(10, 40)
            setMaxRecycledViews(2, 1)
            setMaxRecycledViews(18, 1)
            setMaxRecycledViews(6, 1)
            setMaxRecycledViews(12, 1)
            setMaxRecycledViews(14, 1)
        }

        recyclerView.setHasFixedSize(true)
        recyclerView.setOnTouchListener(touchListener)
        setAnimationsEnabled(true)

        recyclerView.edgeEffectFactory = scrollbarView.edgeEffectFactory()

        scrollbarView.setScrollbar(scrollbar)

        // Runs last, so the layout manager and padding are set after the listener, scrollbar and
        // edge effect are in place.
        setGridMode(false)
    }

    private fun updatePadding() {
        val resources = launcher.activity().resources

        val paddingH = if (gridMode) resources.getDimensionPixelOffset(R.dimen.toolbar_box_margin_horizontal) else 0
        // In grid mode the top padding follows headerView.bottom, which is only known after the
        // header has been laid out.
        val paddingV = if (gridMode) headerView.bottom + resources.getDimensionPixelOffset(R.dimen.mediumMargin) else topPadding

        recyclerView.setPadding(paddingH, paddingV, paddingH, bottomPadding)
    }

    fun endItemAnimations() {
        itemAnimator.endAnimations()
    }

    fun setGridMode(gridMode: Boolean) {
        this.gridMode = gridMode

        recyclerView.layoutManager = if (gridMode)
            // The column count is the width divided by the column dimension, cut down to a whole
            // number: for example, 1080 / 250 = 4.32 gives 4 columns.
            GridLayoutManager(launcher.activity(),
                    (recyclerView.width / launcher.activity().resources.getDimension(R.dimen.icon_pack_grid_column_width)).toInt())
        else
            HomeScreenLayoutManager(launcher, scrollbarView, touchListener)

        scrollbarView.setScrollbarEnabled(!gridMode)

        updatePadding()
    }

    fun setTouchInterceptEnabled(enabled: Boolean) {
        touchListener.setTouchInterceptEnabled(enabled)
    }

    fun setVerticalPadding(paddingTop: Int, paddingBottom: Int) {
        topPadding = paddingTop
        bottomPadding = paddingBottom
        updatePadding()
    }

    fun detach() {
        recyclerView.adapter = null
        // Attaching to null removes the helper's listeners from the RecyclerView.
        itemTouchHelper.attachToRecyclerView(null)
    }

    fun setAnimationsEnabled(b: Boolean) {
        recyclerView.itemAnimator = if (b) itemAnimator else null
    }

    fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        try {
            // Any exception raised while starting a drag is reported here instead of reaching the
            // caller.
            itemTouchHelper.startDrag(viewHolder)
        } catch (e: Exception) {
            ErrorReporter.report(e, launcher.activity())
        }
    }

    fun requestDisallowIntercept(disallow: Boolean) {
        recyclerView.requestDisallowInterceptTouchEvent(disallow)
    }

    fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    companion object
}
