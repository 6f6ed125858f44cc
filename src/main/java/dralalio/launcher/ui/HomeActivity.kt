/*
 * Builds the home screen from the shared core: a boot view, then the list controller that ties the
 * list, scrollbar and header together.
 */
package dralalio.launcher.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dralalio.launcher.R
import dralalio.launcher.core.LauncherApplication
import kotlinx.android.synthetic.main.activity_home.*
import unnamed.BootViewModel
import unnamed.ScrollbarRecyclerController

class HomeActivity : AppCompatActivity() {
    lateinit var controller: ScrollbarRecyclerController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val core = LauncherApplication.coreOf(this)
        // This must come before the synthetic view lookups below, which read their views from this
        // layout.
        setContentView(R.layout.activity_home)
        // The flag is true when the stored snapshot has no items, which marks a first run.
        home_root.addView(BootViewModel(core, core.snapshot.items.isEmpty()).createView(this))
        controller = ScrollbarRecyclerController(core, home_list, scrollbar_view, scrollbar_handle, home_header)
        // Runs on every header layout change, passing the header's current bottom edge and 0 to
        // setVerticalPadding.
        home_header.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ -> controller.setVerticalPadding(bottom, 0) }
    }
}
