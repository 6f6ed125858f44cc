/*
 * Shared test helpers: they register fake launcher activities with the shadowed LauncherApps,
 * start and lay out HomeActivity, and poll asynchronous work on the main looper. A Paint shadow
 * makes labels survive Robolectric's glyph checks.
 */
package dralalio.launcher

import android.content.Context
import android.graphics.Paint
import android.content.pm.*
import android.os.Looper
import android.os.Process
import android.widget.TextView
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.ui.HomeActivity
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.assertTrue
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowPaint
import java.time.Duration

/**
 * This cast throws if Robolectric's application class is not LauncherApplication.
 */
val app get() = RuntimeEnvironment.getApplication() as LauncherApplication

fun installApp(pkg: String, label: String) {
    // nonLocalizedLabel gives the label directly, without a resource lookup.
    val info = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; nonLocalizedLabel = label; applicationInfo = ApplicationInfo() }
    val internal = LauncherActivityInfoInternal(info, IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())
    // LauncherActivityInfo has no public constructor, so the test reaches it through reflection.
    val constructor = LauncherActivityInfo::class.java.getDeclaredConstructor(Context::class.java, internal.javaClass)
    constructor.isAccessible = true
    shadowOf(app.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), constructor.newInstance(app, internal))
}

fun startHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().apply { homeLabels(this) }

/**
 * Forcing a 1080x1920 layout creates the visible children that the tests read; any child that is
 * not a TextView makes the cast throw.
 */
fun homeLabels(home: HomeActivity) = home.home_list.run { layout(0, 0, 1080, 1920); List(childCount) { (getChildAt(it) as TextView).text.toString() } }

fun waitUntil(condition: () -> Boolean) {
    // Each round advances the looper clock 10 ms and also sleeps 10 ms of real time for background
    // threads, for up to about 3 s of each.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        Thread.sleep(10)
    }
    assertTrue("timed out", condition())
}

// Robolectric's legacy Paint has no glyphs, so LauncherActivityInfo.getLabel would trim every label away.
@Implements(Paint::class)
class GlyphPaint : ShadowPaint() {
    /**
     * Every string reports its glyphs as present, whatever characters it holds.
     */
    @Implementation
    protected fun hasGlyph(string: String) = true
}
