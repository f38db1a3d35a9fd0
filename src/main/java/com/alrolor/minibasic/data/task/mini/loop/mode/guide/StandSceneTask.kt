/*
 * Runs the guide-mode standby scene: it shows a movie list and waits for the first reason to
 * leave. onRun launches three polling coroutines, and the click handler adds a fourth source. All
 * of them send into one shared channel, and onRun returns the first Result received, then cancels
 * the pollers. onBegin hides captions and sets the remote to guide idle, and onEnd shows captions
 * again.
 */
package com.alrolor.minibasic.data.task.mini.loop.mode.guide

import com.alrolor.minibasic.data.RobotManager
import com.alrolor.minibasic.data.caption.CaptionObj
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.mode.ModeManager
import com.alrolor.minibasic.data.operation.OperationManager
import com.alrolor.minibasic.data.remote.RemoteEventManager
import com.alrolor.minibasic.data.remote.RemoteManager
import com.alrolor.minibasic.data.task.SceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StandSceneTask : SceneTask() {
    
    /**
     * Possible outcomes of onRun. ModeChange carries the newly observed operation mode.
     */
    sealed class Result {
        data object WakeUp : Result()
        data object RemoteControlContents : Result()
        class ModeChange(val mode: ModeManager.Mode) : Result()
    }
    
    /**
     * Given to the view as its starting movie index. Nothing here changes it from 0.
     */
    private var videoIndex = 0
    private fun updateView() {
        // Standby movies take precedence; fall back to promotional movies when none exist
        val movieList = if (ContentsManager.standbyContents.movieList.isNotEmpty()) {
            ContentsManager.standbyContents.movieList
        } else {
            ContentsManager.promoteContents.movieList
        }
        
        val sceneView = SceneView.Stand(
            videoIndex,
            movieList,
            ::onClick,
        )
        setSceneView(sceneView)
    }
    
    /**
     * This is a default rendezvous channel, so each send suspends until onRun receives. After the
     * single receive, any other senders stay suspended until they are cancelled.
     */
    val resultChannel: Channel<Result> = Channel()
    
    override fun onBegin() {
        CaptionObj.setIsShow(false)
        
        RemoteManager.state = RemoteManager.State.Guide(RemoteManager.State.Guide.GuideState.Idle)
    }
    
    override fun onEnd() {
        CaptionObj.setIsShow(true)
    }
    
    override suspend fun onRun(): Result = coroutineScope {
        val personJob = launch {
            while (true) {
                val isPerson = RobotManager.isPersonSf.value
                
                // The flag is compared with true because it is nullable, so null counts as no
                // person.
                if (isPerson == true) {
                    resultChannel.send(Result.WakeUp)
                }
                delay(100)
            }
        }
        
        val remoteJob = launch {
            // Polls every 300 ms and sends only once.
            while (!RemoteEventManager.isMove) {
                delay(300)
            }
            resultChannel.send(Result.RemoteControlContents)
        }
        
        val modeJob = launch {
            while (true) {
                val mode = OperationManager.stateSf.value?.mode
                
                // While ModeManager.isExtend() is true, the scene stays even if the operation mode
                // is no longer GUIDE. No mode yet (state not received) is no change.
                if (mode != null && mode != ModeManager.Mode.GUIDE && !ModeManager.isExtend()) {
                    resultChannel.send(
                        Result.ModeChange(mode)
                    )
                }
                
                delay(500)
            }
        }
        
        updateView()
        
        try {
            // Whichever source sends first decides the result.
            resultChannel.receive()
            
        } finally {
            // This runs even if receive is cancelled. Without it, the endless loops would keep
            // coroutineScope from ever completing.
            personJob.cancel()
            remoteJob.cancel()
            modeJob.cancel()
        }
    }
    
    private fun onClick() {
        // If taskCoroutineScope is null, the click is silently dropped.
        taskCoroutineScope?.launch {
            resultChannel.send(Result.WakeUp)
        }
    }
}
