/*
 * Runs the app with a FakeRobot in place of RobotObj's robot and checks the devel page that
 * controls it. useFakeRobot writes the fake and its state flows into RobotObj's static fields
 * through sun.misc.Unsafe, before the activity starts. The app is then given the fake's init time.
 * The fakeRobot page (index 2) sets the emergency, charging, battery and person values. Both the
 * fake's flows and the page's shown values must reflect those settings.
 */
package com.alrolor.minibasic.devel

import androidx.lifecycle.ViewModelProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.robot.FakeRobot
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.view.layer7_devel.DevelObjVm
import com.alrolor.minibasic.view.layer7_devel.DevelView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sun.misc.Unsafe
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class FakeRobotDevelTest {
    /** The app as built without the robot (BuildConfig.isRobot false): RobotObj's robot is a FakeRobot. */
    private fun useFakeRobot(fake: FakeRobot) {
        RobotObj.robot // RobotObj initialised first, so its fields stay replaced
        // theUnsafe is the private static field holding the JDK's Unsafe instance; it must be made
        // accessible, and get(null) works because the field is static.
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        // Each key must match a static field name in RobotObj exactly, or getDeclaredField throws
        // NoSuchFieldException and the test fails.
        mapOf(
            "robot" to fake, "isEmergencySf" to fake.isEmergencySf, "isChargingSf" to fake.isChargingSf,
            "batteryLevelSf" to fake.batteryLevelSf, "isPersonSf" to fake.isPersonSf, "logSf" to fake.logSf,
        ).forEach { (name, value) ->
            val field = RobotObj::class.java.getDeclaredField(name)
            // putObject at the field's static base and offset writes the value straight into
            // memory, skipping the checks a reflective set would make.
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value)
        }
    }

    @Test
    fun fakeRobotPageIsRegisteredAndItsSettersChangeTheFakeRobot() {
        val fake = FakeRobot()
        useFakeRobot(fake)
        AppRunner.writeSample()
        val controller = AppRunner.start()
        AppRunner.advance(6_000) // FakeRobot.init takes 5 s
        val develObjVm = ViewModelProvider(controller.get())[DevelObjVm::class.java]
        develObjVm.isShow = true
        // The third entry, fakeRobot, appears only because the robot is now a FakeRobot.
        assertEquals(listOf("general", "robot", "fakeRobot"), develObjVm.getDevelObjView().develNameArr.toList())
        develObjVm.getDevelObjView().onSelDevelIndex(2)
        AppRunner.advance(300)

        val page = develObjVm.getDevelView() as DevelView.FakeRobot
        page.onIsEmergency(true)
        page.onIsCharging(true)
        page.onBatteryLevel(30)
        page.onIsPerson(true)
        // One second lets all four setter calls reach the fake and the page state.
        AppRunner.advance(1_000)

        assertEquals(listOf(true, true, 30, true),
            listOf(fake.isEmergencySf.value, fake.isChargingSf.value, fake.batteryLevelSf.value, fake.isPersonSf.value))
        // The view is fetched again to read its state after the updates, rather than the page
        // object captured before them.
        val shown = develObjVm.getDevelView() as DevelView.FakeRobot
        assertEquals(listOf(true, true, 30, true), listOf(shown.isEmergency, shown.isCharging, shown.batteryLevel, shown.isPerson))
        AppRunner.screenshot(controller, File("target/screenshots/devel-fakerobot.png"))
    }
}
