/*
 * Runs a TCP server on a stored port, keeps every connected ClientSocket in a shared list, and
 * publishes whether the server is running and how many clients it holds as StateFlows. startServer
 * launches a lazy IO job that loops on accept and starts a child coroutine per client, which runs
 * the client and then removes it. stopServer closes the server socket, which ends the loop and
 * triggers the job's cleanup. The port, password and auto-start flag start from ProfileManager
 * values and are written back on each assignment, and a separate nullable State flow holds a mode
 * that callers set.
 */
package com.alrolor.minibasic.data.remote

import com.alrolor.minibasic.data.ProfileManager
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

object RemoteManager {
    private const val CLASS_NAME = "RemoteManager::"
    private const val PORT_KEY = CLASS_NAME + "port"
    private const val PW_KEY = CLASS_NAME + "pw"
    private const val IS_AUTO_START_KEY = CLASS_NAME + "isAutoStart"

    sealed class State {  // 넓은 범위의 상태관리
        data object Rest : State()

        class Promote(val promoteState: PromoteState) : State() {
            sealed class PromoteState {
                data object Begin : PromoteState()

                data object Charge : PromoteState()

                data object Contents : PromoteState()

                data object Promote : PromoteState()
            }
        }

        data object Diagnose : State()

        class Guide(val guideState: GuideState) : State() {
            sealed class GuideState() {
                data object Begin : GuideState()

                data object Charge : GuideState()

                data object Contents : GuideState()

                data object Idle : GuideState()
            }
        }
    }

    /**
     * Only setServerJob writes this, so it is true exactly while serverJob is non-null.
     */
    private val isStartMsf = MutableStateFlow<Boolean>(false)
    val isStartSf: StateFlow<Boolean> = isStartMsf.asStateFlow()

    private var serverJob: Job? = null

    private fun setServerJob(value: Job?) {
        serverJob = value
        isStartMsf.update { serverJob != null }
    }

    private val clientSocketCountMsf = MutableStateFlow<Int>(0)
    val clientSocketCountSf = clientSocketCountMsf.asStateFlow()

    // added on the accept thread, removed on each client's thread
    private val clientSocketList = Collections.synchronizedList(mutableListOf<ClientSocket>())
    /**
     * The count is set from the list size after each change rather than incremented, so it follows
     * the list's contents.
     */
    internal fun addClientSocket(clientSocket: ClientSocket) {
        clientSocketList.add(clientSocket)
        clientSocketCountMsf.update { clientSocketList.size }
    }

    internal fun removeClientSocket(clientSocket: ClientSocket) {
        clientSocketList.remove(clientSocket)
        clientSocketCountMsf.update { clientSocketList.size }
    }

    private var serverSocket: ServerSocket? = null
    /**
     * Only one server runs at a time: while serverJob is set, this call returns and does nothing.
     */
    fun startServer(coroutineScope: CoroutineScope) {
        if (serverJob != null) return;
        // The job is lazy so it can be stored through setServerJob before its body runs.
        val job = coroutineScope.launch(Dispatchers.IO, CoroutineStart.LAZY) {
            try {
                serverSocket = ServerSocket(port)
                while (true) {
                    // accept blocks until a client connects. When stopServer closes the socket,
                    // accept throws, and the exception leaves the loop through the catch.
                    val socket = serverSocket?.accept()!!
                    val clientSocket = ClientSocket(socket)
                    addClientSocket(clientSocket)
                    // Each client gets its own child coroutine of the server job, so the loop goes
                    // straight back to accept. The client removes itself when run returns.
                    launch(Dispatchers.IO) {
                        clientSocket.run()
                        removeClientSocket(clientSocket)
                    }
                }
            } catch (e: Exception) {
                // The exception is only printed, so any failure, binding included, ends the job
                // through the finally block.
                e.printStackTrace()
            } finally {
                // Runs on every exit path, so no client socket outlives the server and the count
                // flow is reset by the next add or remove. A copy is closed: each closed client
                // removes itself from the list on its own thread.
                clientSocketList.toList().forEach { clientSocket -> clientSocket.close() }
                clientSocketList.clear()
                setServerJob(null)
            }
        }
        // Set before the job starts, so isStartSf turns true before the first accept, and a job
        // that fails at once (e.g. the port in use) clears it after.
        setServerJob(job)
        job.start()
    }

    /**
     * This has no effect if startServer has not yet created a server socket.
     */
    fun stopServer() {
        serverSocket?.close()
    }

    /**
     * ServerSocket reads the port only when it is created, so a new value takes effect on the next
     * startServer.
     */
    var port: Int = ProfileManager.getPutInt(PORT_KEY, 7777)
        set(value) {
            ProfileManager.putInt(PORT_KEY, value)
            field = value
        }


    /**
     * The new value is stored in ProfileManager before the field changes.
     */
    var pw: String = ProfileManager.getPutString(PW_KEY, "1234")
        set(value) {
            ProfileManager.putString(PW_KEY, value)
            field = value
        }

    fun getIpv4HostAddress(): String? {
        // 루프백이 아닌 IPv4 주소를 처음 찾은 인터페이스에서 바로 반환
        NetworkInterface.getNetworkInterfaces()?.toList()?.map { networkInterface ->
            networkInterface.inetAddresses?.toList()
                ?.find { !it.isLoopbackAddress && it is Inet4Address }?.let { return it.hostAddress }
        }
        return null
    }

    /**
     * Holds null until the first setState. The flow is public and mutable, so callers can also
     * write to it directly.
     */
    val stateMsf = MutableStateFlow<State?>(null)
    fun setState(state: State) {
        stateMsf.update { state }
    }

    /**
     * This flag is only stored here; nothing in this object reads it to start the server.
     */
    var isAutoStart: Boolean = ProfileManager.getPutBoolean(IS_AUTO_START_KEY, false)
        set(value) {
            ProfileManager.putBoolean(IS_AUTO_START_KEY, value)
            field = value
        }
}
