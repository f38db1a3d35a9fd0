/*
 * Builds the contents-management admin page. The view model rebuilds on the update flag and the
 * two status texts from ResourceUpdateObj; site name and password live in ResourceUpdateManager as
 * plain fields, so their callbacks refresh the view themselves. The screen shows the two site
 * fields, the button row from ResourceUpdateButtons and the status texts.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.alrolor.minibasic.data.update.ResourceUpdateManager
import com.alrolor.minibasic.data.update.ResourceUpdateObj
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/**
 * Admin page of the contents: download the site's files (all folders, or its root only) into
 * <external storage>/MiniBasic/, delete them, exit the app.
 */
class ResourceUpdateAdminVm(adminObjVm: AdminObjVm) : AdminVm(adminObjVm) {
    override val name: String = "콘텐츠 관리"

    init {
        adminObjVm.viewModelScope.launch {
            merge(ResourceUpdateObj.isUpdateSf, ResourceUpdateObj.updateTextSf, ResourceUpdateObj.updateSubTextSf)
                .collect { notifyView() }
        }
    }

    /**
     * Update all passes true and update root passes false to the same update call; exit and delete
     * go straight to ResourceUpdateObj.
     */
    override val adminView: AdminView
        get() = AdminView.ResourceUpdate(
            siteName = ResourceUpdateManager.siteName,
            onSiteName = {
                ResourceUpdateManager.siteName = it
                notifyView()
            },
            sitePw = ResourceUpdateManager.sitePw,
            onSitePw = {
                ResourceUpdateManager.sitePw = it
                notifyView()
            },
            isUpdate = ResourceUpdateObj.isUpdateSf.value,
            updateText = ResourceUpdateObj.updateTextSf.value,
            updateSubText = ResourceUpdateObj.updateSubTextSf.value,
            onUpdateAll = { ResourceUpdateObj.update(true) },
            onUpdateRoot = { ResourceUpdateObj.update(false) },
            onDeleteAll = { ResourceUpdateObj.deleteAll(true) },
            onExit = ResourceUpdateObj::exit,
        )
}

@Composable
fun ResourceUpdateAdminScreen(resourceUpdateAdminView: AdminView.ResourceUpdate) {
    LazyColumn(contentPadding = PaddingValues(horizontal = 30.dp, vertical = 10.dp)) {
        item {
            // Both site fields are locked while an update runs, so name and password can't be
            // edited then; the password is masked.
            TextField(
                value = resourceUpdateAdminView.siteName,
                onValueChange = resourceUpdateAdminView.onSiteName,
                enabled = !resourceUpdateAdminView.isUpdate,
                label = { Text("사이트 이름") },
                singleLine = true,
            )
        }
        item {
            TextField(
                value = resourceUpdateAdminView.sitePw,
                onValueChange = resourceUpdateAdminView.onSitePw,
                enabled = !resourceUpdateAdminView.isUpdate,
                label = { Text("사이트 비밀번호") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
            )
        }
        // The buttons get the whole snapshot and draw inside this list item.
        item {
            with(ResourceUpdateButtons(resourceUpdateAdminView)) { Content() }
        }
        // The highlighted main status, then the plain sub status, both from the flows.
        item {
            AdminText(resourceUpdateAdminView.updateText, AdminObjVm.highlightTextColor)
        }
        item {
            AdminText(resourceUpdateAdminView.updateSubText)
        }
    }
}
