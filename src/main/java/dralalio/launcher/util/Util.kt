/*
 * Small shared types: an item wrapper, a load callback and a logger for errors.
 */
package dralalio.launcher.util

import android.content.Context
import android.util.Log
import unnamed.Item

class ItemTarget(val item: Item)

class SwitchCaseException(message: String) : RuntimeException(message)

fun interface OnLoadFinished {
    fun onLoaded()
}

object ErrorReporter {
    fun report(e: Throwable, context: Context?) {
        // The log message is the context's simple class name, or empty when no context is given.
        Log.e("ErrorReporter", context?.javaClass?.simpleName ?: "", e)
    }
}
