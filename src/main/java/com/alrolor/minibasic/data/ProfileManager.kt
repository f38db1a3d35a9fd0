/*
 * Wraps one SharedPreferences file opened by init; init must run before any other call because
 * pref is lateinit. Each put saves asynchronously with apply, while later reads see the new value
 * at once. getPutX writes the default only when the key is missing, so later reads return the
 * stored value even if a caller passes a different default.
 */
package com.alrolor.minibasic.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Saved settings in the SharedPreferences named by the app. getPutX reads a key and stores the
 * default when the key is absent.
 */
object ProfileManager {
    private lateinit var pref: SharedPreferences

    fun init(context: Context, name: String) {
        pref = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun hasKey(key: String) = pref.contains(key)
    fun removeKey(key: String) = pref.edit().remove(key).apply()

    fun getInt(key: String, default: Int) = pref.getInt(key, default)

    fun getPutBoolean(key: String, default: Boolean): Boolean {
        // Runs only on the first read of a missing key. After that, the default argument is
        // ignored because the stored value exists.
        if (!hasKey(key)) putBoolean(key, default)
        return pref.getBoolean(key, default)
    }

    fun getPutInt(key: String, default: Int): Int {
        if (!hasKey(key)) putInt(key, default)
        return pref.getInt(key, default)
    }

    fun getPutFloat(key: String, default: Float): Float {
        if (!hasKey(key)) putFloat(key, default)
        return pref.getFloat(key, default)
    }

    fun getPutString(key: String, default: String): String {
        if (!hasKey(key)) putString(key, default)
        // getString is typed nullable; the elvis returns default if it gives null.
        return pref.getString(key, default) ?: default
    }

    fun putBoolean(key: String, value: Boolean) = pref.edit().putBoolean(key, value).apply()
    fun putInt(key: String, value: Int) = pref.edit().putInt(key, value).apply()
    fun putFloat(key: String, value: Float) = pref.edit().putFloat(key, value).apply()
    fun putString(key: String, value: String) = pref.edit().putString(key, value).apply()
}
