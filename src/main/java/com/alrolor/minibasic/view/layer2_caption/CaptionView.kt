/*
 * Models each caption-bar element as a subtype of one sealed class, so a `when` over them can be
 * exhaustive; every subtype carries an isShow flag, some with data or callbacks.
 */
package com.alrolor.minibasic.view.layer2_caption

import java.time.LocalDateTime

sealed class CaptionView {

    data class Logo(val isShow : Boolean, val logoImage : String) : CaptionView()

    data class Clock(val isShow: Boolean, val localDateTime : LocalDateTime) : CaptionView()

    /**
     * Data class equality compares this lambda by reference, so two Home values are equal only
     * when they share the same callback instance.
     */
    data class Home(val isShow: Boolean, val onHome :() -> Unit) : CaptionView()

    data class Back(val isShow : Boolean, val onBack: () -> Unit) : CaptionView()

    data class Admin(val isShow : Boolean) : CaptionView()

    data class Operation(val isShow : Boolean,  val isRest : Boolean) : CaptionView()

    data class Battery(val isShow : Boolean, val batteryLevel : Int, val isCharging: Boolean) : CaptionView()
}
