/*
 * Checks the emergency cover by its pixels while the app rests on the rest scene. Two screen
 * points are sampled and compared with MiniCompose.bgColor. Turning RobotApi's emergency state on
 * must set EmergencyObj.isShowSf and paint both points in the background colour. Turning it off
 * must clear the flag, so that neither point shows that colour any more.
 */
package com.alrolor.minibasic.rest

import android.graphics.Bitmap
import android.graphics.Canvas
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.EmergencyObj
import com.alrolor.minibasic.data.scene.task.MiniCompose
import androidx.compose.ui.graphics.toArgb
import com.qualefen.coreservice.client.RobotApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** While the robot's emergency state is on, the emergency cover hides the scene and the captions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class EmergencyTest {
    @Test
    fun coverFollowsEmergencyState() {
        AppRunner.writeSample()
        val controller = AppRunner.start()
        assertTrue(AppRunner.runUntilScene("Rest"))
        // the rest scene's charging icon in the middle, the admin caption at the top right
        val points = listOf(960 to 612, 1523 to 48)
        // Saves a screenshot, then draws the activity's decor view into a new ARGB bitmap of the
        // same size. It returns the colour at each point, in the order of points.
        fun pixels(name: String): List<Int> {
            AppRunner.screenshot(controller, File("target/screenshots/$name.png"))
            val root = controller.get().window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            return points.map { (x, y) -> bitmap.getPixel(x, y) }
        }
        // toArgb gives the packed Int form that Bitmap.getPixel returns, so the two can be
        // compared directly.
        val bg = MiniCompose.bgColor.toArgb()

        RobotApi.getInstance().setEmergency(true)
        // The advance lets the state change reach the cover before it is checked.
        AppRunner.advance(300)
        assertTrue(EmergencyObj.isShowSf.value)
        assertEquals(listOf(bg, bg), pixels("emergency-on"))

        RobotApi.getInstance().setEmergency(false)
        AppRunner.advance(300)
        assertFalse(EmergencyObj.isShowSf.value)
        pixels("emergency-off").forEach { assertNotEquals(bg, it) }
    }
}
