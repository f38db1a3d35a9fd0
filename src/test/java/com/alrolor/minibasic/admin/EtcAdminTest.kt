/*
 * Checks that the idle timeout set on the admin etc page is the one the contents home uses. It
 * also checks that idle time is not counted while the admin layer is open. The app starts in
 * always-guide mode, so ContentsHome is the first scene. The test sets a 5 s timeout through the
 * page's handler, then closes the layer and times the change back to Stand.
 */
package com.alrolor.minibasic.admin

import androidx.lifecycle.ViewModelProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.mode.ModeOperationObj.ModeOperation
import com.alrolor.minibasic.view.layer5_admin.AdminObjVm
import com.alrolor.minibasic.view.layer5_admin.AdminView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class EtcAdminTest {
    /** The face timeout set on the etc page (5 s instead of 15) is what sends the contents home to the stand scene. */
    @Test
    fun idleTimeoutIsUsed() {
        AppRunner.writeSample()
        val controller = AppRunner.start(ModeOperation.ALWAYS_GUIDE)
        assertTrue(AppRunner.runUntilScene("ContentsHome"))

        val vm = ViewModelProvider(controller.get())[AdminObjVm::class.java]
        vm.isShow = true
        // Index 5 selects the etc page; vm.adminView is read again after each call instead of
        // being kept.
        vm.adminObjView!!.onSelIndex(5)
        (vm.adminView as AdminView.Etc).onIdlePersonTimeoutSec(5)
        assertEquals(5, (vm.adminView as AdminView.Etc).idlePersonTimeoutSec)
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/admin-etc.png"))
        AppRunner.advance(20_000) // the admin layer pauses the idle count
        assertEquals("ContentsHome", AppRunner.sceneName())
        vm.adminObjView!!.onIsShow(false)

        // For 4 s after closing, the scene must stay ContentsHome, and it must become Stand within
        // the next 3 s. A change between about 4 and 7 s matches the 5 s timeout and rules out
        // both 15 s and an immediate switch.
        assertFalse(AppRunner.runUntil(4_000) { AppRunner.sceneName() != "ContentsHome" })
        assertTrue(AppRunner.runUntil(3_000) { AppRunner.sceneName() == "Stand" })
    }
}
