/*
 * Keeps one shared pending move event: setMove records the names and raises isMove, while
 * clearMove lowers only the flag.
 */
package com.alrolor.minibasic.data.remote

import java.time.LocalTime
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object RemoteEventManager {
    /**
     * Only the two setters take this lock, so the fields change together, but reads through the
     * public getters are unlocked.
     */
    private val mutex = Mutex()
    var isMove = false
        private set
    private var time = LocalTime.now()

    var accompanyName = ""
        private set
    var placeName = ""
        private set

    suspend fun setMove(accompanyName:String, placeName:String) {
        mutex.withLock {
            isMove = true
            time = LocalTime.now()
            RemoteEventManager.accompanyName = accompanyName
            RemoteEventManager.placeName = placeName
        }
    }
    suspend fun clearMove() {
        mutex.withLock {
            isMove = false
        }
    }
}
