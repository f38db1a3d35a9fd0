/*
 * Builds the robot admin screen's data and draws it. RobotAdminVm reads robot navigation settings,
 * the battery boundary and POI lists from shared singletons into an AdminView.Robot. Each callback
 * in that object writes the new value back to the singleton and then calls notifyView.
 * RobotAdminScreen takes that view, keeps local state for the speed and timeout, and lays out
 * text, slider items and POI lists in a LazyColumn. Each required POI missing from the robot's
 * list is marked in red.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.alrolor.minibasic.data.BatteryCheckerObj
import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.robot.RobotObj

class RobotAdminVm(adminObjVm: AdminObjVm): AdminVm(adminObjVm) {
    override val name: String = "로봇"

    /**
     * The getter builds a new AdminView.Robot on every access, so each read reflects the singleton
     * values at that moment, including those written by the callbacks just before notifyView.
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
            timeout = SetupManger.Robot.startNavigationTimeoutSec,
            onTimeout = {
                SetupManger.Robot.startNavigationTimeoutSec = it
                notifyView()
            },
            poiArray = poiList,
            necessaryPoiArray = necessaryPoiList,
            lowBatteryLevelRange = BatteryCheckerObj.boundaryBatteryLevel,
            onLowBatteryLevelRange = {
                BatteryCheckerObj.boundaryBatteryLevel = it
                notifyView()
            }
        )
    /**
     * Returns a sorted copy, so RobotObj.getPoiList() itself is never reordered.
     */
    private val poiList: Array<String>
        get(){
            val list = ArrayList<String>()
            list.addAll(RobotObj.getPoiList())
            list.sort()
            return  list.toTypedArray()
        }

        /**
         * Merges the initial-position POI with the POIs the contents need, so duplicates between
         * the two sources are possible.
         */
        private val necessaryPoiList: Array<String>
        get(){
            val list = ArrayList<String>()
            list.add(SetupManger.Open.Move.initPosPoi)
            list.addAll(ContentsManager.getNecessaryPoiArray())
            list.sort()
            // distinct runs after the sort and keeps first occurrences, so order stays sorted; for
            // example, ["B","A","B"] sorts to ["A","B","B"] and becomes ["A","B"].
            return  list.distinct().toTypedArray()
        }
}


@Composable
fun RobotAdminScreen(
    robotAdminView: AdminView.Robot
) {
    // remember has no key, so both states take their values from the first view only; later views
    // with different values do not reset them. The same state objects are shared by the header
    // text and the slider items, so the text follows slider changes.
    val mLinearSpeed = remember { mutableFloatStateOf(robotAdminView.linearSpeed) }
    val mTimeout = remember { mutableIntStateOf(robotAdminView.timeout) }

    LazyColumn(
        contentPadding = PaddingValues(horizontal = 30.dp, vertical = 10.dp)
    ) {
        item {
            AdminText(
                buildAnnotatedString {
                    append("이동 속도: ")
                    withStyle(
                        SpanStyle(
                            color = AdminObjVm.highlightTextColor
                        )
                    ) {
                        // Formats to two decimals, for example 0.5 becomes "0.50"; String.format
                        // uses the default locale, so the decimal separator can differ.
                        append("%.2f".format(mLinearSpeed.floatValue))
                    }
                    append(" m/s")
                    withStyle(
                        SpanStyle(
                            color = AdminObjVm.warningTextColor
                        )
                    ) {
                        append("   (경고) 속도가 너무 높으면 위험할 수 있습니다.")
                    }
                }
            )
        }

        item {
            with(RobotAdminLinearSpeedItem(mLinearSpeed, robotAdminView)) { Content() }
        }

        item {
            with(TimeoutTextItem(mTimeout)) { Content() }
        }

        item {
            RobotAdminTimeoutSliderItem(robotAdminView, mTimeout)
        }

        item {
            RobotAdminBatteryNoticeItem(robotAdminView)
        }
        item {
            with(BatteryRangeItem(robotAdminView)) { Content() }
        }

        item {
            AdminText("로봇 POI 목록")
        }
        item {
            with(PoiListItem(robotAdminView)) { Content() }
        }
        item {
            AdminText("콘텐츠에 필요한 POI 목록")
        }

        // A LazyColumn nested in another vertical LazyColumn must have a bounded height, otherwise
        // Compose throws; the fixed 150.dp height meets this and makes the inner list scroll on
        // its own.
        item {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .border(
                        width = 1.dp,
                        color = Color.Gray
                    )
            ) {
                robotAdminView.necessaryPoiArray.forEach { necessaryPoi ->
                item {
                    AdminText(
                        buildAnnotatedString {
                            append("$necessaryPoi")
                            // Each required POI is looked up in poiArray with a linear scan. For
                            // example, if "A" is required but the robot lists only "B", "A" is
                            // shown with the red suffix.
                            if (necessaryPoi !in robotAdminView.poiArray) {
                                withStyle(
                                    SpanStyle(
                                        color = Color.Red
                                    )
                                ) {
                                    append(" (누락됨)")
                                }
                            }
                        },
                    )
                }
                }
            }
        }

    }
}
