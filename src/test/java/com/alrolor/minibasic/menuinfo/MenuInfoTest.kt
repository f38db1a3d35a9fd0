package com.alrolor.minibasic.menuinfo

import androidx.compose.runtime.mutableFloatStateOf
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.IdleCheckerObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.contents.menu_info.DragEndHandler
import com.alrolor.minibasic.data.scene.task.contents.menu_info.MenuInfoImageDotClick
import com.alrolor.minibasic.data.scene.task.contents.menu_info.MenuInfoListSceneItemClick
import com.alrolor.minibasic.data.scene.task.contents.menu_info.MenuInfoSubItemClick
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class MenuInfoTest {
    /**
     * The cast throws if any other scene is showing, so every call also checks that the menu list
     * is still up.
     */
    private fun view() = SceneManager.sceneViewSf.value as SceneView.MenuInfoList

    /** index, subIndex, imageIndex of the shown menu list */
    private fun shown() = Triple(view().index, view().subIndex, view().imageIndex)

    @Test
    fun aMenuShowsItsImagesPagedByDotAndSwipeAndATappedMenuUnfoldsItsSubMenus() {
        val controller = AppRunner.openContents(1)
        assertTrue(AppRunner.runUntilScene("MenuInfoList", 5_000))
        fun shot(name: String) {
            AppRunner.screenshotLoaded(controller, File("target/screenshots/$name.png"))
        }
        shot("menu-info-list")

        // 진료 안내 (two images): the row's tap shows its first image; the second dot turns the page
        MenuInfoListSceneItemClick(view(), 0)()
        // A subIndex of -1 means no sub-menu is selected. A row tap always starts at image 0.
        assertEquals(Triple(0, -1, 0), shown())
        MenuInfoImageDotClick(view(), 1)()
        assertEquals(Triple(0, -1, 1), shown())
        shot("menu-info-image")
        // a swipe to the left past the last image stays; to the right goes back one page
        DragEndHandler(view(), mutableFloatStateOf(-150f))()
        assertEquals(1, view().imageIndex)
        // A positive offset of 150 moves back one page, from 1 to 0.
        DragEndHandler(view(), mutableFloatStateOf(150f))()
        assertEquals(0, view().imageIndex)

        // 교정과: the first tap selects it, a second tap on the selected row unfolds its sub-menus
        MenuInfoListSceneItemClick(view(), 1)()
        // subItemUnfold is indexed by row. A tap on a row that is not yet selected only selects
        // it.
        assertFalse(view().subItemUnfold[1])
        MenuInfoListSceneItemClick(view(), 1)()
        assertTrue(view().subItemUnfold[1])
        // Choosing sub-menu 0 of row 1 resets imageIndex to 0.
        MenuInfoSubItemClick(view(), 1, 0)()
        assertEquals(Triple(1, 0, 0), shown())
        // This sub-menu has at least two images, so the swipe reaches index 1.
        DragEndHandler(view(), mutableFloatStateOf(-150f))()
        assertEquals(Triple(1, 0, 1), shown())
        shot("menu-info-sub-menu")

        // the mp4 sub-menu shows the player; while it plays the idle check is off
        MenuInfoSubItemClick(view(), 1, 1)()
        shot("menu-info-movie")
        // Playing turns the idle check off, so the menu cannot time out during a movie.
        view().onMoviePlay(true)
        assertFalse(IdleCheckerObj.idleCheck)
        view().onMoviePlay(false)

        // BACK from the menu list returns to the contents home.
        CaptionObj.touch(CaptionObj.Caption.BACK)
        assertTrue(AppRunner.runUntilScene("ContentsHome", 5_000))
    }
}
