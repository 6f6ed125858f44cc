/*
 * Finds installed apps whose label contains the query, ignoring case, and returns them as search
 * results.
 */
package dralalio.launcher.icon

import dralalio.launcher.core.LauncherCore
import unnamed.Key
import unnamed.SearchResult

interface IconSource {
    fun find(query: String): List<SearchResult>
}

fun interface IconFilter {
    fun accept(result: SearchResult): Boolean
}

class IconManager(private val core: LauncherCore) : IconSource {
    /**
     * Keys are positions in the filtered list, not database ids: the query "ma" over Mail, Maps
     * and Notes gives Mail key 0 and Maps key 1.
     */
    override fun find(query: String) = core.installedApps().filter { it.label.contains(query, true) }
        .mapIndexed { i, app -> SearchResult(Key(i), app.label, app.componentName, core.launcherApps) }
}
