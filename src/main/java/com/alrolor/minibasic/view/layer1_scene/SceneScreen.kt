/*
 * Picks which full-screen scene and which optional popup to draw, based on the current SceneView
 * and ScenePopupView values. SceneScreen maps each scene variant to its own composable, and
 * ScenePopupScreen does the same for the two popup variants. BaseSceneScreen stacks a scene's body
 * with its popup inside one full-screen Surface, and the popup appears only while the caller's
 * flag is true. ScenePopupBg gives popup content a dimmed backdrop over whatever lies beneath it.
 * A null scene or popup value draws nothing at all.
 */
package com.alrolor.minibasic.view.layer1_scene

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.alrolor.minibasic.data.scene.task.contents.ContentsHomeSceneScreen
import com.alrolor.minibasic.data.scene.task.contents.accompany.AccompanyCancelMoveScenePopupScreen
import com.alrolor.minibasic.data.scene.task.contents.accompany.AccompanyCompleteSceneScreen
import com.alrolor.minibasic.data.scene.task.contents.accompany.AccompanyPlaceInfoSceneScreen
import com.alrolor.minibasic.data.scene.task.contents.accompany.AccompanyPlaceListSceneScreen
import com.alrolor.minibasic.data.scene.task.contents.accompany.AccompanyStartMoveScenePopupScreen
import com.alrolor.minibasic.data.scene.task.contents.accompany.move.GuideMoveNavigationShowFailSceneScreen
import com.alrolor.minibasic.data.scene.task.contents.docent.DocentListSceneScreen
import com.alrolor.minibasic.data.scene.task.contents.docent.DocentPointSceneScreen
import com.alrolor.minibasic.data.scene.task.contents.external_app.ExternalAppListSceneScreen
import com.alrolor.minibasic.data.scene.task.contents.icon_info.IconInfoListSceneScreen
import com.alrolor.minibasic.data.scene.task.contents.icon_info.IconInfoSceneScreen
import com.alrolor.minibasic.data.scene.task.contents.menu_info.MenuInfoListSceneScreen
import com.alrolor.minibasic.data.scene.task.contents.promote.PromotePausedSceneScreen
import com.alrolor.minibasic.data.scene.task.contents.promote.PromoteRunningSceneScreen
import com.alrolor.minibasic.data.scene.task.init.InitShowFailSceneScreen
import com.alrolor.minibasic.data.scene.task.init.InitStartSceneScreen
import com.alrolor.minibasic.data.scene.task.init.InitStayFailedSceneScreen
import com.alrolor.minibasic.data.scene.task.mode.ModeChangeSceneScreen
import com.alrolor.minibasic.data.scene.task.mode.diagnose.DiagnoseSceneScreen
import com.alrolor.minibasic.data.scene.task.mode.guide.StandSceneScreen
import com.alrolor.minibasic.data.scene.task.mode.rest.RestSceneScreen
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeSceneScreen
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeShowFailSceneScreen
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeShowStartSceneScreen
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeStartSceneScreen
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeStayFailedSceneScreen
import com.alrolor.minibasic.data.scene.task.system.move.MoveLeaveShowFailSceneScreen
import com.alrolor.minibasic.data.scene.task.system.move.MoveLeaveShowStartSceneScreen
import com.alrolor.minibasic.data.scene.task.system.move.MoveLeaveStartSceneScreen
import com.alrolor.minibasic.data.scene.task.system.move.MoveLeaveStayFailedSceneScreen
import com.alrolor.minibasic.data.scene.task.system.move.MoveNavigationShowFailSceneScreen
import com.alrolor.minibasic.data.scene.task.system.move.MoveNavigationShowStartSceneScreen
import com.alrolor.minibasic.data.scene.task.system.move.MoveNavigationStartSceneScreen
import com.alrolor.minibasic.data.scene.task.system.move.MoveNavigationStayFailedSceneScreen

/**
 * Frame shared by scene screens: the scene body and its popup are both emitted as children of one
 * full-size Surface. Material3's Surface lays out its content in a Box, so the two overlap rather
 * than sit in a column.
 */
@Composable
fun BaseSceneScreen(
    sceneContents: @Composable () -> Unit,
    isScenePopupShow: Boolean,
    scenePopupContents: @Composable () -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxSize()
    ) {
        sceneContents()
        // The popup is emitted after the scene body, so it draws on top of it. When the flag is
        // false the popup lambda is never called, and its composables leave the composition.
        if(isScenePopupShow) {
            scenePopupContents()
        }
    }
}

/**
 * Entry point for drawing the current scene. It chooses the screen purely by the runtime type of
 * the SceneView and hands that same object to the chosen screen.
 */
@Composable
fun SceneScreen(
    sceneView: SceneView?
) {
    // With no scene set, nothing is emitted. The when below therefore only ever sees a non-null
    // value.
    if(sceneView == null) return

    // Each branch passes the value already smart-cast to its subtype, so every screen receives its
    // own typed data. For example, a SceneView.ChargeStart value reaches ChargeStartSceneScreen.
    // Adding a variant means adding a branch here that calls its screen.
    when (sceneView) {
        is SceneView.InitStart -> InitStartSceneScreen(sceneView)
        is SceneView.InitShowFail -> InitShowFailSceneScreen(sceneView)
        is SceneView.InitStayFailed -> InitStayFailedSceneScreen(sceneView)
        is SceneView.Charge -> ChargeSceneScreen(sceneView)
        is SceneView.ChargeShowStart -> ChargeShowStartSceneScreen(sceneView)
        is SceneView.ChargeStart -> ChargeStartSceneScreen(sceneView)
        is SceneView.ChargeShowFail -> ChargeShowFailSceneScreen(sceneView)
        is SceneView.ChargeStayFailed -> ChargeStayFailedSceneScreen(sceneView)
        is SceneView.Rest -> RestSceneScreen(sceneView)
        is SceneView.Diagnose -> DiagnoseSceneScreen(sceneView)
        is SceneView.ContentsHome -> ContentsHomeSceneScreen(sceneView)
        is SceneView.GuideMoveNavigationShowFail -> GuideMoveNavigationShowFailSceneScreen(sceneView)
        is SceneView.AccompanyPlaceList -> AccompanyPlaceListSceneScreen(sceneView)
        is SceneView.AccompanyPlaceInfo -> AccompanyPlaceInfoSceneScreen(sceneView)
        is SceneView.AccompanyComplete -> AccompanyCompleteSceneScreen(sceneView)
        is SceneView.MenuInfoList -> MenuInfoListSceneScreen(sceneView)
        is SceneView.IconInfoList -> IconInfoListSceneScreen(sceneView)
        is SceneView.IconInfo -> IconInfoSceneScreen(sceneView)
        is SceneView.DocentList -> DocentListSceneScreen(sceneView)
        is SceneView.DocentPoint -> DocentPointSceneScreen(sceneView)
        is SceneView.ExternalAppList -> ExternalAppListSceneScreen(sceneView)
        is SceneView.MoveLeaveShowStart -> MoveLeaveShowStartSceneScreen(sceneView)
        is SceneView.MoveLeaveStart -> MoveLeaveStartSceneScreen(sceneView)
        is SceneView.MoveLeaveShowFail -> MoveLeaveShowFailSceneScreen(sceneView)
        is SceneView.MoveLeaveStayFailed -> MoveLeaveStayFailedSceneScreen(sceneView)
        is SceneView.MoveNavigationShowStart -> MoveNavigationShowStartSceneScreen(sceneView)
        is SceneView.MoveNavigationStart -> MoveNavigationStartSceneScreen(sceneView)
        is SceneView.MoveNavigationShowFail -> MoveNavigationShowFailSceneScreen(sceneView)
        is SceneView.MoveNavigationStayFailed -> MoveNavigationStayFailedSceneScreen(sceneView)
        is SceneView.ModeChange -> ModeChangeSceneScreen(sceneView)
        is SceneView.PromoteRunning -> PromoteRunningSceneScreen(sceneView)
        is SceneView.PromotePaused -> PromotePausedSceneScreen(sceneView)
        is SceneView.Stand -> StandSceneScreen(sceneView)
    }
}

/**
 * Backdrop for popup content. It covers the whole screen with translucent black, so the scene
 * behind is dimmed but still visible.
 */
@Composable
fun ScenePopupBg(
    contents: @Composable () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0f, 0f, 0f, 0.5f)),
        contentAlignment = Alignment.TopStart
    ) {
        contents()
    }
}

/**
 * Entry point for drawing the current popup, chosen by the runtime type of the ScenePopupView. It
 * is meant to be layered above SceneScreen.
 */
@Composable
fun ScenePopupScreen(scenePopupView: ScenePopupView?) {
    // Returning before the Surface means that, with no popup, not even the transparent full-screen
    // layer is added.
    if(scenePopupView == null) return


    // The Surface fills the screen but is transparent, so any dimming comes from the popup's own
    // content, such as ScenePopupBg, rather than from this layer.
    Surface(
        modifier = Modifier
            .fillMaxSize(),
        color = Color.Transparent
    ) {
        // Only two popup kinds are drawn, the accompany start-move and cancel-move prompts. Each
        // receives its smart-cast value.
        when (scenePopupView) {
            is ScenePopupView.AccompanyStartMove -> { AccompanyStartMoveScenePopupScreen(scenePopupView) }
            is ScenePopupView.AccompanyCancelMove -> { AccompanyCancelMoveScenePopupScreen(scenePopupView) }
        }
    }
}
