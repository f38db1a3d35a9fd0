/*
 * Serves one remote client over a TCP socket, where JSON text messages in both directions are
 * delimited by the end marker. run accumulates incoming characters, cuts out each complete message
 * and dispatches on its "command" field: a correct "login" stops the 30-second timeout and replies
 * with the current state, the POI list and the accompany contents, and "move" is acknowledged and
 * forwarded only after login. A second coroutine collects RemoteManager.stateMsf and pushes an
 * "onState" message whenever the state differs from remoteState, which the login reply also sets.
 * Both coroutines write through send, and the finally block tears everything down.
 */
package com.alrolor.minibasic.data.remote

import com.alrolor.minibasic.data.contents.AccompanyContents
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.robot.RobotObj
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.Socket
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ClientSocket(private val socket: Socket) {

    // Every message in both directions ends with this marker
    private val eof = "<EOF>"
    /**
     * InputStreamReader and OutputStreamWriter are built without a charset, so the platform
     * default encoding is used on both sides.
     */
    private val reader = BufferedReader(InputStreamReader(socket.getInputStream()))
    private val writer = BufferedWriter(OutputStreamWriter(socket.getOutputStream()))
    /**
     * Last state reported to the client, or null before one is known; setRemoteState compares
     * against it to avoid resending an unchanged state.
     */
    private var remoteState: RemoteManager.State? = null

    suspend fun run() {
        try {
            coroutineScope {
                // Drops the connection unless a successful login arrives within 30 seconds
                val authenticationTimeoutJob = launch {
                    delay(30000)
                    socket.close()
                }
                // Starts with the session rather than after login, and runs until cancelled in the
                // finally block.
                val remoteStateJob = launch {
                    RemoteManager.stateMsf.collect {
                        if (it != null)
                            setRemoteState(it)
                    }
                }
                try {
                    val messageBuilder = StringBuilder()
                    // A message can span several reads, or one read can hold several messages, so
                    // chunks are appended to messageBuilder and split on the marker.
                    val buffer = CharArray(4096)
                    var authenticated = false
                    while (true) {
                        val charactersRead = reader.read(buffer)
                        // read returns -1 when the peer closes its side, which ends the loop and
                        // runs the finally block.
                        if (charactersRead <= 0) {
                            break
                        }
                        messageBuilder.append(buffer, 0, charactersRead)
                        // Worked example: if the builder holds {"command":"move",...}<EOF>{"comm,
                        // only the first object is handled now and {"comm stays buffered until
                        // more input arrives.
                        var eofIndex = messageBuilder.indexOf(eof)
                        while (eofIndex >= 0) {
                            val message = messageBuilder.substring(0, eofIndex)
                            // Text that is not a JSON object makes this throw, and the exception
                            // ends the session through the outer catch.
                            val root = JsonParser.parseString(message).asJsonObject
                            if (root.has("command")) {
                                val command = root.get("command").asString
                                when (command) {
                                    "login" -> {
                                        // A login without "pw" gets null from get, and
                                        // dereferencing it throws, which ends the session.
                                        if (root.get("pw").asString == RemoteManager.pw) {
                                            authenticationTimeoutJob.cancel()
                                            authenticated = true
                                            val rootJsonObj = JsonObject()
                                            rootJsonObj.addProperty("command", command)
                                            rootJsonObj.addProperty("result", 1)
                                            // Taking the current value here means a later
                                            // collector emission of the same state is skipped by
                                            // setRemoteState instead of being sent twice.
                                            remoteState = RemoteManager.stateMsf.value

                                            rootJsonObj.addProperty("state", buildSendStateMessage())

                                            val poiArr = JsonArray()
                                            RobotObj.getPoiList().forEach {
                                                poiArr.add(it)
                                            }
                                            rootJsonObj.add("poiArr", poiArr)

                                            val accompanyJsonArr = JsonArray()
                                            // Only AccompanyContents entries are listed, each as
                                            // its name plus the names of its places.
                                            ContentsManager.contentsList.forEach {
                                                if (it is AccompanyContents) {
                                                    val accompanyJson = JsonObject()
                                                    accompanyJson.addProperty("name", it.name)

                                                    val placeNameJsonArr = JsonArray().apply {
                                                        it.placeList.forEach {
                                                            add(it.name)
                                                        }
                                                    }
                                                    accompanyJson.add("placeNameArr", placeNameJsonArr)

                                                    accompanyJsonArr.add(accompanyJson)
                                                }
                                            }

                                            rootJsonObj.add("accompanyArr", accompanyJsonArr)

                                            send(rootJsonObj.toString())
                                        } else {
                                            val rootJsonObj = JsonObject()
                                            rootJsonObj.addProperty("command", "login")
                                            rootJsonObj.addProperty("result", 0)
                                            send(rootJsonObj.toString())
                                            // break leaves only the inner loop, so the outer
                                            // loop's next read hits the closed socket and throws,
                                            // ending run through the catch.
                                            socket.close()
                                            break
                                        }
                                    }

                                    "move" -> {
                                        // A move from a client that has not logged in is ignored
                                        // and gets no reply.
                                        if (authenticated) {
                                            val accompanyName = root.get("accompanyName").asString
                                            val placeName = root.get("placeName").asString

                                            val rootJsonObj = JsonObject()
                                            rootJsonObj.addProperty("command", command)
                                            // The acknowledgement always carries result 0 and is
                                            // sent before the move is handed to
                                            // RemoteEventManager.
                                            rootJsonObj.addProperty("result", 0)
                                            send(rootJsonObj.toString())

                                            RemoteEventManager.setMove(accompanyName, placeName)
                                        }
                                    }
                                }
                            }
                            // Consumes the message and its marker, including messages with no
                            // "command" or an unknown one, which are dropped.
                            messageBuilder.delete(0, eofIndex + eof.length)
                            eofIndex = messageBuilder.indexOf(eof)
                        }
                    }
                } finally {
                    // Both child jobs must be cancelled, or coroutineScope would keep waiting on
                    // them after reading stops.
                    remoteStateJob.cancel()
                    authenticationTimeoutJob.cancel()
                    // however the session ends (closed by the peer, a bad message), the connection closes
                    socket.close()
                }
            }
        } catch (e: Exception) {
            // Any error just ends this client's session
        }
    }

    private fun buildSendStateMessage(): String {
        // With no known state, the "state" field is sent as an empty string.
        val state = remoteState ?: return ""

        // The when is exhaustive over the State subtypes, so adding a subtype requires a new
        // branch here.
        return when (state) {
            is RemoteManager.State.Guide -> {
                when (state.guideState) {
                    is RemoteManager.State.Guide.GuideState.Begin -> "guideMode:begin"
                    is RemoteManager.State.Guide.GuideState.Idle -> "guideMode:idle"
                    is RemoteManager.State.Guide.GuideState.Charge -> "guideMode:charge"
                    is RemoteManager.State.Guide.GuideState.Contents -> "guideMode:contents"
                }
            }
            is RemoteManager.State.Promote -> {
                when (state.promoteState) {
                    is RemoteManager.State.Promote.PromoteState.Begin -> "promoteMode:begin"
                    is RemoteManager.State.Promote.PromoteState.Promote -> "promoteMode:idle"
                    is RemoteManager.State.Promote.PromoteState.Charge -> "promoteMode:charge"
                    is RemoteManager.State.Promote.PromoteState.Contents -> "promoteMode:contents"
                }
            }
            is RemoteManager.State.Rest -> "restMode"
            is RemoteManager.State.Diagnose -> "diagnoseMode"
        }
    }

    private fun setRemoteState(state: RemoteManager.State?) {
        // Uses equals, so an emission equal to the last reported state sends nothing.
        if (state == remoteState)
            return

        remoteState = state
        val rootJsonObj = JsonObject()
        rootJsonObj.addProperty("command", "onState")
        rootJsonObj.addProperty("state", buildSendStateMessage())
        // Sent regardless of whether the client has logged in yet.
        send(rootJsonObj.toString())
    }

    fun send(msg: String) {
        // Flushing after each message delivers it at once rather than leaving it in the buffer.
        writer.write(msg + eof)
        writer.flush()
    }

    fun close() {
        // Closing from outside makes the blocked read in run throw, which ends the session the
        // same way.
        socket.close()
    }
}
