/*
 * Drives the launcher's boot screen. Construction starts the boot helper. Unless this is a first
 * run, it hands off to BootNavigator; on a first run it only raises the loading flag. completeBoot
 * later resets and stops the helper, and on non-first runs copies the helper's result into the
 * repository and saves boot preferences.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.ui.BootView
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.util.OnLoadFinished

class BootViewModel(core: LauncherCore, private val firstRun: Boolean) :
    BaseBootPresenter(core) {

    private val progress = MutableLiveData(0F)

    private val loading = MutableLiveData(false)

    override fun isSwipeEnabled() = false

    override fun isHeaderVisible() = false

    override fun createView(activity: HomeActivity) = BootView(core, activity, this)

    init {
        val helper = core.bootHelper
        // The helper is started with its callback before running is set to true.
        helper.start(BootCallback(core))
        helper.running = true

        runBootCheck()

        core.events.addListener(this)
    }

    private fun runBootCheck() {
        if (!firstRun) {
            BootNavigator(core, this)
        } else {
            loading.value = true
        }
    }

    fun completeBoot() {
        val helper = core.bootHelper
        helper.reset()

        if (!firstRun) {
            core.repository.source.items = helper.result
            // The count is read from the list assigned just above, so it must follow that
            // assignment.
            core.itemCount.value = core.repository.source.items.size

            core.preferences.edit()
                .putInt(
                    "dralalio.launcher.key.CHANGELOG_VERSION_CODE",
                    284
                )
                .putInt("dralalio.launcher.key.BOOT_STATE", 1)
                .apply()
        }

        // Running is cleared before finish, the reverse of the order used in init.
        helper.running = false
        helper.finish()
    }

    fun getProgress() = progress

    fun getLoading() = loading

    fun isFirstRun() = firstRun

    fun loadItems(items: List<Item>, onLoadFinished: OnLoadFinished) {
        // The repository is filled, the drawer enabled and listeners notified before onLoaded
        // runs, so the callback sees the new items.
        core.repository.addAll(ListOptions.defaults(), items, ListOptions.defaults())
        loading.value = true
        core.drawer.isEnabled = true
        core.notifier.notifyChanged()
        onLoadFinished.onLoaded()
    }
}
