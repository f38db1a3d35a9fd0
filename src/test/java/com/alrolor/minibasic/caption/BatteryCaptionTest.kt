/*
 * Checks that the battery caption follows the robot's battery level and charging flag. The
 * caption's state is read from CaptionObjVm's captionViewMsArr, which is indexed by the Caption
 * enum's ordinal. Each change made through the robot API gets 300 ms to reach the caption. The
 * test then compares the whole CaptionView.Battery value.
 */
package com.alrolor.minibasic.caption

import androidx.lifecycle.ViewModelProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.view.layer2_caption.CaptionObjVm
import com.alrolor.minibasic.view.layer2_caption.CaptionView
import com.qualefen.coreservice.client.RobotApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class BatteryCaptionTest {
    @Test
    fun batteryCaptionFollowsTheRobotsLevelAndCharging() {
        AppRunner.writeSample()
        val controller = AppRunner.start()
        val captionObjVm = ViewModelProvider(controller.get())[CaptionObjVm::class.java]
        fun battery() = captionObjVm.captionViewMsArr[CaptionObj.Caption.BATTERY.ordinal].value as CaptionView.Battery
        // The test waits up to 10 s for the caption to show 99 before it changes anything.
        assertTrue(AppRunner.runUntil(10_000) { battery().batteryLevel == 99 })

        RobotApi.getInstance().setBatteryLevel(15)
        RobotApi.getInstance().setCharging(true)
        AppRunner.advance(300)
        // Data class equality checks all three fields at once; the first field stays true in both
        // cases.
        assertEquals(CaptionView.Battery(true, 15, true), battery())
        AppRunner.screenshot(controller, File("target/screenshots/caption-battery-15-charging.png"))

        RobotApi.getInstance().setBatteryLevel(60)
        RobotApi.getInstance().setCharging(false)
        AppRunner.advance(300)
        assertEquals(CaptionView.Battery(true, 60, false), battery())
    }
}
