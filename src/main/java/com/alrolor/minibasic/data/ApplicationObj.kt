/*
 * Keeps the MainApp given to init for global use; reading mainApp or application before init
 * throws.
 */
package com.alrolor.minibasic.data

import android.app.Application
import com.alrolor.minibasic.MainApp

object ApplicationObj {
    lateinit var mainApp: MainApp
        private set
    val application: Application get() = mainApp

    fun init(mainApp: MainApp) {
        this.mainApp = mainApp
    }
}
