/*
 * Opens the icon list from the contents and checks both kinds of icon. Index 0 shows info1.png,
 * and its own onBack returns to the list. Index 1 shows a movie player, and the BACK caption
 * returns. The HOME caption then leaves for ContentsHome, with a screenshot taken of each scene
 * along the way.
 */
package com.alrolor.minibasic.iconinfo

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class IconInfoTest {
    @Test
    fun anIconOpensItsImageOrMovieAndBackReturnsToTheIcons() {
        // 2 is the position of 아이콘 정보 in the home slot order that GuideStandTest asserts.
        val controller = AppRunner.openContents(2)
        assertTrue(AppRunner.runUntilScene("IconInfoList", 5_000))
        fun shot(name: String) {
            AppRunner.screenshotLoaded(controller, File("target/screenshots/$name.png"))
        }
        shot("icon-info-list")

        // the image icon: its contents image, and the screen's tap (onBack) returns to the icons
        (SceneManager.sceneViewSf.value as SceneView.IconInfoList).onIconInfo(0)
        assertTrue(AppRunner.runUntilScene("IconInfo", 5_000))
        assertEquals("info1.png", (SceneManager.sceneViewSf.value as SceneView.IconInfo).iconInfo.contentsImage)
        shot("icon-info-image")
        (SceneManager.sceneViewSf.value as SceneView.IconInfo).onBack()
        assertTrue(AppRunner.runUntilScene("IconInfoList", 5_000))

        // the movie icon: the player, and the BACK caption returns to the icons
        (SceneManager.sceneViewSf.value as SceneView.IconInfoList).onIconInfo(1)
        assertTrue(AppRunner.runUntilScene("IconInfo", 5_000))
        shot("icon-info-movie")
        CaptionObj.touch(CaptionObj.Caption.BACK)
        assertTrue(AppRunner.runUntilScene("IconInfoList", 5_000))

        // From the icon list, HOME goes straight to the contents home rather than one level back.
        CaptionObj.touch(CaptionObj.Caption.HOME)
        assertTrue(AppRunner.runUntilScene("ContentsHome", 5_000))
    }
}
