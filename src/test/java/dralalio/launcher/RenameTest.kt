package dralalio.launcher

import android.view.View
import android.view.inputmethod.EditorInfo
import dralalio.launcher.savesystem.sql.DataBase
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.RenameItemInfoActivity
import dralalio.launcher.util.ItemTarget
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.activity_rename_app.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.Key
import unnamed.ShortcutItem

@RunWith(RobolectricTestRunner::class)
class RenameTest {
    private fun openRename(): RenameItemInfoActivity {
        val rename = Robolectric.buildActivity(RenameItemInfoActivity::class.java).setup().get()
        waitUntil { rename.header_text_view.text.length > "Rename ".length }
        return rename
    }

    private fun RenameItemInfoActivity.type(text: String) = edit_text.setText(text)

    @Test
    fun appRenameIsStoredAndShownAndClearingRestoresTheOriginal() {
        installApp("com.example.mail", "Mail")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        homeLabels(home)
        home.home_list.getChildAt(0).performLongClick()
        assertEquals(RenameItemInfoActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        val rename = openRename()
        assertEquals("Rename Mail", rename.header_text_view.text.toString())
        val restore = rename.restore_button
        assertEquals(View.GONE, restore.visibility)
        rename.type("Post")
        assertEquals(View.VISIBLE, restore.visibility)
        rename.button_positive.performClick()
        val core = app.core
        val item = core.repository.source.items[0]
        waitUntil { homeLabels(home) == listOf("Post") }
        assertEquals("Post", core.storage.appRecords.find(item.key.id)!!.customLabel)

        openRename().run {
            type("")
            edit_text.onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        waitUntil { item.label == "Mail" }
        assertNull(core.storage.appRecords.find(item.key.id)!!.customLabel)
    }

    @Test
    fun shortcutRenameAndNoSelection() {
        val core = app.core
        assertTrue(Robolectric.buildActivity(RenameItemInfoActivity::class.java).setup().get().also { waitUntil { it.isFinishing } }.isFinishing)
        val id = core.storage.shortcutDao.save(DataBase.Record(0, null, "Call Ann", null))
        val item = ShortcutItem(Key(id), "Call Ann")
        core.detailsPanel.selection = ItemTarget(item)
        openRename().run {
            assertEquals("Rename Call Ann", header_text_view.text.toString())
            type("Ann")
            button_positive.performClick()
        }
        waitUntil { item.label == "Ann" }
        assertEquals("Ann", core.storage.shortcutDao.find(id)!!.customLabel)
    }
}
