/*
 * Holds the launcher core and adds no behaviour of its own.
 */
package dralalio.launcher.notification

import dralalio.launcher.core.LauncherCore

class NotificationCenter(val core: LauncherCore)
