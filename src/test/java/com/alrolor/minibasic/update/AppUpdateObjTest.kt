package com.alrolor.minibasic.update

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.alrolor.minibasic.data.update.AppUpdateObj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.ServerSocket

/** The app update's version rule and error paths: each ends the update and says why. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class AppUpdateObjTest {
    private val dir = "/mini/tm/mini_basic/apk/"

    /**
     * Points AppUpdateObj at the servers, runs the step and waits for it to end. With no servers,
     * HTTP port 1 is used and ftpPort must be passed, or servers!! throws.
     */
    private fun run(servers: LocalServers?, ftpPort: Int = servers!!.ftpPort, step: () -> Unit) {
        AppUpdateObj.hostName = "127.0.0.1"
        AppUpdateObj.ftpPort = ftpPort
        AppUpdateObj.httpPort = servers?.httpPort ?: 1
        step()
        // Every path, success or failure, must clear isAutoUpdate, or this wait times out after 20
        // s.
        assertTrue(waitFor { !AppUpdateObj.isAutoUpdateSf.value })
    }

    /** Listed on FTP but missing on HTTP: the automatic update stops at the download, keeps no apk, installs nothing. */
    @Test
    fun missingFile() {
        // Removes an apk left by an earlier test, so the exists check below shows that nothing was
        // kept.
        File(AppUpdateObj.apkFilePath).delete()
        // With httpFiles empty, FTP lists the file but HTTP answers 404.
        LocalServers(mapOf("${dir}mini_basic_0.08.090.apk" to "apk".toByteArray()), httpFiles = emptyMap()).use {
            run(it) { AppUpdateObj.autoUpdate() }
        }
        Thread.sleep(300) // the cancelled job ends
        // The texts stay at the download step that failed.
        assertEquals("downloading....", AppUpdateObj.autoUpdateTextSf.value)
        assertEquals("downloadFileService.downloadFile()", AppUpdateObj.autoUpdateSubTextSf.value)
        assertFalse(File(AppUpdateObj.apkFilePath).exists())
        assertNull(shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity)
    }

    /** An apk not newer than this app's version ends the automatic update at the check. */
    @Test
    fun notNewer() {
        File(AppUpdateObj.apkFilePath).delete()
        // The test expects 0.08.070 not to be newer than the running app.
        LocalServers(mapOf("${dir}mini_basic_0.08.070.apk" to "apk".toByteArray())).use {
            run(it) { AppUpdateObj.autoUpdate() }
        }
        assertEquals("이미 최신 버전입니다.  mini_basic_0.08.070.apk (ver. 0.08.070)", AppUpdateObj.autoUpdateSubTextSf.value)
        assertFalse(File(AppUpdateObj.apkFilePath).exists())
    }

    @Test
    fun notFound() {
        // Only a file with another prefix, so nothing matches.
        LocalServers(mapOf("${dir}other_0.09.000.apk" to "apk".toByteArray())).use {
            run(it) { AppUpdateObj.check() }
        }
        assertEquals("not found", AppUpdateObj.autoUpdateSubTextSf.value)
    }

    @Test
    fun serverDown() {
        // Binds a free port and closes it at once, so FTP connects there are refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        run(null, closedPort) { AppUpdateObj.check() }
        assertTrue(AppUpdateObj.autoUpdateSubTextSf.value, AppUpdateObj.autoUpdateSubTextSf.value.startsWith("fail: "))
    }
}
