/*
 * Answers recent-id queries from the database and passes save and restore calls unchanged to the
 * save manager.
 */
package dralalio.launcher.core

import android.graphics.Rect
import android.os.Bundle
import dralalio.launcher.savesystem.SaveManager
import dralalio.launcher.util.ItemTarget

/**
 * Provides recently used ids and forwards calls to [SaveManager].
 */
class RecentHistory(
    private val host: LauncherHost,
    private val saveManager: SaveManager,
) {

    fun initialize() {
        unnamed.HistoryLoader(host, saveManager)
    }

    fun getRecentIds(): List<Int> {
        // Passes the DAO a cutoff of now minus recentMaxTime and a limit of maxRecent, i.e. at
        // most 5 ids.
        return host.getDatabase().entryDao().getRecentIds(System.currentTimeMillis() - recentMaxTime, maxRecent)
    }

    fun save(target: ItemTarget, rect: Rect?, bundle: Bundle?) {
        saveManager.save(target, rect, bundle)
    }

    fun restore(target: ItemTarget, rect: Rect?, bundle: Bundle?) {
        saveManager.restore(target, rect, bundle)
    }

    companion object {
        private const val maxRecent = 5
        /**
         * 1000 ms × 3600 × 72 = 259,200,000 ms, which is 72 hours.
         */
        private const val recentMaxTime = 1000L * 3600L * 72L
    }
}
