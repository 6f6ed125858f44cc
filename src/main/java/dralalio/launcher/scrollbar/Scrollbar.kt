/*
 * Links a RecyclerView's scroll position to a draggable handle. Scrollbar registers the list with
 * the launcher's ScrollController and moves the handle on each scroll. ScrollbarHandle turns
 * touches into a 0..1 fraction, which ScrollController.scrollTo converts back into pixels. Until a
 * Scrollbar is built, scrollTo has no list and does nothing.
 */
package dralalio.launcher.scrollbar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.core.Launcher
import dralalio.launcher.core.LauncherCore
import unnamed.AppListAdapter
import unnamed.ScrollTouchListener
import unnamed.ScrollbarRecyclerController
import unnamed.TouchHandler

/**
 * This is the largest possible scroll offset: total content height minus the visible part, or 0
 * when everything fits.
 */
private fun RecyclerView.scrollRange() = computeVerticalScrollRange() - computeVerticalScrollExtent()

class ScrollController(core: LauncherCore, private val touchHandler: TouchHandler, private val listAdapter: AppListAdapter) {
    var recyclerView: RecyclerView? = null

    init {
        // On every core change, replaces the adapter's list with the repository's and redraws
        // every row.
        core.events.addListener {
            listAdapter.items = core.repository.source.items
            listAdapter.notifyDataSetChanged()
        }
    }

    fun createAdapter() = listAdapter

    fun createTouchCallback() = touchHandler

    fun scrollTo(fraction: Float) {
        // Scrolls by the difference between the target and current offsets: range 1000, fraction
        // 0.25 and offset 100 give scrollBy(0, 150).
        recyclerView?.run { scrollBy(0, (scrollRange() * fraction).toInt() - computeVerticalScrollOffset()) }
    }
}

class HomeScreenLayoutManager(launcher: Launcher, scrollbarView: ScrollbarView, touchListener: ScrollTouchListener) :
    LinearLayoutManager(launcher.activity())

class Scrollbar(launcher: Launcher, private val view: ScrollbarView, private val handle: ScrollbarHandle,
                recyclerView: RecyclerView, controller: ScrollbarRecyclerController) : RecyclerView.OnScrollListener() {
    init {
        launcher.scrollManager.recyclerView = recyclerView
        recyclerView.addOnScrollListener(this)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val range = recyclerView.scrollRange()
        // The handle travels over the view height minus its own height: view 500, handle 100,
        // offset 250 of range 1000 put it at 100. A zero range pins it to the top instead of
        // dividing by zero.
        handle.translationY = if (range > 0) (view.height - handle.height) * recyclerView.computeVerticalScrollOffset() / range.toFloat() else 0f
    }
}

class ScrollbarHandle(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var scrollManager: ScrollController? = null

    fun setScrollManager(manager: ScrollController) {
        scrollManager = manager
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Travel length of the handle inside its parent; a handle that fills the parent gives 0
        // and no scrolling.
        val track = (parent as View).height - height
        // Centers the finger on the handle: translationY 100, touch y 80, height 100 and track 400
        // give (100 + 80 - 50) / 400 = 0.325, clamped to 0..1.
        if (track > 0) scrollManager?.scrollTo(((translationY + event.y - height / 2) / track).coerceIn(0f, 1f))
        // Consuming every event keeps the rest of the drag coming to this view.
        return true
    }
}

class ScrollbarView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var bar: Scrollbar? = null

    fun edgeEffectFactory() = RecyclerView.EdgeEffectFactory()

    fun setScrollbar(scrollbar: Scrollbar) {
        bar = scrollbar
    }

    fun setScrollbarEnabled(enabled: Boolean) {
        // Unlike INVISIBLE, GONE also removes the bar from layout.
        visibility = if (enabled) VISIBLE else GONE
    }
}
