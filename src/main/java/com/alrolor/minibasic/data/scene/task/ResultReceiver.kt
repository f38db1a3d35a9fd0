/*
 * Lets a suspending caller wait for the first result of type T while side jobs run. receive opens
 * a scope, starts every job given to addJob, then waits on the channel. send, sendLaunch or
 * launchJob feed that channel. On the first value, all children are cancelled and endJob runs.
 */
package com.alrolor.minibasic.data.scene.task

import com.alrolor.minibasic.data.scene.SceneManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class ResultReceiver<T> {
    private var currentCoroutineScope: CoroutineScope? = null
    /**
     * Rendezvous channel with no buffer: a send suspends until a receive takes its value.
     */
    private val channel = Channel<T>()
    private val blockList = mutableListOf<suspend () -> Unit>()

    suspend fun send(result: T) {
        channel.send(result)
    }

    /**
     * Does nothing unless a receive is in progress, since the scope is null at all other times.
     */
    fun sendLaunch(result: T) {
        currentCoroutineScope?.launch {
            channel.send(result)
        }
    }

    fun launchJob(job: suspend () -> Unit) {
        currentCoroutineScope?.launch {
            job()
        }
    }

    fun addJob(block: suspend () -> Unit) {
        blockList.add(block)
    }

    suspend fun receive(sceneManager: SceneManager,endJob: (SceneManager) -> Unit): T {
        // coroutineScope returns only after all its children end, which is why the finally block
        // must cancel them.
        return coroutineScope {
            currentCoroutineScope = this
            try {
                // blockList is never cleared, so each receive starts every block added so far.
                for (block in blockList) {
                    launch {
                        try {
                            block()
                        } catch(e: CancellationException) {
                            e.printStackTrace()
                        }
                    }
                }
                channel.receive()
            } finally {
                // Registered jobs, and the coroutines of sendLaunch/launchJob (e.g. a second tap still
                // waiting to send), only live until the first result arrives
                coroutineContext.cancelChildren()
                currentCoroutineScope = null
                endJob(sceneManager)
            }
        }
    }
}
