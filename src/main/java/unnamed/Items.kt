/*
 * Defines the item model and a queue that applies label changes. Items share a mutable Key, so a
 * database-assigned id can be written back after an insert. ItemChangeNotifier collects rename
 * events and applies them in flush, followed by one change notification.
 */
package unnamed

import android.app.Activity
import android.content.ComponentName
import android.content.pm.LauncherApps
import android.graphics.drawable.Drawable
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.savesystem.sql.DataBase
import dralalio.launcher.ui.getActivityInfo
import dralalio.launcher.util.ErrorReporter

class Key(var id: Int)

open class Item(val key: Key, var label: String) {
    var icon: Drawable? = null
    /**
     * A loaded icon of null still counts as not cached.
     */
    val isIconCached get() = icon != null

    open fun loadIcon() = icon
}

open class AppItem(key: Key, label: String, val componentName: ComponentName, private val launcherApps: LauncherApps) : Item(key, label) {
    /**
     * getIcon(0) requests the default density. The result, even null, is stored in icon.
     */
    override fun loadIcon() = launcherApps.getActivityInfo(componentName)?.getIcon(0).also { icon = it }
}

class ShortcutItem(key: Key, label: String) : Item(key, label)

class SearchResult(key: Key, label: String, componentName: ComponentName, launcherApps: LauncherApps) :
    AppItem(key, label, componentName, launcherApps)

data class Entry(val item: Int, val time: Long)

data class Extra(val name: String, val value: String?)

data class Level(val item: Int, val level: Int)

class ListOptions {
    companion object {
        fun defaults() = ListOptions()
    }
}

class ItemChangeNotifier(private val core: LauncherCore) {
    private val events = mutableListOf<Event>()

    fun publish(event: Event, async: Boolean) {
        // Only queues the event; the async flag has no effect, and nothing changes until flush.
        events += event
    }

    fun flush() {
        // Custom label "Post" over default "Mail" shows "Post"; a null custom label falls back to
        // "Mail".
        events.forEach { it.item.label = it.record.customLabel ?: it.record.defaultLabel }
        events.clear()
        // Listeners are notified once per flush, even when no event was queued.
        core.notifier.notifyChanged()
    }

    open class Event(val item: Item, val record: DataBase.Record)

    class AppRenamed(item: Item, record: DataBase.Record) : Event(item, record)

    class ShortcutRenamed(item: Item, entity: DataBase.Record) : Event(item, entity)
}

fun Throwable.reportError() = ErrorReporter.report(this, null)

fun Activity.reportError(e: Throwable) = ErrorReporter.report(e, this)
