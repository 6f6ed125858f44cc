/*
 * Robolectric tests of database snapshots, recent history, settings and the small array helpers,
 * run against the application's real core.
 */
package dralalio.launcher

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import dralalio.launcher.core.DataSnapshot
import dralalio.launcher.savesystem.sql.DataBase.Record
import dralalio.launcher.util.ItemTarget
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    @Test
    fun snapshotReadsEveryTable() {
        val base = app.core.storage
        // An empty database must give version 0 and empty collections.
        DataSnapshot(base).run { assertTrue(version == 0 && entries.isEmpty() && items.isEmpty() && extras.isEmpty() && levels.isEmpty()) }
        // Custom label "Post" is expected back instead of "Mail", because custom labels win.
        base.appRecords.save(Record(0, "com.example.mail/.Main", "Mail", "Post"))
        base.shortcutDao.save(Record(0, null, "Call", null))
        // add stamps the row with VERSION, so the snapshot version is expected to become 1.
        base.entryDao().add(1, 5)
        base.writableDatabase.execSQL("INSERT INTO extras VALUES('k', 'v')")
        // Two levels rows are inserted, but only the level-0 row is expected in the snapshot.
        base.writableDatabase.execSQL("INSERT INTO levels VALUES(1, 0), (2, 1)")
        val snapshot = DataSnapshot(base)
        assertEquals(1, snapshot.version)
        assertEquals(listOf(Entry(1, 5)), snapshot.entries.toList())
        assertEquals(listOf("Post", "Call"), snapshot.items.map { it.label })
        assertTrue(snapshot.items[0] is AppItem && snapshot.items[1] is ShortcutItem)
        assertEquals(listOf(Extra("k", "v")), snapshot.extras.toList())
        assertEquals(listOf(Level(1, 0)), snapshot.levels.toList())
    }

    @Test
    fun recentIdsAndSaveRestore() {
        val history = app.core.recentHistory
        val now = System.currentTimeMillis()
        // This entry is 73 hours old and is expected to fall outside the recent ids.
        app.core.storage.entryDao().add(9, now - 73 * 3600_000L)
        // Ids 1..6 are logged 9 to 4 seconds ago, so a higher id is more recent.
        for (id in 1..6) app.core.storage.entryDao().add(id, now - 1000L * (10 - id))
        val target = ItemTarget(ShortcutItem(Key(7), "Call"))
        // The round trip below expects restore to copy back exactly the saved rect and bundle.
        history.save(target, Rect(1, 2, 3, 4), Bundle().apply { putInt("k", 1) })
        val rect = Rect()
        val bundle = Bundle()
        history.restore(target, rect, bundle)
        assertEquals(Rect(1, 2, 3, 4), rect)
        assertEquals(1, bundle.getInt("k"))
        // Expects the saved item 7 as the newest id, followed by the next four newest, for five
        // ids in all.
        assertEquals(listOf(7, 6, 5, 4, 3), history.getRecentIds())
    }

    @Test
    fun settingsAndSmallCalls() {
        val settings = app.core.getSettings()
        // The same instance is expected until releaseSettings is called.
        assertSame(settings, app.core.getSettings())
        settings.setBusy(true)
        settings.setPending(true)
        app.core.releaseSettings()
        assertFalse(settings.isBusy() || settings.isPending())
        // After release, the next call must return a fresh instance.
        assertNotSame(settings, app.core.getSettings())
        // A factor of 0.5 is expected to give alpha 127 with the colour channels unchanged.
        assertEquals(Color.argb(127, 1, 2, 3), withAlpha(Color.rgb(1, 2, 3), 0.5f))
        val container = object : Container { override val items = intArrayOf(1, 2, 3, 4) }
        assertEquals(listOf(1, 2, 3, 4), sliceRange(container))
        // The upper bound is exclusive, so indexes 1 and 2 give [2, 3], and the even-only selector
        // keeps [2].
        assertEquals(listOf(2), sliceRange(container, 1, 3) { it % 2 == 0 })
        val destination = IntArray(4)
        // Without a mapper the values are copied as they are.
        mapValues(container, destination)
        assertArrayEquals(intArrayOf(1, 2, 3, 4), destination)
        mapValues(container, destination, object : Mapper<Int, Int> {
            override fun toBuilder() = TODO()
            override fun get(value: Int) = value * 10
        })
        assertArrayEquals(intArrayOf(10, 20, 30, 40), destination)
        // The NONE factory must resolve any request to null.
        assertNull(HandlerFactory.NONE.resolve(object : Request {}, object : Response {}))
    }
}
