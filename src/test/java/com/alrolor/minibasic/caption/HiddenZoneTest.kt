/*
 * Checks the two hidden tap zones. The top zone opens the admin layer at any time. The
 * bottom-right zone opens the devel screen only after HiddenObj turns the devel button on. Taps
 * land at the centre of each zone's rectangle, and the result is read from that layer's view
 * model.
 */
package com.alrolor.minibasic.caption

import androidx.lifecycle.ViewModelProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.HiddenObj
import com.alrolor.minibasic.view.layer5_admin.AdminObjVm
import com.alrolor.minibasic.view.layer7_devel.DevelObjVm
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class HiddenZoneTest {
    @Test
    fun topZoneOpensTheAdminLayerAndBottomRightZoneTheDevelScreenOnlyWhileEnabled() {
        AppRunner.writeSample()
        val controller = AppRunner.start()
        AppRunner.advance(500)
        val develObjVm = ViewModelProvider(controller.get())[DevelObjVm::class.java]

        // 1819, 1029 is the zone's centre (1719 + 100, 979 + 50); while the button is off, the tap
        // opens nothing.
        AppRunner.tap(controller, 1819f, 1029f) // the zone: lp(1719, 979, 200, 100)
        assertFalse(develObjVm.getDevelObjView().isShow)

        AppRunner.tap(controller, 960f, 50f) // the admin zone: lp(860, 1, 200, 100)
        assertTrue(ViewModelProvider(controller.get())[AdminObjVm::class.java].adminObjView!!.isShow)

        // The 300 ms advance lets the change reach the UI before the same tap is repeated.
        HiddenObj.setIsDevelButtonShow(true)
        AppRunner.advance(300)
        AppRunner.tap(controller, 1819f, 1029f)
        assertTrue(develObjVm.getDevelObjView().isShow)
    }
}
