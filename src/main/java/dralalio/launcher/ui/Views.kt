/*
 * Provides a tap detector that ignores drags, and a lookup of one launcher activity for the
 * current user.
 */
package dralalio.launcher.ui

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.pm.LauncherApps
import android.os.Process
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
fun View.setClickWithoutMovementListener(action: () -> Unit) {
    val slop = ViewConfiguration.get(context).scaledTouchSlop
    var x = 0f
    var y = 0f
    setOnTouchListener { _, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { x = event.x; y = event.y }
            // The action fires only if the finger moved less than the touch slop on both axes
            // between down and up.
            MotionEvent.ACTION_UP -> if (abs(event.x - x) < slop && abs(event.y - y) < slop) action()
        }
        // Returning true consumes every event, so the view's own click and long-click handling
        // never runs.
        true
    }
}

fun LauncherApps.getActivityInfo(componentName: ComponentName) =
    getActivityList(componentName.packageName, Process.myUserHandle()).firstOrNull { it.componentName == componentName }
