package com.alrolor.minibasic

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import java.io.File

/**
 * Starts the app as a person would on the robot: the sample contents.txt and the robot's map in
 * <external storage>/MiniBasic/, permissions granted, MainActivity launched; then advances the
 * main looper's clock (the scenes' coroutines and the stand-in robot run on it).
 */
object AppRunner {
    /**
     * A getter, so each use looks up the storage directory again rather than keeping the first
     * one.
     */
    val dir: File get() = File(Environment.getExternalStorageDirectory(), "MiniBasic")

    /** Writes the sample contents, the map and a small image for every picture the sample names. */
    fun writeSample() {
        dir.mkdirs()
        for (name in listOf("contents.txt", "places.txt")) {
            // The !! fails at once when a sample file is missing from the test resources.
            File(dir, name).writeBytes(javaClass.getResourceAsStream("/sample/$name")!!.readBytes())
        }
        val colors = listOf(Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA, Color.CYAN, Color.YELLOW)
        listOf("dev.png", "arrive.png", "menu1.png", "menu2.png", "icon1.png", "icon2.png", "info1.png",
            "point1.png", "point2.png", "app1.png", "app2.png", "logo.png").forEachIndexed { i, name ->
            val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
            // Six colours over twelve names: index i gets colour i % 6, so dev.png (0) and
            // point1.png (6) are both red.
            bitmap.eraseColor(colors[i % colors.size])
            // PNG is lossless, so the quality argument 100 has no effect.
            File(dir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /** Starts the app; [operation] is saved first as the admin's operation setting (default: rest). */
    fun start(operation: ModeOperationObj.ModeOperation? = null): ActivityController<MainActivity> {
        val app = ApplicationProvider.getApplicationContext<MainApp>()
        if (operation != null) {
            // commit() writes synchronously, so the setting is stored before the activity is
            // built. The key and the ordinal must match what the app reads; reordering
            // ModeOperation changes what a stored number means.
            app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putInt("ModeOperationObj::OperationMode", operation.ordinal).commit()
        }
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        ShadowSettings.setCanDrawOverlays(true)
        // frames only when the clock is advanced: an endless animation would otherwise run the clock on
        ShadowChoreographer.setPaused(true)
        // setup() runs create, start, postCreate and resume, then makes the activity visible.
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Guide mode: waits for the standby scene, taps it and chooses [slot] on the contents home. */
    fun openContents(slot: Int): ActivityController<MainActivity> {
        writeSample()
        val controller = start(ModeOperationObj.ModeOperation.ALWAYS_GUIDE)
        check(runUntilScene("Stand")) { "no Stand scene" }
        (SceneManager.sceneViewSf.value as SceneView.Stand).onClick()
        check(runUntilScene("ContentsHome", 5_000)) { "no ContentsHome scene" }
        (SceneManager.sceneViewSf.value as SceneView.ContentsHome).onContents(slot)
        return controller
    }

    fun sceneName(): String = SceneManager.sceneViewSf.value?.javaClass?.simpleName ?: "-"

    /**
     * Runs the main looper's tasks that fall due within the next [ms] of clock time.
     */
    fun advance(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

    /** Advances the clock in steps until [done] holds; false when [maxMs] of clock time passed first. */
    fun runUntil(maxMs: Long, stepMs: Long = 100, done: () -> Boolean): Boolean {
        // t counts clock time, not wall time: with maxMs 2000 and stepMs 100 there are at most 20
        // steps. If done() already holds, it returns true without advancing.
        var t = 0L
        while (!done()) {
            if (t >= maxMs) return false
            advance(stepMs)
            Thread.sleep(5) // lets work on other threads (file reads, sockets) go on
            t += stepMs
        }
        return true
    }

    fun runUntilScene(name: String, maxMs: Long = 60_000): Boolean = runUntil(maxMs) { sceneName() == name }

    /** Taps the screen at ([x], [y]) px (the 1920x1080 layout units at the tests' qualifiers), then lets it settle. */
    fun tap(controller: ActivityController<MainActivity>, x: Float, y: Float) = tap(controller.get().window.decorView, x, y)

    /**
     * Taps the control that shows [text] (a button, a menu item), in the newest window that has it: a
     * dropdown's menu is a popup window over the activity's.
     */
    fun tapText(text: String) {
        // The newest window is last in windowViews, so reversing the list tries a popup before the
        // activity it covers.
        for (window in WindowManagerGlobal.getInstance().windowViews.reversed()) {
            // Windows without a compose root have no semantics and are skipped.
            val root = findView(window, ViewRootForTest::class.java) ?: continue
            // The merged tree is searched, so a button's label text is found on the button's own
            // node.
            val node = root.semanticsOwner.getAllSemanticsNodes(true).firstOrNull { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
            } ?: continue
            // Window coordinates, matching the window root that the touch is sent to.
            val center = node.boundsInWindow.center
            return tap(window, center.x, center.y)
        }
        // Throws IllegalStateException when no window shows the text.
        error("no \"$text\" on screen")
    }

    private fun tap(root: android.view.View, x: Float, y: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        // Down and up at the same point, 50 ms apart, with no meta keys.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        advance(300)
    }

    /** The first view of [type] in the window (e.g. a scene's VideoView), or null. */
    fun <T : android.view.View> findView(controller: ActivityController<MainActivity>, type: Class<T>): T? =
        findView(controller.get().window.decorView, type)

    /** The first view under [root] that is a [type] (a class or an interface such as a compose root's), or null. */
    private fun <T : Any> findView(root: android.view.View, type: Class<T>): T? = if (type.isInstance(root)) type.cast(root)
        else (root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findView(g.getChildAt(it), type) } }

    /**
     * [screenshot] with the images of the screen: an image (Coil) starts loading once it is drawn, on
     * another thread (the first one of a run takes seconds), and shows once the views are drawn again.
     */
    fun screenshotLoaded(controller: ActivityController<MainActivity>, file: File) {
        // The first shot draws the views, and that draw starts the image loads.
        screenshot(controller, file)
        repeat(2) {
            // Each round gives 20 × 10 ms = 200 ms of clock and about 1.4 s of wall time for the
            // loader threads. It then redraws and takes a new shot over the same file, so the file
            // keeps the last one.
            repeat(20) { advance(10); Thread.sleep(70) }
            controller.get().window.decorView.invalidate()
            advance(20)
            screenshot(controller, file)
        }
    }

    fun screenshot(controller: ActivityController<MainActivity>, file: File) {
        val root = controller.get().window.decorView
        // createBitmap throws if the decor view has no size yet (width or height 0).
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Uses absoluteFile because a bare name such as "x.png" has no parent.
        file.absoluteFile.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
