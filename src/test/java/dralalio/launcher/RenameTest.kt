/*
 * Robolectric tests of the rename screen for apps and shortcuts, checking the on-screen label and
 * the stored custom label.
 */
package dralalio.launcher

import android.view.View
import android.view.inputmethod.EditorInfo
import dralalio.launcher.savesystem.sql.DataBase
import dralalio.launcher.ui.RenameItemInfoActivity
import dralalio.launcher.util.ItemTarget
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.activity_rename_app.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.Key
import unnamed.ShortcutItem

@RunWith(RobolectricTestRunner::class)
class RenameTest {
    private fun rename(header: String, text: String?, done: RenameItemInfoActivity.() -> Unit) =
        Robolectric.buildActivity(RenameItemInfoActivity::class.java).setup().get().run {
            // Waits until the screen either finishes or shows a "Rename" header with the item's
            // original label.
            waitUntil { isFinishing || header_text_view?.text.toString() == "Rename $header" }
            if (text != null) {
                // The restore button must be hidden exactly when the text still equals the
                // original label.
                assertEquals(header == edit_text.text.toString(), restore_button.visibility == View.GONE)
                edit_text.setText(text)
                done()
            }
            this
        }

    @Test
    fun appRenameIsStoredAndShownAndClearingRestoresTheOriginal() {
        installApp("com.example.mail", "Mail")
        val home = startHome()
        // A long press on the first row selects it and opens the rename screen.
        home.home_list.getChildAt(0).performLongClick()
        rename("Mail", "Post") {
            // The text "Post" differs from the original "Mail", so restore must be visible.
            assertEquals(View.VISIBLE, restore_button.visibility)
            button_positive.performClick()
        }
        val item = app.core.repository.source.items[0]
        waitUntil { homeLabels(home) == listOf("Post") }
        assertEquals("Post", app.core.storage.appRecords.find(item.key.id)!!.customLabel)
        // The header still shows "Mail" after renaming. Clearing the text and pressing done must
        // restore the original label and null the stored custom label.
        rename("Mail", "") { edit_text.onEditorAction(EditorInfo.IME_ACTION_DONE) }
        waitUntil { homeLabels(home) == listOf("Mail") }
        assertNull(app.core.storage.appRecords.find(item.key.id)!!.customLabel)
    }

    @Test
    fun shortcutRenameAndNoSelection() {
        // With no selection, the screen must finish at once.
        assertTrue(rename("", null) {}.isFinishing)
        val dao = app.core.storage.shortcutDao
        // Saves a shortcut row first, so the item carries a real database id.
        val item = ShortcutItem(Key(dao.save(DataBase.Record(0, null, "Call Ann", null))), "Call Ann")
        app.core.detailsPanel.selection = ItemTarget(item)
        rename("Call Ann", "Ann") { button_positive.performClick() }
        // The rename must update the in-memory item label as well as the stored record.
        waitUntil { item.label == "Ann" }
        assertEquals("Ann", dao.find(item.key.id)!!.customLabel)
    }
}
