/*
 * Checks that ContentsManager.load parses the sample contents written by AppRunner into typed
 * slots, in file order. It also checks the standby, promote and logo settings. ProfileManager is
 * initialised before loading, and no display qualifiers are set because nothing is drawn. Spot
 * checks read one field per slot kind, including one accompany place with an info page and one
 * without.
 */
package com.alrolor.minibasic.contents

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.ProfileManager
import com.alrolor.minibasic.data.contents.AccompanyContents
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.contents.DocentContents
import com.alrolor.minibasic.data.contents.ExternalAppContents
import com.alrolor.minibasic.data.contents.IconInfoContents
import com.alrolor.minibasic.data.contents.MenuInfoContents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentsManagerTest {
    @Test
    fun loadReadsEverySlotKindInFileOrderWithStandbyPromoteAndLogo() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        ProfileManager.init(context, "MiniBasic")
        AppRunner.writeSample()

        ContentsManager.load(context)

        val slots = ContentsManager.contentsList
        // There are five slots, one per kind, in the order the sample file lists them.
        assertEquals(
            listOf(AccompanyContents::class, MenuInfoContents::class, IconInfoContents::class,
                DocentContents::class, ExternalAppContents::class),
            slots.map { it::class }
        )
        assertEquals(listOf("동행 안내", "이용 정보", "아이콘 정보", "도슨트", "외부 앱"), slots.map { it.name })
        val places = (slots[0] as AccompanyContents).placeList
        // 13 places: the accompany tests page them as 12 on page 0 and 1 on page 1.
        assertEquals(13, places.size)
        assertEquals("여기는 /h개발실/입니다.\n반갑습니다.", places[0].page!!.desc)
        // Place 1 has no page but has a dest image, which is the case the start-move popup test
        // and the arrival image test rely on.
        assertNull(places[1].page)
        assertEquals("arrive.png", places[1].destImage)
        assertEquals(2, (slots[1] as MenuInfoContents).menuInfoList[1].subMenuInfoArr.size)
        assertEquals("movie.mp4", (slots[2] as IconInfoContents).iconInfoList[1].contentsImage)
        // The first docent course visits 순찰1 and then 순찰2, the points the tour test records.
        assertEquals(listOf("순찰1", "순찰2"), (slots[3] as DocentContents).docentList[0].pointList.map { it.poi })
        assertEquals("com.example.app2", (slots[4] as ExternalAppContents).externalAppList[1].packageName)
        assertEquals(listOf("standby.mp4"), ContentsManager.standbyContents.movieList)
        assertEquals(3, ContentsManager.promoteContents.staySec)
        assertEquals(listOf("순찰1", "순찰2"), ContentsManager.promoteContents.poiList)
        assertEquals("logo.png", ContentsManager.logoImage)
    }
}
