/*
 * Runs the admin app-update page against LocalServers on the loopback address, where FTP lists the
 * apk folder and HTTP serves the files. AppUpdateObj's host and ports are set before the app
 * starts; then the admin view model is shown and page 1 is selected. Each button starts background
 * work. The test waits in real time, advancing the app, until the page's isAutoUpdate turns false,
 * and only then checks the result of that step.
 */
package com.alrolor.minibasic.update

import android.app.Application
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.update.AppUpdateObj
import com.alrolor.minibasic.view.layer5_admin.AdminObjVm
import com.alrolor.minibasic.view.layer5_admin.AdminView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class AppUpdateAdminTest {
    /**
     * The folder where the update looks; every served path is built under it.
     */
    private val dir = "/mini/tm/mini_basic/apk/"

    /** The app-update page finds the newest apk over FTP, downloads it over HTTP and hands it to the installer. */
    @Test
    fun checkDownloadInstall() {
        val newest = "new apk".toByteArray()
        // Both the txt file and the other-prefix apk carry a higher version, 0.09.000, so picking
        // 0.08.080 shows that only mini_basic_ apk names count, and that 0.08.080 beats 0.08.071.
        LocalServers(
            mapOf(
                "${dir}mini_basic_0.08.071.apk" to "old apk".toByteArray(),
                "${dir}mini_basic_0.08.080.apk" to newest,
                "${dir}mini_basic_0.09.000.txt" to "not an apk".toByteArray(),
                "${dir}other_0.09.000.apk" to "other prefix".toByteArray(),
            )
        ).use { servers ->
            AppUpdateObj.hostName = "127.0.0.1"
            AppUpdateObj.ftpPort = servers.ftpPort
            AppUpdateObj.httpPort = servers.httpPort
            AppRunner.writeSample()
            val controller = AppRunner.start()
            assertTrue(AppRunner.runUntilScene("Rest"))
            val vm = ViewModelProvider(controller.get())[AdminObjVm::class.java]
            vm.isShow = true
            // Index 1 is the app-update page, which the cast in page depends on.
            vm.adminObjView!!.onSelIndex(1)
            // The page is read from the view model at each call rather than captured once.
            val page = { vm.adminView as AdminView.AppUpdate }
            val idle = { !page().isAutoUpdate }

            page().onCheck()
            assertTrue(waitFor(advance = { AppRunner.advance(50) }, done = idle))
            assertEquals("mini_basic_0.08.080.apk", AppUpdateObj.remoteFileNameSf.value)
            // The page's text must start with the "update needed" message; the full text is passed
            // as the assertion message.
            assertTrue(page().autoUpdateSubText, page().autoUpdateSubText.startsWith("업데이트가 필요합니다."))
            AppRunner.advance(300)
            AppRunner.screenshot(controller, File("target/screenshots/admin-appupdate-check.png"))

            page().onDownload()
            assertTrue(waitFor(advance = { AppRunner.advance(50) }, done = idle))
            assertEquals("complete: mini_basic_0.08.080.apk", page().autoUpdateSubText)
            // The saved file must hold the newest apk's bytes, not the older apk's.
            assertArrayEquals(newest, File(AppUpdateObj.apkFilePath).readBytes())
            AppRunner.advance(300)
            AppRunner.screenshot(controller, File("target/screenshots/admin-appupdate-download.png"))

            page().onInstall()
            assertTrue(waitFor(advance = { AppRunner.advance(50) }, done = idle))
            // Robolectric records started activities, and the installer intent is taken from that
            // record.
            val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("application/vnd.android.package-archive", intent.type)
        }
    }
}
