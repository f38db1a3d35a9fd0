package com.alrolor.minibasic.view.layer5_admin

import com.alrolor.minibasic.data.BatteryCheckerObj
import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.robot.RobotObj

class RobotAdminVm(adminObjVm: AdminObjVm): AdminVm(adminObjVm) {
    override val name: String = "로봇"

    /**
     * Built fresh on every read, so each setter writes the shared setting first and then calls
     * notifyView to redraw with the new value.
     */
    override val adminView: AdminView
        get() = AdminView.Robot(
            linearSpeed = SetupManger.Robot.startNavigationLinearSpeed,
            onLinearSpeed = {
                SetupManger.Robot.startNavigationLinearSpeed = it
                notifyView()
            },
            angularSpeed = SetupManger.Robot.startNavigationAngularSpeed,
            onAngularSpeed = {
                SetupManger.Robot.startNavigationAngularSpeed = it
                notifyView()
            },
            NaviTimeoutTime = SetupManger.Robot.startNavigationTimeoutSec,
            onNaviTimeoutTime = {
                SetupManger.Robot.startNavigationTimeoutSec = it
                notifyView()
            },
            poiList = poiList,
            necessaryPoiList = necessaryPoiList,
            batteryLimitRange = BatteryCheckerObj.boundaryBatteryLevel,
            onBatteryLimitRange = {
                BatteryCheckerObj.boundaryBatteryLevel = it
                notifyView()
            }
        )
    /**
     * Returns a sorted copy, so RobotObj.poiList itself is never reordered.
     */
    private val poiList: Array<String>
        get(){
            val list = ArrayList<String>()
            list.addAll(RobotObj.poiList)
            list.sort()
            return  list.toTypedArray()
        }

        /**
         * Sorting before distinct puts equal names next to each other; distinct then keeps one
         * copy, so an initPosPoi that is also required appears only once.
         */
        private val necessaryPoiList: Array<String>
        get(){
            val list = ArrayList<String>()
            list.add(SetupManger.Open.Move.initPosPoi)
            list.addAll(ContentsManager.necessaryPoiArray)
            list.sort()
            return  list.distinct().toTypedArray()
        }
}
