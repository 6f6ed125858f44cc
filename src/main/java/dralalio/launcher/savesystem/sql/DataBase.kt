/*
 * Uses SQLite with four tables. The items table holds both apps (kind APP) and shortcuts (kind
 * SHORTCUT); entries logs launch times; extras and levels are plain lookup rows. Each DAO is a
 * fresh inner object over this one helper, and all reads go through query. Records instances are
 * bound to one kind, so their lookups never see rows of the other kind.
 */
package dralalio.launcher.savesystem.sql

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.pm.LauncherApps
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import unnamed.AppItem
import unnamed.Entry
import unnamed.Extra
import unnamed.Item
import unnamed.Key
import unnamed.Level
import unnamed.ShortcutItem

class DataBase(context: Context) : SQLiteOpenHelper(context, "launcher.db", null, 1) {
    private val launcherApps = context.getSystemService(LauncherApps::class.java)!!
    val appRecords = Records(APP)
    val shortcutDao = Records(SHORTCUT)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE items(id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER, component TEXT, label TEXT, custom_label TEXT)")
        db.execSQL("CREATE TABLE entries(item INTEGER, time INTEGER, version INTEGER)")
        db.execSQL("CREATE TABLE extras(name TEXT, value TEXT)")
        db.execSQL("CREATE TABLE levels(item INTEGER, level INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    private fun <T> query(sql: String, vararg args: Any, row: Cursor.() -> T) =
        readableDatabase.rawQuery(sql, Array(args.size) { args[it].toString() }).use { c -> List(c.count) { c.moveToNext(); c.row() } }

    fun entryDao() = EntryDao()

    fun itemDao() = ItemDao()

    fun extraDao() = ExtraDao()

    fun levelDao() = LevelDao()

    inner class ItemDao {
        fun getAll(): List<Item> = query("SELECT id, kind, component, label, custom_label FROM items") {
            // A custom label, when present, wins over the stored default label.
            val label = getString(4) ?: getString(3)
            // App rows need a component that unflattenFromString can parse, or the !! throws;
            // every row whose kind is not APP becomes a ShortcutItem.
            if (getInt(1) == APP) AppItem(Key(getInt(0)), label, ComponentName.unflattenFromString(getString(2))!!, launcherApps)
            else ShortcutItem(Key(getInt(0)), label)
        }
    }

    inner class ExtraDao {
        fun getAll() = query("SELECT name, value FROM extras") { Extra(getString(0), getString(1)) }.toTypedArray()
    }

    inner class LevelDao {
        fun getAll(level: Int) = query("SELECT item, level FROM levels WHERE level = ?", level) { Level(getInt(0), getInt(1)) }.toTypedArray()
    }

    inner class EntryDao {
        /**
         * MAX over the table always yields exactly one row, so [0] exists; that value is NULL, and
         * so null here, when entries is empty.
         */
        fun getVersion(): Int? = query("SELECT MAX(version) FROM entries") { if (isNull(0)) null else getInt(0) }[0]

        fun getAll() = query("SELECT item, time FROM entries") { Entry(getInt(0), getLong(1)) }.toTypedArray()

        fun getRecentIds(since: Long, max: Int) =
            query("SELECT item FROM entries WHERE time >= ? GROUP BY item ORDER BY MAX(time) DESC LIMIT ?", since, max) { getInt(0) }

        /**
         * Each row is stamped with the current VERSION, which getVersion later reports as the
         * maximum.
         */
        fun add(item: Int, time: Long) = writableDatabase.execSQL("INSERT INTO entries VALUES(?, ?, ?)", arrayOf(item, time, VERSION))
    }

    inner class Records(private val kind: Int) {
        /**
         * The kind filter means a shortcut's id looked up through appRecords returns null.
         */
        fun find(id: Int) = query("SELECT id, component, label, custom_label FROM items WHERE id = ? AND kind = ?", id, kind) {
            Record(getInt(0), getString(1), getString(2), getString(3))
        }.firstOrNull()

        fun save(record: Record): Int {
            val values = ContentValues()
            // With id 0 the column is omitted and AUTOINCREMENT assigns one; with a non-zero id,
            // CONFLICT_REPLACE overwrites the existing row that has that id.
            if (record.id != 0) values.put("id", record.id)
            values.put("kind", kind)
            values.put("component", record.component)
            values.put("label", record.defaultLabel)
            values.put("custom_label", record.customLabel)
            // insertWithOnConflict returns -1 on failure, which would then be stored as the
            // record's id.
            record.id = writableDatabase.insertWithOnConflict("items", null, values, SQLiteDatabase.CONFLICT_REPLACE).toInt()
            return record.id
        }
    }

    /**
     * component is null for shortcuts; customLabel is null when the item has not been renamed.
     */
    class Record(var id: Int, var component: String?, var defaultLabel: String, var customLabel: String?)

    companion object {
        const val VERSION = 1
        const val APP = 0
        const val SHORTCUT = 1
    }
}
