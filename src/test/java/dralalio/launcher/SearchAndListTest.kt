/*
 * Robolectric tests of the home screen's search presenter, list and grid layouts, and drag error
 * reporting. Each test installs fake apps through installApp, then either drives an
 * IconSearchPresenter directly or starts HomeActivity with startHome. Search results arrive
 * asynchronously, so the test polls them with waitUntil before asserting.
 */
package dralalio.launcher

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import dralalio.launcher.icon.IconFilter
import dralalio.launcher.scrollbar.HomeScreenLayoutManager
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class SearchAndListTest {
    // The filter drops the label "Mall", so the query "ma" matches only "Mail" and "Maps" even
    // though all three contain it.
    private fun presenter() = IconSearchPresenter(app.core, app.core.iconManager, null, listOf(IconFilter { it.label != "Mall" }), ViewCallback {})

    @Test
    fun searchFindsFilteredIconsAndDropsStaleResults() {
        listOf("Mail", "Maps", "Mall", "Notes").forEach { installApp("com.example.$it", it) }
        val search = presenter()
        search.activate()
        val settings = app.core.getSettings()
        // Activating the presenter must leave the settings both busy and pending until clearState
        // runs.
        assertTrue(settings.isBusy() && settings.isPending())
        search.search("ma")
        waitUntil { search.controller().shown.isNotEmpty() }
        assertEquals(listOf("Mail", "Maps"), search.items.map { it.label }.sorted())
        search.items.forEach { assertNotNull(search.getDrawable(it.key.id)) }
        search.search("no")
        // The count was 2 after the first query, so any change in size means the "no" results have
        // landed.
        waitUntil { search.items.size != 2 }
        assertEquals(listOf("Notes"), search.items.map { it.label })
        presenter().activate()
        // A second presenter was activated above, so this empty result counts as stale and must
        // leave the single "Notes" item in place.
        search.onSearchResult(SearchTask.Result(null, emptyList()))
        assertEquals(1, search.items.size)
        search.clearState()
        assertTrue(search.isEmpty() && !settings.isBusy() && !settings.isPending())
    }

    @Test
    fun listAndGridModesKeepTheirPadding() {
        val home = startHome()
        val list = home.home_list
        val resources = home.resources
        assertTrue(list.layoutManager is HomeScreenLayoutManager && list.adapter === app.core.listAdapter)
        home.controller.setVerticalPadding(5, 7)
        home.controller.setGridMode(true)
        // The span count is the 1080 px list width set by homeLabels divided by the column width,
        // truncated; a 120 px column would give 9 spans.
        assertEquals((1080 / resources.getDimension(R.dimen.icon_pack_grid_column_width)).toInt(), (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.GONE, home.scrollbar_view.visibility)
        val side = resources.getDimensionPixelOffset(R.dimen.toolbar_box_margin_horizontal)
        val top = home.home_header.bottom + resources.getDimensionPixelOffset(R.dimen.mediumMargin)
        // Grid mode replaces the sides and the top, but the bottom keeps the 7 passed to
        // setVerticalPadding.
        assertEquals(listOf(side, top, side, 7), list.run { listOf(paddingLeft, paddingTop, paddingRight, paddingBottom) })
        home.controller.setGridMode(false)
        assertEquals(View.VISIBLE, home.scrollbar_view.visibility)
        // Leaving grid mode restores zero side padding and the earlier vertical padding of 5 and
        // 7.
        assertEquals(listOf(0, 5, 0, 7), list.run { listOf(paddingLeft, paddingTop, paddingRight, paddingBottom) })
    }

    @Test
    fun dragStartFailureIsReported() {
        installApp("com.example.mail", "Mail")
        val home = startHome()
        // Position 0 has a holder only because startHome already laid the list out.
        val holder = home.home_list.findViewHolderForAdapterPosition(0)!!
        home.controller.startDrag(holder)
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").isEmpty())
        // After detach, startDrag must fail and log exactly one ErrorReporter entry.
        home.controller.detach()
        home.controller.startDrag(holder)
        assertEquals(1, ShadowLog.getLogsForTag("ErrorReporter").size)
    }
}
