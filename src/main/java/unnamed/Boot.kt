/*
 * Drives boot. start records a callback and picks the items to show. finish fires that callback,
 * which makes the core notifier alert its listeners, and presenters update itemCount from the
 * repository.
 */
package unnamed

import android.view.View
import dralalio.launcher.core.BaseActivity
import dralalio.launcher.core.Events
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.ui.HomeActivity

abstract class BaseBootPresenter(val core: LauncherCore) : Events.Listener {
    abstract fun isSwipeEnabled(): Boolean

    abstract fun isHeaderVisible(): Boolean

    abstract fun createView(activity: HomeActivity): View

    override fun onChanged() {
        // LiveData.value may only be set on the main thread.
        core.itemCount.value = core.repository.source.items.size
    }
}

class BootHelper(private val core: BaseActivity) {
    var running = false
    var result: List<Item> = emptyList()
    private var callback: BootCallback? = null

    fun start(callback: BootCallback) {
        this.callback = callback
        // A non-empty stored snapshot wins; only an empty one falls back to querying installed
        // apps.
        result = core.snapshot.items.ifEmpty { core.installedApps() }
    }

    fun reset() {
        running = false
    }

    fun finish() {
        // Does nothing if start was never called.
        callback?.onBootFinished()
    }
}

class BootCallback(private val core: LauncherCore) {
    fun onBootFinished() = core.notifier.notifyChanged()
}

class BootNavigator(core: LauncherCore, presenter: BootViewModel) {
    init {
        // Boot completes as soon as a navigator is constructed.
        presenter.completeBoot()
    }
}
