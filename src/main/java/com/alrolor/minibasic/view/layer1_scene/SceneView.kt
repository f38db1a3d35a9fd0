/*
 * Models each screen the scene layer can show as one subclass of a sealed type, so a `when` over
 * SceneView can cover every case without an else branch. Each subclass holds the values a screen
 * displays and, in all but InitStart, lambdas that hand the user's actions back to whoever built
 * it. The Init, Charge, MoveLeave and MoveNavigation groups share a naming pattern built from
 * ShowStart, Start, ShowFail and StayFailed, and they repeat tryCount, tryCountMax and countSec.
 * Subclasses are plain classes, not data classes, so equality is by identity and no copy method is
 * generated.
 */
package com.alrolor.minibasic.view.layer1_scene

import android.content.Context

import com.alrolor.minibasic.data.contents.AccompanyContents
import com.alrolor.minibasic.data.contents.Contents
import com.alrolor.minibasic.data.contents.DocentContents
import com.alrolor.minibasic.data.contents.ExternalAppContents
import com.alrolor.minibasic.data.contents.IconInfoContents
import com.alrolor.minibasic.data.contents.MenuInfoContents
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.scene.task.contents.promote.PromoteRunningSceneTask
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeStartSceneTask
import com.alrolor.minibasic.data.scene.task.system.move.MoveLeaveStartSceneTask
import com.alrolor.minibasic.data.scene.task.system.move.MoveNavigationStartSceneTask

// 씬 UI View
sealed class SceneView {
    /**
     * movieList is a MutableList behind a val, so only the reference is fixed and the list's
     * contents can still change after construction.
     */
    class Stand(
        val movieIndex: Int,
        val movieList: MutableList<String>,
        val onClick: () -> Unit,
        val onError: (url: String) -> Unit,
        val isError: Boolean,
        val errorMessage: String,
        val onErrorOk: () -> Unit
    ) : SceneView()

    /**
     * Rest and Charge declare identical fields, but they stay separate types so a when branch can
     * tell them apart.
     */
    class Rest(
        val batteryLevel: Int, val isCharging: Boolean,
        val onCharge: () -> Unit,
        val establishMode: ModeOperationObj.EstablishMode
    ) : SceneView()

    /**
     * Charge has the same shape as Rest.
     */
    class Charge(
        val batteryLevel: Int, val isCharging: Boolean,
        val onCharge: () -> Unit,
        val establishMode: ModeOperationObj.EstablishMode
    ) : SceneView()

    /**
     * Diagnose is Rest without establishMode.
     */
    class Diagnose(
        val batteryLevel: Int, val isCharging: Boolean,
        val onCharge: () -> Unit
    ) : SceneView()

    /**
     * onMenuInfo returns all three positions plus the unfold flags in one call, so the caller gets
     * the whole selection state at once; subItemUnfold is an Array, whose elements stay writable
     * even though the property is a val.
     */
    class MenuInfoList(
        val menuInfoContents: MenuInfoContents,
        val index: Int, val subIndex: Int, val imageIndex: Int,
        val subItemUnfold: Array<Boolean>,
        val onMenuInfo: (index: Int, subIndex: Int, imageIndex: Int, isUnfold: Array<Boolean>) -> Unit,
        val onDragEnd: (index: Int) -> Unit,
        val onMoviePlay: (enable: Boolean) -> Unit
    ) : SceneView()

    /**
     * onContents reports a position as a plain Int, and contentsList is a read-only List.
     */
    class ContentsHome(
        val logoImage: String,
        val contentsList: List<Contents>,
        val onContents: (index: Int) -> Unit
    ) : SceneView()

    /**
     * onPlace receives both page and index, while onIndicator and onDragEnd receive only an index.
     */
    class AccompanyPlaceList(
        val page: Int, val placeList: MutableList<AccompanyContents.Place>,
        val onPlace: (page: Int, index: Int) -> Unit,
        val onIndicator: (index: Int) -> Unit,
        val onDragEnd: (index: Int) -> Unit
    ) : SceneView()

    class AccompanyPlaceInfo(
        val name: String, val title: String, val desc: String, val image: String,
        val onStart: () -> Unit
    ) : SceneView()

    /**
     * The image is described by a string plus a separate isImageFileExist flag rather than by a
     * nullable value.
     */
    class AccompanyComplete(
        val name: String, val countSec: Int,
        val onReuse: () -> Unit,
        val isImageFileExist: Boolean, val imageFile: String
    ) : SceneView()

    /**
     * Selection (selDocentIndex, onDocent) and the two start flags isInitStart and isStart each
     * come with their own callback; onIsInitStart takes the new Boolean.
     */
    class DocentList(
        val docentContents: DocentContents,
        val selDocentIndex: Int,
        val onDocent: (index: Int) -> Unit,

        val nearestPointIndex: Int,
        val isInitStart: Boolean,
        val onIsInitStart: (isStart: Boolean) -> Unit,
        val isStart: Boolean, val startCount: Int,
        val onStart: () -> Unit
    ) : SceneView()

    /**
     * onTtsPlay is a suspend lambda that needs a Context, so it can only be called from a
     * coroutine.
     */
    class DocentPoint(
        val name: String, val countSec: Int,
        val imageFile: String,
        val onOk: () -> Unit, val onCancel: () -> Unit,
        val onMoviePlay: (enable: Boolean) -> Unit,
        val ttsId: Int, val ttsIndex: Int,
        val onTtsPlay: suspend (context: Context, key: Int, index: Int) -> Unit
    ) : SceneView()

    class IconInfoList(
        val iconInfoContents: IconInfoContents,
        val onIconInfo: (index: Int) -> Unit
    ) : SceneView()

    /**
     * Holds one IconInfoContents.IconInfo item.
     */
    class IconInfo(
        val iconInfo: IconInfoContents.IconInfo,
        val onBack: () -> Unit,
        val onMoviePlay: (enable: Boolean) -> Unit
    ) : SceneView()

    class ExternalAppList(
        val externalAppContents: ExternalAppContents,
        val onExternalAppIndex: (index: Int) -> Unit
    ) : SceneView()

    /**
     * onNext receives a movieIndex, unlike onPause, which takes no arguments.
     */
    class PromoteRunning(
        val movieIndex: Int,
        val movieList: MutableList<String>,
        val onPause: () -> Unit,
        val onNext: (movieIndex: Int) -> Unit,
        val onError: (url: String) -> Unit
    ) : SceneView()

    /**
     * reason uses the Pause.Reason type nested in PromoteRunningSceneTask's result, which ties
     * this screen to that task's result types.
     */
    class PromotePaused(
        val reason: PromoteRunningSceneTask.Result.Pause.Reason,
        val countSec: Int,
        val onRetry: () -> Unit,
        val onContents: () -> Unit,
        val onReset: () -> Unit
    ) : SceneView()

    /**
     * InitStart is the only subclass with no callback.
     */
    class InitStart(val version: String, val elapsedSec: Int) : SceneView()

    /**
     * Nothing here checks that tryCount stays within tryCountMax; both are plain Ints.
     */
    class InitShowFail(
        val errorMsg: String,
        val tryCount: Int, val tryCountMax: Int,
        val countSec: Int,
        val onRetry: () -> Unit, val onStay: () -> Unit
    ) : SceneView()

    class InitStayFailed(val errorMsg: String, val onRestart: () -> Unit) : SceneView()

    class ChargeShowStart(
        val batteryLevel: Int, val countSec: Int,
        val onOk: () -> Unit, val onAbort: () -> Unit,
        val establishMode: ModeOperationObj.EstablishMode
    ) : SceneView()

    class ChargeStart(
        val tryCount: Int, val tryCountMax: Int,
        val countSec: Int,
        val onPause: () -> Unit,
        val establishMode: ModeOperationObj.EstablishMode
    ) : SceneView()

    /**
     * Offers three exits (retry, stay, abort) and carries the ChargeStartSceneTask.Result as the
     * failure reason.
     */
    class ChargeShowFail(
        val tryCount: Int, val tryCountMax: Int,
        val reason: ChargeStartSceneTask.Result,
        val countSec: Int,
        val onRetry: () -> Unit, val onStay: () -> Unit, val onAbort: () -> Unit,
        val establishMode: ModeOperationObj.EstablishMode
    ) : SceneView()

    class ChargeStayFailed(
        val onRestart: () -> Unit, val onAbort: () -> Unit,
        val establishMode: ModeOperationObj.EstablishMode
    ) : SceneView()

    class MoveLeaveShowStart(
        val countSec: Int,
        val onOk: () -> Unit, val onAbort: () -> Unit
    ) : SceneView()

    class MoveLeaveStart(
        val tryCount: Int, val tryCountMax: Int,
        val countSec: Int,
        val onPause: () -> Unit
    ) : SceneView()

    /**
     * Has the same three exits as ChargeShowFail, with a MoveLeaveStartSceneTask.Result as the
     * reason.
     */
    class MoveLeaveShowFail(
        val tryCount: Int, val tryCountMax: Int,
        val reason: MoveLeaveStartSceneTask.Result,
        val countSec: Int,
        val onRetry: () -> Unit, val onStay: () -> Unit, val onAbort: () -> Unit
    ) : SceneView()

    class MoveLeaveStayFailed(val onRestart: () -> Unit, val onAbort: () -> Unit) : SceneView()

    /**
     * onLaunch is a suspend lambda taking a Context, so it must be called from a coroutine.
     */
    class MoveNavigationShowStart(
        val destName: String, val countSec: Int,
        val onOk: () -> Unit, val onAbort: () -> Unit,
        val onLaunch: suspend (context: Context) -> Unit
    ) : SceneView()

    class MoveNavigationStart(
        val destName: String, val destPoi: String,
        val tryCount: Int, val tryCountMax: Int,
        val countSec: Int,
        val onPause: () -> Unit
    ) : SceneView()

    /**
     * Unlike the Charge and MoveLeave failure screens, this one has no onStay.
     */
    class MoveNavigationShowFail(
        val destName: String, val destPoi: String,
        val tryCount: Int, val tryCountMax: Int,
        val reason: MoveNavigationStartSceneTask.Result,
        val countSec: Int,
        val onRetry: () -> Unit, val onAbort: () -> Unit
    ) : SceneView()

    /**
     * Extends the MoveNavigationShowFail fields with isAnother, anotherMsg, anotherSubMsg and
     * onAnother, which offer a further choice next to retry and abort.
     */
    class GuideMoveNavigationShowFail(
        val destName: String, val destPoi: String,
        val tryCount: Int, val tryCountMax: Int,
        val reason: MoveNavigationStartSceneTask.Result,
        val countSec: Int,
        val onRetry: () -> Unit, val isAnother: Boolean, val anotherMsg: String, val anotherSubMsg: String, val onAnother: () -> Unit, val onAbort: () -> Unit
    ) : SceneView()

    /**
     * Keeps only destPoi, not destName.
     */
    class MoveNavigationStayFailed(
        val destPoi: String,
        val onRestart: () -> Unit, val onAbort: () -> Unit
    ) : SceneView()

    /**
     * The onStartRest and onSkipRest callbacks sit beside the battery values and countSec.
     */
    class ModeChange(
        val mode: ModeObj.Mode,
        val batteryLevel: Int, val isCharging: Boolean, val countSec: Int,
        val onStartRest: () -> Unit, val onSkipRest: () -> Unit,
        val establishMode: ModeOperationObj.EstablishMode
    ) : SceneView()
}
