/*
 * Robolectric tests of the boot path: a first run shows and stores installed apps, and a later run
 * restores only what was stored.
 */
package dralalio.launcher

import android.view.View
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BootTest {
    private fun labelsAfterBoot() = startHome().let {
        // The fourth child of home_root must be hidden before the labels are read.
        assertEquals(View.GONE, it.home_root.getChildAt(3).visibility)
        homeLabels(it)
    }

    @Test
    fun firstRunShowsAndStoresInstalledApps() {
        installApp("com.example.mail", "Mail")
        installApp("com.example.maps", "Maps")
        installApp("com.example.notes", "Notes")
        val labels = labelsAfterBoot()
        println("Home screen: $labels")
        assertEquals(listOf("Mail", "Maps", "Notes"), labels.sorted())
        val core = app.core
        assertEquals(3, core.itemCount.value)
        assertTrue(core.drawer.isEnabled)
        // Stored item labels must match the on-screen order exactly.
        assertEquals(labels, core.storage.itemDao().getAll().map { it.label })
        assertFalse(core.preferences.contains("dralalio.launcher.key.BOOT_STATE"))
    }

    @Test
    fun laterRunRestoresStoredItems() {
        installApp("com.example.mail", "Mail")
        startHome()
        // Installed after the first boot stored Mail, so the rebuilt core below must not show it.
        installApp("com.example.maps", "Maps")
        // Rebuilds the core so boot reads from the stored snapshot.
        app.onCreate()
        assertEquals(listOf("Mail"), labelsAfterBoot())
        val core = app.core
        assertEquals(1, core.itemCount.value)
        assertFalse(core.bootHelper.running)
        // Checks exact stored preference values after boot.
        assertEquals(284, core.preferences.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 0))
        assertEquals(1, core.preferences.getInt("dralalio.launcher.key.BOOT_STATE", 0))
    }
}
