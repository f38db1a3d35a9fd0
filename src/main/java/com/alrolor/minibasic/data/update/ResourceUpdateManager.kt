/*
 * Keeps the contents site name and password in the profile store. Both are read when the object is
 * first used and written back on every assignment.
 */
package com.alrolor.minibasic.data.update

import com.alrolor.minibasic.data.ProfileManager

/**
 * The contents site (folder under ResourceUpdateObj.remoteDir) and its password, saved.
 */
object ResourceUpdateManager {
    private const val CLASS_NAME = "ResourceUpdateManager::"
    private const val SITE_NAME_KEY = "${CLASS_NAME}siteName"
    private const val SITE_PW_KEY = "${CLASS_NAME}sitePw"

    var siteName: String = ProfileManager.getPutString(SITE_NAME_KEY, "")
        set(value) {
            ProfileManager.putString(SITE_NAME_KEY, value)
            field = value
        }

    var sitePw: String = ProfileManager.getPutString(SITE_PW_KEY, "")
        set(value) {
            ProfileManager.putString(SITE_PW_KEY, value)
            field = value
        }
}
