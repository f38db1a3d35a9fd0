package com.alrolor.minibasic.view.layer5_admin

import com.alrolor.minibasic.data.HiddenObj
import com.alrolor.minibasic.data.contents.ContentsManager
import kotlin.system.exitProcess

/**
 * Admin page holding the idle timeouts, the developer-button toggle and forced shutdown.
 */
class EtcAdminVm(adminObjVm: AdminObjVm) : AdminVm(adminObjVm) {
    override val name = "기타"
    /**
     * A getter, not a stored value, so every read rebuilds the view state from ContentsManager and
     * HiddenObj. Each setter saves first and then calls notifyView so the view re-reads the saved
     * value. Force terminate runs pending finalizers, then ends the process with exit code 0.
     */
    override val adminView: AdminView
        get() = AdminView.Etc(
            idlePersonTimeoutSec = ContentsManager.getIdlePersonTimeoutSec(),
            setIdlePersonTimeoutSec = {
                ContentsManager.setIdlePersonTimeoutSec(it)
                notifyView()
            },
            idleUserInterfaceTimeoutSec = ContentsManager.getIdleUserInterfaceTimeoutSec(),
            setIdleUserInterfaceTimeoutSec = {
                ContentsManager.setIdleUserInterfaceTimeoutSec(it)
                notifyView()
            },
            idleDocentPauseTimeoutSec = ContentsManager.getIdleDocentPauseTimeoutSec(),
            setIdleDocentPauseTimeoutSec = {
                ContentsManager.setIdleDocentPauseTimeoutSec(it)
                notifyView()
            },
            isDevModeCheck = HiddenObj.isDevelButtonShowSf.value,
            setIsDevModeCheck = {
                HiddenObj.setIsDevelButtonShow(it)
                notifyView()
            },
            onForceTerminate = {
                System.runFinalization()
                exitProcess(0)
            }
        )
}
