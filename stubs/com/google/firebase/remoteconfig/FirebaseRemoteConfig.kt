// Stand-in for Firebase Remote Config, which no registry here serves; the launcher calls none of its members.
package com.google.firebase.remoteconfig

/**
 * Has no members, unlike Firebase's class, which offers getInstance.
 */
class FirebaseRemoteConfig
