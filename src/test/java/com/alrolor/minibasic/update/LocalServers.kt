package com.alrolor.minibasic.update

import com.sun.net.httpserver.HttpServer
import org.mockftpserver.fake.FakeFtpServer
import org.mockftpserver.fake.UserAccount
import org.mockftpserver.fake.filesystem.DirectoryEntry
import org.mockftpserver.fake.filesystem.FileEntry
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * The update servers on this machine: an FTP server (anonymous, the files in memory) and an HTTP
 * server serving the same files (or [httpFiles]), both on 127.0.0.1 with free ports. [files]: absolute path -> bytes.
 */
class LocalServers(files: Map<String, ByteArray>, httpFiles: Map<String, ByteArray> = files) : Closeable {
    private val ftp = FakeFtpServer().apply {
        // 0 lets the server pick a free port, which ftpPort reads back.
        serverControlPort = 0
        systemName = "UNIX" // the client picks its listing parser from SYST
        // Anonymous login with no password, whose home is the root.
        addUserAccount(UserAccount("anonymous", "", "/").apply { isPasswordRequiredForLogin = false })
        fileSystem = UnixFakeFileSystem().apply {
            // The root entry comes first; the file paths are absolute under it.
            add(DirectoryEntry("/"))
            files.forEach { (path, bytes) -> add(FileEntry(path).apply { setContents(bytes) }) }
        }
        start()
        // start() returns before the server listens; waiting here makes sure ftpPort is bound.
        while (!isStarted) Thread.sleep(10)
    }

    /**
     * Port 0 on loopback picks a free port; a backlog of 0 takes the system default.
     */
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val bytes = httpFiles[exchange.requestURI.path]
            if (bytes == null) {
                // -1 means no body at all.
                exchange.sendResponseHeaders(404, -1)
            } else if (bytes.isEmpty()) {
                exchange.sendResponseHeaders(204, -1) // an empty file: no content, no body
            } else {
                // The length is known, so the client gets a Content-Length.
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.write(bytes)
            }
            // Closing ends the exchange; otherwise the client would wait for more.
            exchange.close()
        }
        start()
    }

    val ftpPort get() = ftp.serverControlPort
    val httpPort get() = http.address.port

    override fun close() {
        ftp.stop()
        // 0 stops at once, without waiting for open exchanges.
        http.stop(0)
    }
}

/** Waits (real time, the update work runs on the IO threads) until [done], advancing [advance] between looks. */
fun waitFor(maxMs: Long = 20_000, advance: () -> Unit = {}, done: () -> Boolean): Boolean {
    // With the 20_000 default, a step that never finishes fails within 20 s.
    val end = System.currentTimeMillis() + maxMs
    while (!done()) {
        if (System.currentTimeMillis() > end) return false
        // Runs between looks so the main-looper side can move while the IO threads work.
        advance()
        Thread.sleep(50)
    }
    return true
}
