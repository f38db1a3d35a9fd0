/*
 * Runs RobotObj.init on the main scope and waits for its first result. It then checks that the
 * robot chosen is a MiniRobot, that init succeeded and that the sample map's POIs were read.
 * Finally it checks that PersonApi lets a listener remove itself inside personChanged: two person
 * changes must produce one call.
 */
package com.alrolor.minibasic.robot

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.robot.MiniRobot
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.robot.RobotObj
import com.qualefen.coreservice.client.RobotApi
import com.qualefen.coreservice.client.person.PersonApi
import com.qualefen.coreservice.client.person.PersonListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RobotObjTest {
    @Test
    fun initReachesSuccessThroughMiniRobotAndReadsTheMap() {
        AppRunner.writeSample()
        var result: Robot.InitResult? = null
        // first() takes the first emitted InitResult and ends the collection. The result is read
        // only after runUntil sees it set.
        MainScope().launch { result = RobotObj.init(ApplicationProvider.getApplicationContext<Context>()).first() }

        assertTrue(AppRunner.runUntil(5_000) { result != null })

        assertTrue(RobotObj.robot is MiniRobot)
        assertEquals(Robot.InitResult.Success, result)
        // The sample map must list this POI name.
        assertTrue("초기위치" in RobotObj.getPoiList())

        // a person listener may take itself off from its own callback
        var calls = 0
        PersonApi.getInstance().registerPersonListener(object : PersonListener() {
            override fun personChanged() {
                calls++
                PersonApi.getInstance().unregisterPersonListener(this)
            }
        })
        RobotApi.getInstance().setPerson(true)
        // The second change must not reach the listener, which shows that the removal made during
        // the first callback took effect.
        RobotApi.getInstance().setPerson(false)
        assertEquals(1, calls)
    }
}
