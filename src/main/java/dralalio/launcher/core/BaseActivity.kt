/*
 * Builds the shared launcher state from the injected dependencies: storage, preferences, the
 * system LauncherApps service, an event bus, an item repository, and the boot and history helpers.
 * Installed apps become AppItems. Repository.addAll stores them in the items table and the
 * in-memory source list. Events.notifyChanged then tells listeners to re-read that list. Fields
 * are initialized from top to bottom, so each one may only use fields declared above it.
 */
package dralalio.launcher.core

import android.content.Context
import android.content.pm.LauncherApps
import android.os.Process
import android.util.Log
import androidx.lifecycle.MutableLiveData
import dralalio.launcher.R
import dralalio.launcher.savesystem.SaveManager
import dralalio.launcher.savesystem.sql.DataBase
import dralalio.launcher.scrollbar.ScrollController
import dralalio.launcher.settings.SettingsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import unnamed.AppItem
import unnamed.BootHelper
import unnamed.Item
import unnamed.Key
import unnamed.ListOptions

open class BaseActivity(dependencies: LauncherCore.AppDependencies) : LauncherHost, CoroutineScope by MainScope() {
    private val context = dependencies.context
    val snapshot = dependencies.snapshot
    val preferences = dependencies.prefs
    val storage = dependencies.database
    val launcherApps = context.getSystemService(LauncherApps::class.java)!!
    val themeProvider = ThemeProvider()
    val events = Events()
    /**
     * This is the same Events instance as events, so listeners added through either name get the
     * same notifications.
     */
    val notifier = events
    val drawer = Drawer()
    val itemCount = MutableLiveData(0)
    val repository = Repository(storage)
    val bootHelper = BootHelper(this)
    val recentHistory = RecentHistory(this, SaveManager()).also { it.initialize() }

    fun getContext() = context

    override fun getDatabase() = storage

    /**
     * Every activity gets Key(0), and an id of 0 makes Records.save let SQLite assign a fresh row
     * id.
     */
    fun installedApps() = launcherApps.getActivityList(null, Process.myUserHandle())
        .map { AppItem(Key(0), it.label.toString(), it.componentName, launcherApps) }
}

interface LauncherHost {
    fun getDatabase(): DataBase
}

interface Launcher : CoroutineScope {
    val scrollManager: ScrollController
    val recyclerFactory: ScrollController
    fun activity(): Context
    fun settings(): SettingsStore
    fun analytics(): Analytics
}

object Analytics {
    fun logEvent(name: String) = Log.i("Analytics", name)
}

class ThemeProvider {
    val theme = R.style.AppTheme
}

class Drawer {
    var isEnabled = false
}

class Events {
    private val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) {
        listeners += listener
    }

    /**
     * Dispatch runs over a copy of the list, so a listener that registers another listener does
     * not disturb the loop; the new listener is first called on the next notification.
     */
    fun notifyChanged() = listeners.toList().forEach { it.onChanged() }

    fun interface Listener {
        fun onChanged()
    }
}

class Repository(private val storage: DataBase) {
    val source = Source()

    fun addAll(options: ListOptions, items: List<Item>, storeOptions: ListOptions) {
        for (app in items.filterIsInstance<AppItem>()) {
            // Only AppItems get a row. The id that save returns is written into the item's mutable
            // Key, which links the in-memory item to its row; other items are appended without a
            // row.
            app.key.id = storage.appRecords.save(DataBase.Record(0, app.componentName.flattenToString(), app.label, null))
        }
        // A new list is assigned rather than the old one being mutated, so holders of the previous
        // list see no change until they read source.items again.
        source.items = source.items + items
    }

    class Source {
        var items: List<Item> = emptyList()
    }
}
