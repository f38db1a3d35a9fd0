package com.alrolor.minibasic.data.scene.task.contents.docent

import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Click handler of docent row index: reports the chosen docent to the scene.
 */
internal class DocentItemClickAction(private val sceneView: SceneView.DocentList, private val index: Int) :
    () -> Unit {
    /**
     * Always reports the index given to this row at construction.
     */
    override fun invoke() {
        sceneView.onDocent(index)
    }
}
