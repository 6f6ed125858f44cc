/*
 * Runs a paged icon search for the launcher and keeps its state between calls. search stores the
 * query and passes the current results and page token to a SearchTask. onSearchResult takes the
 * new token and results, hands on a copy and refreshes the controller. activate sets the
 * launcher's busy and pending flags and clearState unsets them. Drawables are cached by integer
 * id.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.LruCache
import dralalio.launcher.core.Launcher
import dralalio.launcher.icon.IconFilter
import dralalio.launcher.icon.IconSource

class IconSearchPresenter(launcher: Launcher, iconSource: IconSource, keyboard: Item?, private val filters: List<IconFilter>, private val view: ViewCallback) : BasePresenter(launcher, 12, arrayOf<Int>(), view), SearchView {

    private val loader: IconLoader

    private val drawableCache: LruCache<Int, Drawable>

    private val enabled = true

    private var query: String? = null

    private var results: List<SearchResult>

    /**
     * Null after a new query or clearState, so the next SearchTask gets no token.
     */
    private var nextPageToken: String? = null

    private val iconSource: IconSource

    init {
        this.iconSource = iconSource

        this.results = ArrayList()

        this.loader = IconLoader(launcher)
        // Holds at most 100 drawables, since LruCache counts each entry as one by default; past
        // that the least recently used is evicted.
        this.drawableCache = LruCache(100)
    }

    override fun putDrawable(id: Int, drawable: Drawable) {
        this.drawableCache.put(id, drawable)
    }

    override fun clearState() {
        super.clearState()
        launcher().settings().setBusy(false)
        launcher().settings().setPending(false)
        this.query = null
        this.nextPageToken = null
    }

    fun isEmpty(): Boolean {
        // True for both a null and an empty query, so also right after clearState.
        return TextUtils.isEmpty(this.query)
    }

    override fun getIconSource(): IconSource {
        return this.iconSource
    }

    override fun activate() {
        super.activate()
        launcher().settings().setPending(true)
        launcher().settings().setBusy(true)
        launcher().analytics().logEvent("custom_icon_search")
    }

    override fun getSearchText(): CharSequence {
        return query ?: ""
    }

    override fun getDrawable(id: Int): Drawable? {
        return drawableCache.get(id)
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    fun search(query: String) {
        // A null stored query never equals the argument, so the first search always counts as new.
        if (query != this.query) {
            this.results = ArrayList()
            this.nextPageToken = null
        }
        this.query = query
        // A new query starts with no results and no page token; the same query goes on from them.
        SearchTask(launcher(), this, filters, this.results, nextPageToken, query, loader)
    }

    fun onSearchResult(result: SearchTask.Result) {

        // A result arriving after this presenter stops being the active search is dropped and
        // changes no state.
        if(!SearchGuard.isActive(controller().searchHandler(), this)) {
            return //ignore
        }

        this.nextPageToken = result.nextPageToken
        this.results = result.results

        // A new list is passed, so changes to it do not reach the stored results.
        onItemsChanged(ArrayList(this.results))

        controller().refresh()
    }

    override fun setIcon(drawable: Drawable?) {
        this.view.setIcon(drawable) //pass up icon
    }

    override fun onItemsChanged(list: List<Item>, pendingList: List<Item>, recentList: List<Item>) {
        //do nothing
    }
}
