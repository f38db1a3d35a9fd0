/*
 * Snapshot telling the emergency screen whether to draw its overlay.
 */
package com.alrolor.minibasic.view.layer4_emergency

data class EmergencyObjView(
    val isShow: Boolean
)
