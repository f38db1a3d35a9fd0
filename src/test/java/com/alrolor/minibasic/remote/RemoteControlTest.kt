package com.alrolor.minibasic.remote

import androidx.lifecycle.ViewModelProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.remote.RemoteEventManager
import com.alrolor.minibasic.data.remote.RemoteManager
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import com.alrolor.minibasic.view.layer5_admin.AdminObjVm
import com.alrolor.minibasic.view.layer5_admin.AdminView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class RemoteControlTest {

    /** A remote client on 127.0.0.1: a thread splits what the server sends at `<EOF>` into [messages]. */
    private class Client(port: Int) {
        /**
         * Up to 100 tries 50 ms apart, about 5 s. firstNotNullOf throws if none connects.
         */
        val socket = (1..100).firstNotNullOf { // the server binds on its own thread just after it starts
            runCatching { Socket("127.0.0.1", port) }.getOrElse { Thread.sleep(50); null }
        }.apply { soTimeout = 120_000 }
        val messages = LinkedBlockingQueue<JsonObject>()
        @Volatile var isClosed = false

        init {
            // A daemon thread, so a reader still blocked in read does not keep the test JVM alive.
            thread(isDaemon = true) {
                val text = StringBuilder()
                val buffer = CharArray(4096)
                runCatching {
                    val reader = socket.getInputStream().bufferedReader()
                    while (true) {
                        val n = reader.read(buffer)
                        if (n < 0) break
                        text.append(buffer, 0, n)
                        // One read may hold several messages or only part of one. Complete ones
                        // are parsed and the rest waits in text for more.
                        var i = text.indexOf("<EOF>")
                        while (i >= 0) {
                            // A message that is not a JSON object throws here, which ends the
                            // reader and marks the client closed.
                            messages.add(JsonParser.parseString(text.substring(0, i)).asJsonObject)
                            // 5 is the length of "<EOF>".
                            text.delete(0, i + 5)
                            i = text.indexOf("<EOF>")
                        }
                    }
                }
                // Reached at end of stream, on a read timeout, or on a parse error.
                isClosed = true
            }
        }

        /**
         * Every outgoing message ends with the same "<EOF>" marker the reader splits on.
         */
        fun send(json: String) = socket.getOutputStream().run { write("$json<EOF>".toByteArray()); flush() }

        /** Advances the app's clock until a message with [command] (and [state], if given) arrives. */
        fun await(command: String, state: String? = null, maxMs: Long = 30_000): JsonObject? {
            var found: JsonObject? = null
            AppRunner.runUntil(maxMs) {
                while (found == null && messages.isNotEmpty()) {
                    val m = messages.poll()!!
                    if (m["command"].asString == command && (state == null || m["state"].asString == state)) found = m
                }
                found != null
            }
            return found
        }
    }

    @Test
    fun clientLogsInGuidesTheRobotAndHearsTheModeChangeWhileTheAdminPageRunsTheServer() {
        AppRunner.writeSample()
        val controller = AppRunner.start(ModeOperationObj.ModeOperation.ALWAYS_GUIDE)
        // saved before the main task starts the server on its own (auto-start)
        RemoteManager.port = ServerSocket(0).use { it.localPort }
        RemoteManager.pw = "t10-pw"
        RemoteManager.isAutoStart = true
        // The server starts on its own during startup. Stand is reached only after the leave, the
        // navigation and the home's idle timeout, hence 180 s.
        assertTrue(AppRunner.runUntilScene("Stand", 180_000))
        assertTrue(RemoteManager.isStartSf.value)

        // a move before login is ignored; a wrong password is refused and the connection closed
        val stranger = Client(RemoteManager.port)
        stranger.send("""{"command":"move","accompanyName":"동행 안내","placeName":"기획팀"}""")
        stranger.send("""{"command":"login","pw":"1234"}""")
        // result 0 is a refusal; result 1 is an accepted login.
        assertEquals(0, stranger.await("login")!!["result"].asInt)
        assertTrue(AppRunner.runUntil(5_000) { stranger.isClosed })
        // The move sent before login started no guide move, and the scene is unchanged.
        assertFalse(RemoteEventManager.isMove)
        assertEquals("Stand", AppRunner.sceneName())
        // a message that isn't JSON ends the session and closes the connection
        val garbled = Client(RemoteManager.port)
        garbled.send("not json")
        assertTrue(AppRunner.runUntil(5_000) { garbled.isClosed })

        // the right one gets the state, the map's places and the accompany places
        val client = Client(RemoteManager.port)
        client.send("""{"command":"login","pw":"t10-pw"}""")
        val login = client.await("login")!!
        assertEquals(1, login["result"].asInt)
        // The state string takes the form "mode:substate" in guide mode, while rest mode is the
        // bare "restMode".
        assertEquals("guideMode:idle", login["state"].asString)
        assertTrue(login["poiArr"].asJsonArray.map { it.asString }.containsAll(listOf("기획팀", "로비", "순찰1")))
        val accompany = login["accompanyArr"].asJsonArray.single().asJsonObject
        assertEquals("동행 안내", accompany["name"].asString)
        assertTrue(accompany["placeNameArr"].asJsonArray.map { it.asString }.contains("기획팀"))

        // a move while the stand scene shows: guide move to the place, then the arrival scene
        client.send("""{"command":"move","accompanyName":"동행 안내","placeName":"기획팀"}""")
        assertNotNull(client.await("move"))
        assertTrue(AppRunner.runUntilScene("MoveNavigationStart", 30_000))
        assertEquals("기획팀", (SceneManager.sceneViewSf.value as SceneView.MoveNavigationStart).destPoi)
        assertTrue(AppRunner.runUntilScene("AccompanyComplete", 30_000))
        assertEquals("기획팀", (SceneManager.sceneViewSf.value as SceneView.AccompanyComplete).name)
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/remote-arrival.png"))
        // afterwards the guide mode goes home to its contents, and the client hears it
        assertNotNull(client.await("onState", "guideMode:contents", 60_000))

        // the contents home takes a move too; a place that isn't in the accompany list is dropped
        assertTrue(AppRunner.runUntilScene("ContentsHome", 30_000))
        val home = SceneManager.sceneViewSf.value
        client.send("""{"command":"move","accompanyName":"동행 안내","placeName":"없는방"}""")
        assertNotNull(client.await("move"))
        // The scene name stays ContentsHome, so the test waits for a new scene object instead. The
        // following second shows that no move followed.
        assertTrue(AppRunner.runUntil(5_000) { SceneManager.sceneViewSf.value !== home })
        AppRunner.advance(1_000)
        assertEquals("ContentsHome", AppRunner.sceneName())
        assertFalse(RemoteEventManager.isMove)

        // a mode change is pushed to every connected client
        val watcher = Client(RemoteManager.port)
        ModeOperationObj.setModeOperation(ModeOperationObj.ModeOperation.ALWAYS_REST)
        assertNotNull(client.await("onState", "restMode", 60_000))
        assertNotNull(watcher.await("onState", "restMode"))

        // the remote admin page shows the running server and the connected clients
        val adminObjVm = ViewModelProvider(controller.get())[AdminObjVm::class.java]
        adminObjVm.isShow = true
        // The remote admin page is selected by its name in the list. indexOf gives -1 if the name
        // is absent.
        adminObjVm.adminObjView!!.onSelIndex(adminObjVm.adminObjView!!.nameList.indexOf("원격"))
        AppRunner.advance(500)
        val page = adminObjVm.adminView as AdminView.Remote
        assertEquals(RemoteManager.port, page.port)
        assertTrue(page.isStart)
        // Two clients: client and watcher. The stranger and the garbled connection were already
        // closed.
        assertEquals(2, page.clientCount)
        AppRunner.screenshot(controller, File("target/screenshots/remote-admin.png"))

        // stop closes the server and its clients; start opens it again
        page.onStop()
        // Stopping closes the server and every client socket, so both reader threads see the end
        // of the stream.
        assertTrue(AppRunner.runUntil(20_000) { !RemoteManager.isStartSf.value && client.isClosed && watcher.isClosed })
        (adminObjVm.adminView as AdminView.Remote).onStart()
        val again = Client(RemoteManager.port)
        again.send("""{"command":"login","pw":"t10-pw"}""")
        // After the restart, login reports the current mode, rest, with no sub-state.
        assertEquals("restMode", again.await("login")!!["state"].asString)
    }
}
