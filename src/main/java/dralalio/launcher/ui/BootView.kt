/*
 * Shows a progress bar only while the boot helper is running. On a first run it asks the presenter
 * to load the boot result, and it hides itself when the presenter calls onLoaded.
 */
package dralalio.launcher.ui

import android.widget.ProgressBar
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.util.OnLoadFinished
import unnamed.BootViewModel

class BootView(core: LauncherCore, activity: HomeActivity, presenter: BootViewModel) : ProgressBar(activity), OnLoadFinished {
    init {
        visibility = if (core.bootHelper.running) VISIBLE else GONE
        if (presenter.isFirstRun()) presenter.loadItems(core.bootHelper.result, this)
    }

    override fun onLoaded() {
        visibility = GONE
    }
}
