/*
 * Holds the item a long press selected for renaming, plus a renaming flag.
 */
package dralalio.launcher.details

import dralalio.launcher.core.LauncherCore
import dralalio.launcher.util.ItemTarget

class DetailsPanel(val core: LauncherCore) {
    var selection: ItemTarget? = null
    var isRenaming = false
}
