/*
 * Keeps per-item-id view state in memory and fires a hook on every save, which HistoryLoader uses
 * to log history entries. The two record helpers only change fields on a DataBase.Record; a caller
 * must still pass the record to Records.save to persist it.
 */
package dralalio.launcher.savesystem

import android.content.pm.LauncherActivityInfo
import android.graphics.Rect
import android.os.Bundle
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.savesystem.sql.DataBase
import dralalio.launcher.util.ItemTarget
import unnamed.IconLoader

class SaveManager {
    private val saved = HashMap<Int, Pair<Rect?, Bundle?>>()
    var onSave: ((Int) -> Unit)? = null

    fun save(target: ItemTarget, rect: Rect?, bundle: Bundle?) {
        val id = target.item.key.id
        // The Rect and Bundle are copied, so later changes by the caller do not alter what was
        // saved; saving again under the same id replaces the earlier pair.
        saved[id] = Pair(rect?.let(::Rect), bundle?.let(::Bundle))
        onSave?.invoke(id)
    }

    fun restore(target: ItemTarget, rect: Rect?, bundle: Bundle?) {
        // If nothing was saved for this id, the caller's objects stay untouched. putAll merges, so
        // keys that were not saved keep their current values.
        val (savedRect, savedBundle) = saved[target.item.key.id] ?: return
        savedRect?.let { rect?.set(it) }
        savedBundle?.let { bundle?.putAll(it) }
    }
}

class SaveRecord(core: LauncherCore) {
    fun update(activityInfo: LauncherActivityInfo, record: DataBase.Record, label: String?) {
        record.component = activityInfo.componentName.flattenToString()
        record.defaultLabel = activityInfo.label.toString()
        record.customLabel = label
    }
}

object ShortcutSaver {
    fun rename(entity: DataBase.Record, iconLoader: IconLoader, label: String?) {
        // Sets only the in-memory custom label; a null label clears it.
        entity.customLabel = label
    }
}
