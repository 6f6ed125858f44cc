/*
 * Reads the database once, at construction, and keeps its version and its entry, item, extra and
 * level rows with the database itself.
 */
package dralalio.launcher.core

import dralalio.launcher.savesystem.sql.DataBase

class DataSnapshot(base: DataBase) {
    val database: DataBase = base
    /**
     * A null version from the DAO becomes 0.
     */
    val version: Int = base.entryDao().getVersion() ?: 0
    val entries: Array<unnamed.Entry> = base.entryDao().getAll()
    val items: List<unnamed.Item> = base.itemDao().getAll()
    val extras: Array<unnamed.Extra> = base.extraDao().getAll()
    val levels: Array<unnamed.Level> = base.levelDao().getAll(0)

}
