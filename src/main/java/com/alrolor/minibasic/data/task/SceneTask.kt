/*
 * Base class for scene-showing tasks, adding caption and text cleanup to the Task lifecycle.
 */
package com.alrolor.minibasic.data.task

import com.alrolor.minibasic.data.RobotManager
import com.alrolor.minibasic.data.caption.CaptionObj
import com.alrolor.minibasic.view.layer1_scene.SceneView

abstract class SceneTask: Task() {

    override fun onBegin() {
        super.onBegin()

        CaptionObj.hideAll()
    }

    override fun onEnd() {
        super.onEnd()

        RobotManager.stopText()
    }

    /**
     * Delegates to SceneObj, holding no scene itself.
     */
    fun setSceneView(sceneView: SceneView) {
        SceneObj.setSceneView(sceneView)
    }
}
