/*
 * Keeps two independent flags, busy and pending, which callers set separately and release clears
 * together.
 */
package dralalio.launcher.settings

import dralalio.launcher.core.LauncherCore

class SettingsStore(core: LauncherCore) {
    private var busy = false
    private var pending = false

    fun isBusy() = busy

    fun isPending() = pending

    fun setBusy(b: Boolean) {
        busy = b
    }

    fun setPending(b: Boolean) {
        pending = b
    }

    fun release() {
        busy = false
        pending = false
    }
}
