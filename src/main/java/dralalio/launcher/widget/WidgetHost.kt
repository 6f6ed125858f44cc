/*
 * Can only be built through create, which wraps the given core.
 */
package dralalio.launcher.widget

import dralalio.launcher.core.LauncherCore

class WidgetHost private constructor(val core: LauncherCore) {
    companion object {
        fun create(core: LauncherCore) = WidgetHost(core)
    }
}
