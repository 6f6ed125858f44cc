package dralalio.launcher

import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.os.Looper
import android.os.Process
import dralalio.launcher.core.DataSnapshot
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.savesystem.sql.DataBase
import dralalio.launcher.ui.HomeActivity
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app get() = RuntimeEnvironment.getApplication() as LauncherApplication

fun installApp(pkg: String, label: String): ComponentName {
    val info = ActivityInfo().apply {
        packageName = pkg
        name = "$pkg.Main"
        nonLocalizedLabel = label
        applicationInfo = ApplicationInfo().apply { packageName = pkg }
    }
    val internal = LauncherActivityInfoInternal(info, IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())
    val constructor = LauncherActivityInfo::class.java.getDeclaredConstructor(Context::class.java, LauncherActivityInfoInternal::class.java)
    constructor.isAccessible = true
    shadowOf(app.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), constructor.newInstance(app, internal))
    return ComponentName(pkg, "$pkg.Main")
}

fun homeLabels(activity: HomeActivity): List<String> {
    activity.home_list.layout(0, 0, 1080, 1920)
    return (0 until activity.home_list.childCount).map { (activity.home_list.getChildAt(it) as TextView).text.toString() }
}

fun restartCore() {
    val old = app.core
    app.core = LauncherCore(LauncherCore.AppDependencies(app, old.preferences, com.google.firebase.remoteconfig.YDzRFdt3BXo3l5Uent(), DataSnapshot(DataBase(app))))
}

fun waitUntil(condition: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        if (condition()) return
        Thread.sleep(10)
    }
    assertTrue("timed out", condition())
}
