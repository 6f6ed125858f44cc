/*
 * Builds the launcher's controllers as properties and wires them together, passing this instance
 * to each. The scroll controller also takes the touch handler and list adapter, and the menu
 * handler takes the pager. Property initializers run in declaration order before the init block,
 * so every controller exists before touch, task and menu setup begin. The settings store is
 * created only when first asked for, and it can be released and built again.
 */
package dralalio.launcher.core

import android.content.Context
import android.content.SharedPreferences
import dralalio.launcher.savesystem.sql.DataBase

class LauncherCore(dependencies: LauncherCore.AppDependencies) : dralalio.launcher.core.BaseActivity(dependencies), Launcher {

    private var settings: dralalio.launcher.settings.SettingsStore? = null

    val appTasks = unnamed.AppTasks(this)

    val widgetHost = dralalio.launcher.widget.WidgetHost.create(this)

    var pager = unnamed.Pager(this)

    var listAdapter = unnamed.AppListAdapter(getContext())

    var touchHandler = unnamed.TouchHandler(this)

    /**
     * Must stay declared after touchHandler and listAdapter, which it receives.
     */
    var scrollController = dralalio.launcher.scrollbar.ScrollController(this, touchHandler, listAdapter)

    val detailsPanel = dralalio.launcher.details.DetailsPanel(this)

    var menuHandler = unnamed.MenuHandler(this, pager)

    var notificationCenter = dralalio.launcher.notification.NotificationCenter(this)

    var actionBar = unnamed.ActionBarController(this)

    val iconManager = dralalio.launcher.icon.IconManager(this)

    /**
     * Runs after every property initializer above, so each handler it starts is already
     * constructed.
     */
    init {
        touchHandler.initialize()
        appTasks.start()
        menuHandler.initialize()
    }

    override val scrollManager get() = scrollController

    override val recyclerFactory get() = scrollController

    override fun activity() = getContext()

    override fun settings() = getSettings()

    override fun analytics() = Analytics

    /**
     * After release, the next getSettings call builds a fresh store.
     */
    fun releaseSettings() {
        settings?.release()
        settings = null
    }

    /**
     * Get instance of [dralalio.launcher.settings.SettingsStore] which operates settings of
     * launcher. If no instance is initialized beforehand, new instance is initialized.
     * It means that this method does not return null.
     */
    fun getSettings(): dralalio.launcher.settings.SettingsStore = settings ?: dralalio.launcher.settings.SettingsStore(this).also { settings = it }

    class AppDependencies(
        val context: Context,
        val prefs: SharedPreferences,
        val remoteConfig: com.google.firebase.remoteconfig.FirebaseRemoteConfig,
        val snapshot: DataSnapshot,
    ) {
        /**
         * Read from the snapshot, so both refer to the same database.
         */
        val database: DataBase = snapshot.database
    }
}
