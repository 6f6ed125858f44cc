package dralalio.launcher

import android.view.View
import dralalio.launcher.ui.BootView
import dralalio.launcher.ui.HomeActivity
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BootTest {
    private fun startHome(): List<String> {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val boot = activity.home_root.getChildAt(3)
        assertTrue(boot is BootView && boot.visibility == View.GONE)
        return homeLabels(activity)
    }

    @Test
    fun firstRunTakesInstalledAppsAndStoresThem() {
        installApp("com.example.mail", "Mail")
        installApp("com.example.maps", "Maps")
        assertEquals(listOf("Mail", "Maps"), startHome().sorted())
        val core = app.core
        assertEquals(2, core.itemCount.value)
        assertTrue(core.drawer.isEnabled)
        assertEquals(listOf("Mail", "Maps"), core.storage.itemDao().getAll().map { it.label }.sorted())
        assertFalse(core.preferences.contains("dralalio.launcher.key.BOOT_STATE"))
    }

    @Test
    fun laterRunRestoresStoredItems() {
        installApp("com.example.mail", "Mail")
        startHome()
        installApp("com.example.maps", "Maps")
        restartCore()
        assertEquals(listOf("Mail"), startHome())
        val core = app.core
        assertEquals(1, core.itemCount.value)
        assertFalse(core.bootHelper.running)
        assertEquals(284, core.preferences.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 0))
        assertEquals(1, core.preferences.getInt("dralalio.launcher.key.BOOT_STATE", 0))
    }
}
