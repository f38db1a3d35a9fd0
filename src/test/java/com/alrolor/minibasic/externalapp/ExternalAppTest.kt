/*
 * Drives the external-app list under Robolectric, using a package manager where only one of the
 * two listed apps is installed with a launcher activity. A bind-service hook hands the test's own
 * OverlayButtonService binder to whoever binds it. Picking the uninstalled entry must leave
 * activities, bindings and the scene untouched. Picking the installed one must start its launch
 * intent and bind the service. The overlay's ImageView button, found through the shadow window
 * manager, then relaunches MainActivity and unbinds, and the test plays the system's onUnbind
 * itself before resuming the activity.
 */
package com.alrolor.minibasic.externalapp

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.view.WindowManager
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.MainActivity
import com.alrolor.minibasic.MainApp
import com.alrolor.minibasic.OverlayButtonService
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class ExternalAppTest {
    @Test
    fun anInstalledAppLaunchesWithTheOverlayButtonWhichBringsThisAppBack() {
        val app = ApplicationProvider.getApplicationContext<MainApp>()
        // app1 (com.example.app1) is installed with a launcher activity; app2 is not
        val app1Main = ComponentName("com.example.app1", "com.example.app1.Main")
        // Registering the package, the activity and a MAIN/LAUNCHER filter is what lets the
        // package manager resolve a launch intent for app1; app2 gets none of these.
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = app1Main.packageName })
            addActivityIfNotPresent(app1Main)
            addIntentFilterForActivity(app1Main, IntentFilter(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            })
        }
        // the system's part of binding: the service made, its binder handed to whoever binds it
        val service = Robolectric.buildService(OverlayButtonService::class.java).create().get()
        // Maps the service's component to this binder, so a bindService for it connects to the
        // instance built above, which the assertSame further down checks.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, OverlayButtonService::class.java),
            service.onBind(Intent(app, OverlayButtonService::class.java))
        )

        // 4 is the position of 외부 앱 in the home slot order that GuideStandTest asserts.
        val controller = AppRunner.openContents(4)
        assertTrue(AppRunner.runUntilScene("ExternalAppList", 5_000))
        fun list() = SceneManager.sceneViewSf.value as SceneView.ExternalAppList
        assertEquals(listOf("앱1", "앱2"), list().externalAppContents.externalAppList.map { it.name })
        AppRunner.advance(300)
        AppRunner.screenshotLoaded(controller, File("target/screenshots/external-app-list.png"))

        // not installed: nothing launches, nothing is bound, the list stays
        list().onExternalAppIndex(1)
        AppRunner.advance(500)
        // nextStartedActivity consumes the recorded intent, so the later read after the installed
        // pick sees only that launch.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
        assertEquals("ExternalAppList", AppRunner.sceneName())

        // installed: its launch intent starts and the overlay button service is bound
        list().onExternalAppIndex(0)
        AppRunner.advance(500)
        val launched = shadowOf(app).nextStartedActivity
        assertEquals(app1Main, launched.component)
        // Read as (flags and NEW_TASK) != 0, since the infix and binds tighter than !=.
        assertTrue(launched.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(listOf(app.overlayButtonServiceConnection), shadowOf(app).boundServiceConnections)
        assertSame(service, app.overlayButtonService)
        assertTrue(app.isOverlayButtonService)
        assertEquals("ExternalAppList", AppRunner.sceneName())
        controller.pause() // the other app is in front
        AppRunner.advance(2_000)

        // the floating button over the other app relaunches this app and unbinds
        val windowManager = service.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Lists the views the service added through its window manager; the floating button is the
        // only ImageView expected among them.
        fun buttons() = Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.filterIsInstance<ImageView>()
        // single() fails when no button or more than one was added; performClick returns true only
        // when a click listener ran.
        assertTrue(buttons().single().performClick())
        val back = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName(app, MainActivity::class.java), back.component)
        assertEquals(listOf(app.overlayButtonServiceConnection), shadowOf(app).unboundServiceConnections)
        assertFalse(app.isOverlayButtonService)
        // the system then unbinds the service: the button goes away; this app is in front again
        service.onUnbind(Intent(app, OverlayButtonService::class.java))
        assertTrue(buttons().isEmpty())
        controller.resume()
        AppRunner.advance(500)
        assertEquals("ExternalAppList", AppRunner.sceneName())
    }
}
