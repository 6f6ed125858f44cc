/*
 * Creates one LauncherCore each time onCreate runs, from the default shared preferences, a new
 * FirebaseRemoteConfig and a snapshot of the on-disk database, and lets activities reach it
 * through coreOf.
 */
package dralalio.launcher.core

import android.app.Activity
import android.app.Application
import android.preference.PreferenceManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dralalio.launcher.savesystem.sql.DataBase

class LauncherApplication : Application() {
    lateinit var core: LauncherCore

    override fun onCreate() {
        super.onCreate()
        core = LauncherCore(LauncherCore.AppDependencies(this, PreferenceManager.getDefaultSharedPreferences(this), FirebaseRemoteConfig(), DataSnapshot(DataBase(this))))
    }

    companion object {
        /**
         * The cast throws ClassCastException unless LauncherApplication is the app's application
         * class.
         */
        fun coreOf(activity: Activity) = (activity.application as LauncherApplication).core
    }
}
