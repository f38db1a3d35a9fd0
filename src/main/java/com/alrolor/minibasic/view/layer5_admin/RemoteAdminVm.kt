/*
 * Builds the remote-control admin page from RemoteManager. Two flows, the running flag and the
 * client count, trigger rebuilds; port, password and auto-start are plain fields, so their
 * callbacks write the field and then call notifyView themselves. RemoteAdminScreen draws the
 * snapshot and keeps its own text only for the port while it is typed.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.alrolor.minibasic.data.remote.RemoteManager
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/**
 * Admin page of the remote-control server: this machine's address, port, password, start/stop,
 * auto-start and the connected clients.
 */
class RemoteAdminVm(private val adminObjVm: AdminObjVm) : AdminVm(adminObjVm) {
    override val name: String = "원격"

    init {
        adminObjVm.viewModelScope.launch {
            // Only these two flows are watched; a change of the IP address shows at the next
            // rebuild.
            merge(RemoteManager.isStartSf, RemoteManager.clientSocketCountSf).collect { notifyView() }
        }
    }

    /**
     * Each build asks for the IP again and shows an empty string when none is found; start hands
     * the admin view model's scope to startServer.
     */
    override val adminView: AdminView
        get() = AdminView.Remote(
            ip = RemoteManager.getIpv4HostAddress() ?: "",
            port = RemoteManager.port,
            onPort = {
                RemoteManager.port = it
                notifyView()
            },
            pw = RemoteManager.pw,
            onPw = {
                RemoteManager.pw = it
                notifyView()
            },
            isStart = RemoteManager.isStartSf.value,
            clientCount = RemoteManager.clientSocketCountSf.value,
            onStart = { RemoteManager.startServer(adminObjVm.viewModelScope) },
            onStop = RemoteManager::stopServer,
            isAutoStart = RemoteManager.isAutoStart,
            onIsAutoStart = {
                RemoteManager.isAutoStart = it
                notifyView()
            },
        )
}

@Composable
fun RemoteAdminScreen(remoteAdminView: AdminView.Remote) {
    // the port text may be empty or not a number while typing; only a number is saved
    var portText by remember(remoteAdminView.port) { mutableStateOf(remoteAdminView.port.toString()) }

    LazyColumn(contentPadding = PaddingValues(horizontal = 30.dp, vertical = 10.dp)) {
        item {
            AdminText("IP: ${remoteAdminView.ip}")
        }
        // Example: typing 80a keeps the text and leaves the port as it was; 8080 saves 8080, and
        // since the port keys the remember, the text is then rebuilt from the new port. The field
        // is locked while the server runs, so the port can be edited only while it is stopped.
        item {
            TextField(
                value = portText,
                onValueChange = {
                    portText = it
                    it.toIntOrNull()?.let(remoteAdminView.onPort)
                },
                enabled = !remoteAdminView.isStart,
                label = { Text("포트") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
        }
        // Unlike the port, the password is saved on every keystroke, empty included, and stays
        // editable while the server runs.
        item {
            TextField(
                value = remoteAdminView.pw,
                onValueChange = remoteAdminView.onPw,
                label = { Text("비밀번호") },
                singleLine = true,
            )
        }
        item {
            // disabled buttons grey, as on the update pages (the default is lost on the black page)
            val colors = ButtonDefaults.buttonColors(disabledContainerColor = Color.Gray)
            // Start is enabled only while stopped and stop only while running, both following
            // isStartSf through rebuilds.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Button(onClick = remoteAdminView.onStart, enabled = !remoteAdminView.isStart, colors = colors) {
                    Text("시작")
                }
                Button(onClick = remoteAdminView.onStop, enabled = remoteAdminView.isStart, colors = colors) {
                    Text("중지")
                }
            }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = remoteAdminView.isAutoStart, onCheckedChange = remoteAdminView.onIsAutoStart)
                AdminText("앱 시작시 자동 시작")
            }
        }
        // Status line: running state and the number of connected clients, both from the watched
        // flows.
        item {
            AdminText("서버: " + (if (remoteAdminView.isStart) "실행 중" else "중지됨") + "   접속 수: ${remoteAdminView.clientCount}")
        }
    }
}
