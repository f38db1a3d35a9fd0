/*
 * Serves a site folder from LocalServers and drives the admin resources page. It runs the root
 * update first, then the full update, checking the files written under AppRunner.dir. The FTP
 * listing holds one more file than HTTP serves, and one file is empty, so those two files fail
 * while the rest arrive. The root update replaces the existing sample files and fetches only the
 * top-level files. The full update walks both folder levels.
 */
package com.alrolor.minibasic.update

import androidx.lifecycle.ViewModelProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.update.ResourceUpdateObj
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
class ResourceUpdateAdminTest {
    /** The contents page downloads the site's root files, then the whole two-level folder, into MiniBasic/. */
    @Test
    fun updateRootThenAll() {
        val site = "/mini/tm/mini_basic/resource/site1"
        val files = mapOf(
            "contents.txt" to "contents", "img/a.png" to "a-bytes", "img/sub/b.png" to "b-bytes",
            "img/empty.png" to "", // answered without a body, which fails that file alone
        )
        // Keys become absolute served paths; for example, img/a.png becomes
        // /mini/tm/mini_basic/resource/site1/img/a.png.
        val served = files.entries.associate { "$site/${it.key}" to it.value.toByteArray() }
        // a listed file the HTTP server lacks fails alone
        LocalServers(served + ("$site/img/missing.png" to ByteArray(1)), served).use { servers ->
            ResourceUpdateObj.hostName = "127.0.0.1"
            ResourceUpdateObj.ftpPort = servers.ftpPort
            ResourceUpdateObj.httpPort = servers.httpPort
            AppRunner.writeSample()
            val controller = AppRunner.start()
            assertTrue(AppRunner.runUntilScene("Rest"))
            val vm = ViewModelProvider(controller.get())[AdminObjVm::class.java]
            vm.isShow = true
            // Index 2 is the resources page, which the cast in page expects.
            vm.adminObjView!!.onSelIndex(2)
            val page = { vm.adminView as AdminView.ResourceUpdate }
            // The site name is set before either update, so both read from site1.
            page().onSiteName("site1")
            val idle = { !page().isUpdate }

            page().onUpdateRoot()
            assertTrue(waitFor(advance = { AppRunner.advance(50) }, done = idle))
            assertEquals("contents", File(AppRunner.dir, "contents.txt").readText())
            // The root update must not descend into the img folder.
            assertFalse(File(AppRunner.dir, "img").exists())
            assertFalse(File(AppRunner.dir, "places.txt").exists()) // the old files are deleted first

            page().onUpdateAll()
            assertTrue(waitFor(advance = { AppRunner.advance(50) }, done = idle))
            // Every file except the empty one must match its text. The empty one is answered with
            // 204 and no body, so no file is checked for it.
            files.minus("img/empty.png").forEach { (path, text) -> assertEquals(text, File(AppRunner.dir, path).readText()) }
            assertFalse(File(AppRunner.dir, "img/missing.png").exists())
            // 5/5 counts the five listed files, contents.txt, a, b, empty and missing, including
            // the two that fail.
            assertTrue(page().updateText, page().updateText.startsWith("downloading.... (5/5)"))
            AppRunner.advance(300)
            AppRunner.screenshot(controller, File("target/screenshots/admin-resourceupdate.png"))
        }
    }
}
