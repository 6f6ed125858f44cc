/*
 * Runs paged icon searches. SearchTask filters and pages the results off the main thread, loads
 * each icon into the presenter, then hands back a Result whose token is the next start index. All
 * presenters share one SearchController, and activate makes the caller the active one.
 */
package unnamed

import android.graphics.drawable.Drawable
import dralalio.launcher.core.Launcher
import dralalio.launcher.icon.IconFilter
import dralalio.launcher.icon.IconSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun interface ViewCallback {
    fun setIcon(drawable: Drawable?)
}

interface SearchView : ViewCallback {
    fun putDrawable(id: Int, drawable: Drawable)
    fun getIconSource(): IconSource
    fun getSearchText(): CharSequence
    fun getDrawable(id: Int): Drawable?
    fun isEnabled(): Boolean
}

class SearchController {
    var active: BasePresenter? = null
    var shown: List<Item> = emptyList()

    fun searchHandler() = this

    fun refresh() {
        // Copies the active presenter's items, or an empty list when none is active.
        shown = active?.items.orEmpty()
    }
}

object SearchGuard {
    /**
     * Uses an identity check, so only the exact active instance matches.
     */
    fun isActive(handler: SearchController, presenter: BasePresenter) = handler.active === presenter
}

abstract class BasePresenter(private val launcher: Launcher, val pageSize: Int, types: Array<Int>, view: ViewCallback) {
    var items: List<Item> = emptyList()

    fun launcher() = launcher

    fun controller() = controller

    open fun activate() {
        controller.active = this
    }

    open fun clearState() {
        items = emptyList()
    }

    fun onItemsChanged(list: List<Item>) {
        items = list
        // Stores the list first, then forwards it with empty pending and recent lists.
        onItemsChanged(list, emptyList(), emptyList())
    }

    abstract fun onItemsChanged(list: List<Item>, pendingList: List<Item>, recentList: List<Item>)

    companion object {
        // A single controller shared by every presenter.
        private val controller = SearchController()
    }
}

class IconLoader(launcher: Launcher) {
    fun load(item: Item) = item.icon ?: item.loadIcon()
}

class SearchTask(launcher: Launcher, presenter: IconSearchPresenter, filters: List<IconFilter>, results: List<SearchResult>,
                 pageToken: String?, query: String, loader: IconLoader) {
    init {
        launcher.launch {
            presenter.onSearchResult(withContext(Dispatchers.IO) {
                // An item is kept only if every filter accepts it; an empty filter list keeps
                // everything.
                val found = presenter.getIconSource().find(query).filter { r -> filters.all { it.accept(r) } }
                // The token is the start index as text; a non-numeric token throws
                // NumberFormatException.
                val start = pageToken?.toInt() ?: 0
                val page = found.drop(start).take(presenter.pageSize)
                // This runs on the IO dispatcher, so putDrawable is called off the main thread.
                page.forEach { r -> loader.load(r)?.let { presenter.putDrawable(r.key.id, it) } }
                val end = start + page.size
                // With 25 found and pageSize 10, token "10" yields items 10..19 and next token
                // "20". Token "20" yields 5 items, and since end 25 is not below 25 the next token
                // is null. Results keep accumulating earlier pages.
                Result(if (end < found.size) end.toString() else null, results + page)
            })
        }
    }

    class Result(val nextPageToken: String?, val results: List<SearchResult>)
}
