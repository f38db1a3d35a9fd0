/*
 * Admin page base: a tab name, a view, and a push to AdminObjVm.
 */
package com.alrolor.minibasic.view.layer5_admin

abstract class AdminVm(private val adminObjVm: AdminObjVm) {

    abstract val name: String
    abstract val adminView: AdminView

    fun notifyView() {
        adminObjVm.notifyUpdateView(this, adminView)
    }

}
