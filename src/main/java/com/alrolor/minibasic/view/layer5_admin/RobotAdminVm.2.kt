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

@Composable
fun RobotAdminScreen(
    robotAdminView: AdminView.Robot
) {
    // remember has no keys, so these values are taken from robotAdminView only on first
    // composition. A later robotAdminView with different values does not reset them.
    var mLinearSpeed by remember { mutableFloatStateOf(robotAdminView.linearSpeed) }
    var mAngularSpeed by remember { mutableFloatStateOf(robotAdminView.angularSpeed) }
    var mTimeout by remember { mutableIntStateOf(robotAdminView.timeout) }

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
                        // The speed is shown with two decimals, so 0.5 appears as "0.50".
                        append("%.2f".format(mLinearSpeed))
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
            // The editor receives both the remembered value and the value from robotAdminView.
            linearSpeedEditor(
                mLinearSpeed = mLinearSpeed,
                linearSpeed = robotAdminView.linearSpeed
            )
        }

        item {
            timeoutEditor(
                mTimeout = mTimeout
            )
        }

        item {
            // The detail row likewise gets the remembered timeout next to the one from
            // robotAdminView.
            timeoutDetail(
                mTimeout = mTimeout,
                timeout = robotAdminView.timeout
            )
        }

        item {
            robotSummary(robotAdminView)
        }
        item {
            robotDetails(robotAdminView)
        }

        item {
            robotAdminSingleton1()
        }
        item {
            robotNotes(robotAdminView)
        }
        item {
            robotAdminSingleton2()
        }

        item {
            // The inner list gets a fixed 150 dp height because a vertically scrolling list nested
            // inside another one must have a bounded height; without it Compose throws when the
            // outer column measures this item.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .border(
                        width = 1.dp,
                        color = Color.Gray
                    )
            ) {
                // The inner list is built in necessaryPoiArray order and creates one item per
                // entry. An empty array leaves an empty bordered box.
                robotAdminView.necessaryPoiArray.forEach { necessaryPoi ->
                item {
                    AdminText(
                        buildAnnotatedString {
                            append("$necessaryPoi")
                            // Every required POI that is absent from poiArray gets a red "missing"
                            // suffix. Entries that are present are listed without a marker.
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
