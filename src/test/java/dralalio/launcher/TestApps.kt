package dralalio.launcher

import android.content.Context
import android.content.pm.*
import android.os.Looper
import android.os.Process
import android.widget.TextView
import dralalio.launcher.core.*
import dralalio.launcher.savesystem.sql.DataBase
import dralalio.launcher.ui.HomeActivity
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

val app get() = RuntimeEnvironment.getApplication() as LauncherApplication

fun installApp(pkg: String, label: String) {
    val info = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; nonLocalizedLabel = label; applicationInfo = ApplicationInfo() }
    val internal = LauncherActivityInfoInternal(info, IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())
    val constructor = LauncherActivityInfo::class.java.getDeclaredConstructor(Context::class.java, internal.javaClass)
    constructor.isAccessible = true
    shadowOf(app.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), constructor.newInstance(app, internal))
}

fun startHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().apply { homeLabels(this) }

fun homeLabels(home: HomeActivity) = home.home_list.run { layout(0, 0, 1080, 1920); List(childCount) { (getChildAt(it) as TextView).text.toString() } }

fun restartCore() {
    app.core = LauncherCore(LauncherCore.AppDependencies(app, app.core.preferences, com.google.firebase.remoteconfig.YDzRFdt3BXo3l5Uent(), DataSnapshot(DataBase(app))))
}

fun waitUntil(condition: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        Thread.sleep(10)
    }
    assertTrue("timed out", condition())
}
