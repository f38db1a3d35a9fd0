/*
 * Shows a robot's POIs in a bordered scrolling list, one text row each, in poiArray order. Any
 * name not found in necessaryPoiArray gets a yellow suffix, so unused POIs stay listed but stand
 * out.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

class PoiListItem(private val robotAdminView: AdminView.Robot)
{
    @Composable
    fun LazyItemScope.Content()
    {
        // The fixed height matters if the enclosing lazy list scrolls vertically, since a nested
        // LazyColumn cannot take unbounded height there.
        LazyColumn(Modifier
            .fillMaxWidth()
            .height(150.dp)
            .border(1.dp, Color.Gray))
        {
            // Items have no keys, so a duplicate name is simply listed twice.
            robotAdminView.poiArray.forEach { it ->
                item()
                {
                    AdminText(text = buildAnnotatedString {
                        append(it)
                        if (!robotAdminView.necessaryPoiArray.contains(it))
                        {
                            withStyle(style = SpanStyle(color = Color.Yellow)) {
                                append(" (미사용)")
                            }
                        }
                    })
                }
            }
        }
    }
}
