/*
 * Builds the app-update admin page from AppUpdateObj's state. The view model rebuilds a whole
 * AdminView.AppUpdate snapshot whenever any watched flow emits, and AppUpdateAdminScreen draws it
 * as a button row and status lines. The buttons call AppUpdateObj directly; while an automatic
 * update runs, every button but cancel is off.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.alrolor.minibasic.BuildConfig
import com.alrolor.minibasic.data.update.AppUpdateObj
import java.io.File
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/**
 * Admin page of the app update: check, download and install (each alone or all in a row).
 */
class AppUpdateAdminVm(adminObjVm: AdminObjVm) : AdminVm(adminObjVm) {
    override val name: String = "앱 업데이트"

    init {
        adminObjVm.viewModelScope.launch {
            // Any emission from the five flows rebuilds the view from their current values; the
            // apk file and the version are not watched, so the install button follows the disk
            // only at the next rebuild.
            merge(
                AppUpdateObj.isAutoUpdateSf, AppUpdateObj.autoUpdateStepSf, AppUpdateObj.autoUpdateTextSf,
                AppUpdateObj.autoUpdateSubTextSf, AppUpdateObj.remoteFileNameSf
            ).collect { notifyView() }
        }
    }

    // download needs a found file name, install a downloaded apk
    override val adminView: AdminView
        get() = AdminView.AppUpdate(
            version = BuildConfig.VERSION_NAME,
            isAutoUpdate = AppUpdateObj.isAutoUpdateSf.value,
            autoUpdateStep = AppUpdateObj.autoUpdateStepSf.value,
            autoUpdateText = AppUpdateObj.autoUpdateTextSf.value,
            autoUpdateSubText = AppUpdateObj.autoUpdateSubTextSf.value,
            onAutoUpdate = { AppUpdateObj.autoUpdate() },
            onCancelAutoUpdate = AppUpdateObj::cancelAutoUpdate,
            onCheck = AppUpdateObj::check,
            isDownload = AppUpdateObj.remoteFileNameSf.value.isNotEmpty(),
            onDownload = AppUpdateObj::download,
            isInstall = File(AppUpdateObj.apkFilePath).isFile,
            onInstall = AppUpdateObj::install,
        )
}

/**
 * Everything shown and every click come from the snapshot, so a new snapshot redraws the page.
 */
@Composable
fun AppUpdateAdminScreen(appUpdateAdminView: AdminView.AppUpdate) {
    // Indexed by autoUpdateStep, which must stay in 0..3 while an update runs: 0 is the full run
    // and 1 to 3 a single step, so step 2 shows the download name.
    val stepNames = listOf("확인, 다운로드, 설치", "확인", "다운로드", "설치")
    LazyColumn(contentPadding = PaddingValues(horizontal = 30.dp, vertical = 10.dp)) {
        item {
            AdminText("현재 버전: ${appUpdateAdminView.version}")
        }
        item {
            // nothing else starts while one step runs; only cancel does
            // disabled buttons grey, as on the contents page (the default is lost on the black page)
            val colors = ButtonDefaults.buttonColors(disabledContainerColor = Color.Gray)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Button(onClick = appUpdateAdminView.onAutoUpdate, enabled = !appUpdateAdminView.isAutoUpdate, colors = colors) {
                    Text("자동 업데이트")
                }
                Button(onClick = appUpdateAdminView.onCheck, enabled = !appUpdateAdminView.isAutoUpdate, colors = colors) {
                    Text("확인")
                }
                Button(
                    onClick = appUpdateAdminView.onDownload,
                    enabled = !appUpdateAdminView.isAutoUpdate && appUpdateAdminView.isDownload,
                    colors = colors,
                ) {
                    Text("다운로드")
                }
                Button(
                    onClick = appUpdateAdminView.onInstall,
                    enabled = !appUpdateAdminView.isAutoUpdate && appUpdateAdminView.isInstall,
                    colors = colors,
                ) {
                    Text("설치")
                }
                // Cancel works the other way round from the rest: it is enabled only while an
                // update runs.
                Button(onClick = appUpdateAdminView.onCancelAutoUpdate, enabled = appUpdateAdminView.isAutoUpdate, colors = colors) {
                    Text("취소")
                }
            }
        }
        // The step line appears only while an update runs, as the step is read only then.
        if (appUpdateAdminView.isAutoUpdate) {
            item {
                AdminText("진행: ${stepNames[appUpdateAdminView.autoUpdateStep]}", AdminObjVm.descTextColor)
            }
        }
        // Both status texts are listed whatever their content, running or not.
        item {
            AdminText(appUpdateAdminView.autoUpdateText, AdminObjVm.highlightTextColor)
        }
        item {
            AdminText(appUpdateAdminView.autoUpdateSubText)
        }
    }
}
