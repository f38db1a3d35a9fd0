/*
 * Runs a scene step that suspends until some coroutine hands it a single result of type T. onRun
 * gives subclasses a scope through onResultJob to start helper jobs with addJob. The helpers poll
 * the mode or the idle timers, wait for a navigation caption, or count down. The first value
 * passed to sendResult ends the step and cancels every registered helper.
 */
package com.alrolor.minibasic.data.task

import com.alrolor.minibasic.data.UserSessionObj
import com.alrolor.minibasic.data.caption.CaptionObj
import com.alrolor.minibasic.data.caption.NavigationCaption
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.mode.ModeManager
import com.alrolor.minibasic.data.operation.OperationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class ReceiveSceneTask<T> : SceneTask() {

    /**
     * With no capacity given, this channel buffers nothing, so sendResult suspends until onRun
     * receives the value.
     */
    private val resultChannel = Channel<T>()

    private val jobList = mutableListOf<Job>()

    suspend fun sendResult( result : T ) {
        resultChannel.send(result)
    }

    open suspend fun onResultJob( coroutineScope: CoroutineScope ) {
    }

    // Waits for the first sent result, then cancels every added job.
    override suspend fun onRun(): Any {
        // The helpers are launched as children of this scope, and the scope waits for its children
        // before returning. The finally block cancels them so onRun can return.
        return coroutineScope {
            try {
                onResultJob( this )
                resultChannel.receive()
            }
            finally {
                jobList.forEach {
                    it.cancel()
                }
            }
        } as Any
    }

    fun addJob(coroutineScope: CoroutineScope, block : suspend () -> Unit) {
        val job = coroutineScope.launch {
            block()
        }
        jobList.add( job )
    }

    fun addModeCheckJob(coroutineScope: CoroutineScope, mode : ModeManager.Mode, onModeChange : suspend ()->Unit ) {
        addJob(coroutineScope) {
            while (true) {
                // This check runs every 500 ms until the job is cancelled. onModeChange fires on
                // every tick where the mode differs and the extend mode is off, not just once.
                if( OperationManager.stateSf.value?.mode != mode
                    && !ModeManager.isExtend() ) {
                    onModeChange()
                }
                delay( 500 )
            }
        }
    }

    fun addIdleJob(coroutineScope: CoroutineScope, onIdle : suspend ()->Unit ) {
        addJob(coroutineScope) {
            UserSessionObj.idleCheck = true
            var idle = true
            while( idle ) {
                // A timeout of zero or less turns that check off. Seconds are scaled by 1000, so a
                // 30 s timeout ends the loop once the idle time passes 30000.
                if( (ContentsManager.idleUserInterfaceTimeoutSec <= 0 || UserSessionObj.userInterfaceIdleTime <= ContentsManager.idleUserInterfaceTimeoutSec * 1000)
                    && (ContentsManager.idlePersonTimeoutSec <= 0 || UserSessionObj.personCheckedIdleTime <= ContentsManager.idlePersonTimeoutSec * 1000) ) {
                    delay( 500 )
                }
                else {
                    idle = false
                }
            }
            onIdle()
        }
    }

    fun addIdle2Job(coroutineScope: CoroutineScope, onIdle : suspend ()->Unit ) {
        addJob(coroutineScope) {
            UserSessionObj.idleCheck = true
            var idle = true
            while( idle ) {
                if( ContentsManager.idleDocentPauseTimeoutSec <= 0 || UserSessionObj.userInterfaceIdleTime <= ContentsManager.idleDocentPauseTimeoutSec * 1000
                    && UserSessionObj.personCheckedIdleTime <= ContentsManager.idleDocentPauseTimeoutSec * 1000 ) {
                    delay( 500 )
                }
                else {
                    idle = false
                }
            }
            onIdle()
        }
    }

    fun addNavigationCaptionJob( coroutineScope: CoroutineScope, onReceive : suspend (NavigationCaption.Result)->Unit ) {
        addJob(coroutineScope) {
            // Takes one navigation result, passes it to onReceive, and then the job ends.
            CaptionObj.getNavigationCaption().run {
                onReceive(receive())
            }
        }
    }

    fun addCountJob( coroutineScope: CoroutineScope, onUpdate: ()->Unit, onTimeout: suspend ()->Unit ) {
        addJob( coroutineScope ) {
            // onTimeout runs only after runCountJob returns.
            runCountJob { onUpdate() }
            onTimeout()
        }
    }
}
