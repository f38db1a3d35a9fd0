/*
 * Base for developer-page view models; subclasses supply a DevelView snapshot that notifyView
 * hands to DevelObjVm.
 */
package com.alrolor.minibasic.view.layer7_devel

import com.alrolor.minibasic.data.devel.Devel

abstract class DevelVm(
    val devel: Devel,
    private val develObjVm: DevelObjVm,
) {
    fun notifyView() {
        // getDevelView runs only when DevelObjVm accepts this instance.
        if (develObjVm.isNotifyUpdateView(this)) {
            develObjVm.notifyUpdateView(this, getDevelView())
        }
    }

    abstract fun getDevelView(): DevelView

    // The page's tab name.
    open val name: String get() = devel.name
}
