/*
 * Turns the current SceneView into its Compose screen. SceneScreen takes a nullable SceneView and
 * draws nothing for null. Otherwise it dispatches on the runtime subtype to one screen composable
 * per state, passing the same object narrowed to that subtype so each screen reads only its own
 * fields. The branches cover initialization, rest, charging, the contents home and its
 * place-guidance, menu, icon, docent and external-app screens, leave and navigation movement, mode
 * change, promotion and stand states. BaseSceneScreen is a separate wrapper that places given
 * content on a full-size Material 3 Surface.
 */
package com.alrolor.minibasic.data.task

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.alrolor.minibasic.data.task.mini.init.InitShowFailSceneScreen
import com.alrolor.minibasic.data.task.mini.init.InitStartSceneScreen
import com.alrolor.minibasic.data.task.mini.init.InitStayFailedSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.ContentsHomeSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.accompany.AccompanyCompleteSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.accompany.AccompanyPlaceInfoSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.accompany.AccompanyPlaceListSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.accompany.move.GuideMoveNavigationShowFailSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.docent.DocentListSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.docent.DocentPointSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.external_app.ExternalAppListSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.icon_info.IconInfoListSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.icon_info.IconInfoSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.menu_info.MenuInfoListSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.promote.PromotePausedSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.contents.promote.PromoteRunningSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.mode.ModeChangeSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.mode.guide.StandSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.mode.rest.RestSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.system.charge.ChargeShowFailSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.system.charge.ChargeShowStartSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.system.charge.ChargeStartSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.system.charge.ChargeStayFailedSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveLeaveShowFailSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveLeaveShowStartSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveLeaveStartSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveLeaveStayFailedSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveNavigationShowFailSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveNavigationShowStartSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveNavigationStartSceneScreen
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveNavigationStayFailedSceneScreen
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Wraps any composable content in a Surface stretched with fillMaxSize, so the theme's surface
 * color fills the whole available space rather than only the content's measured size.
 */
@Composable
fun BaseSceneScreen(
    contents: @Composable () -> Unit
) {
    // The lambda is handed straight to Surface as its content slot, so it runs inside Surface's
    // scope and picks up the content color Surface provides for the surface color.
    Surface(
        modifier = Modifier.fillMaxSize(),
        content = contents
    )
}

/**
 * Picks the screen for the current scene and recomposes when the caller passes a different
 * SceneView. Each branch calls a different composable, so switching to another subtype replaces
 * the whole screen subtree instead of updating it. State remembered inside the old screen is
 * dropped at that point.
 */
@Composable
fun SceneScreen(sceneView: SceneView?) {
    // A null scene emits no UI at all. The early return also smart-casts sceneView to non-null for
    // the when below.
    if(sceneView == null) return

    // Branches are tested top to bottom and the first matching is-check wins, so if one listed
    // type extended another, its branch would have to stay above its parent's. Each branch
    // receives sceneView smart-cast to the matched subtype; for example, a ChargeStart value
    // reaches ChargeStartSceneScreen typed as SceneView.ChargeStart. The when is a statement with
    // no else branch, so any subtype without a line here shows nothing, and each new scene kind
    // needs its own branch.
    when(sceneView) {
        is SceneView.InitStart -> InitStartSceneScreen(sceneView)                       // 시스템 초기화 시작 중
        is SceneView.InitShowFail -> InitShowFailSceneScreen(sceneView)                 // 시스템 초기화 실패 보여주기 시작
        is SceneView.InitStayFailed -> InitStayFailedSceneScreen(sceneView)             // 시스템 초기화 실패 머무는 중

        is SceneView.Rest -> RestSceneScreen(sceneView)                                 // 서비스 종료 상태

        is SceneView.ChargeShowStart -> ChargeShowStartSceneScreen(sceneView)           // 서비스 챠징 시작 보여주기 시작
        is SceneView.ChargeStart -> ChargeStartSceneScreen(sceneView)                   // 서비스 챠징 시작 중
        is SceneView.ChargeShowFail -> ChargeShowFailSceneScreen(sceneView)             // 서비스 챠징 실패 보여주기 시작
        is SceneView.ChargeStayFailed -> ChargeStayFailedSceneScreen(sceneView)         // 서비스 챠징 실패 머무는 중

        is SceneView.ContentsHome -> ContentsHomeSceneScreen(sceneView)                                 // 컨텐츠 홈

        is SceneView.GuideMoveNavigationShowFail -> GuideMoveNavigationShowFailSceneScreen(sceneView)   // 미리정의된 안내 네비게이션 이동 실패 보여주기 시작

        is SceneView.AccompanyPlaceList -> AccompanyPlaceListSceneScreen(sceneView)                     // 길안내 장소 리스트
        is SceneView.AccompanyPlaceInfo -> AccompanyPlaceInfoSceneScreen(sceneView)                     // 길안내 장소 정보
        is SceneView.AccompanyComplete -> AccompanyCompleteSceneScreen(sceneView)                       // 길안내 완료

        is SceneView.MenuInfoList -> MenuInfoListSceneScreen(sceneView)                                 // 메뉴이미지 리스트
        is SceneView.IconInfoList -> IconInfoListSceneScreen(sceneView)                                 // 아이콘 리스트
        is SceneView.IconInfo -> IconInfoSceneScreen(sceneView)                                         // 아이콘 정보

        is SceneView.DocentList -> DocentListSceneScreen(sceneView)
        is SceneView.DocentPoint -> DocentPointSceneScreen(sceneView)

        is SceneView.ExternalAppList -> ExternalAppListSceneScreen(sceneView)

        is SceneView.MoveLeaveShowStart -> MoveLeaveShowStartSceneScreen(sceneView)     // 장소에서 떠나는 이동 보여주기 시작
        is SceneView.MoveLeaveStart -> MoveLeaveStartSceneScreen(sceneView)             // 장소에서 떠나는 중 머무는 중
        is SceneView.MoveLeaveShowFail -> MoveLeaveShowFailSceneScreen(sceneView)       // 장소에서 떠나는 이동 실패 보여주기 시작
        is SceneView.MoveLeaveStayFailed -> MoveLeaveStayFailedSceneScreen(sceneView)   // 장소에서 떠나는 이동 실패 중

        is SceneView.MoveNavigationShowStart -> MoveNavigationShowStartSceneScreen(sceneView)   // 네비게이션 이동 시작 보여주기 시작
        is SceneView.MoveNavigationStart -> MoveNavigationStartSceneScreen(sceneView)           // 네비게이션 이동 중
        is SceneView.MoveNavigationShowFail -> MoveNavigationShowFailSceneScreen(sceneView)     // 네비게이션 이동 실패 보여주기 시작
        is SceneView.MoveNavigationStayFailed -> MoveNavigationStayFailedSceneScreen(sceneView) // 네비게이션 이동 실패 중

        is SceneView.ModeChange -> ModeChangeSceneScreen(sceneView)                     // 동작모드 설정 중

        is SceneView.PromoteRunning -> PromoteRunningSceneScreen(sceneView)             // 홍보 진행 중
        is SceneView.PromotePaused -> PromotePausedSceneScreen(sceneView)               // 홍보 일시정지
        is SceneView.Stand -> StandSceneScreen(sceneView)                               // 서비스 상태 공통
    }
}
