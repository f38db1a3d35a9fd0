package com.alrolor.minibasic

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * "Runs" the app: `mvn -q test -Dtest=RunApp [-Dapp.seconds=60]`. Starts MainActivity under Robolectric
 * with the sample contents and map, advances the clock, prints each scene it passes through and saves a
 * PNG per scene in target/screenshots/ (its name matches no test pattern, so `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class RunApp {
    @Test
    fun run() {
        AppRunner.writeSample()
        val controller = AppRunner.start()
        // The property is in seconds; the default "60" gives 60 000 ms of clock time.
        val seconds = System.getProperty("app.seconds", "60").toLong()
        var last = ""
        var count = 0
        // The check always returns false, so the run lasts the full time. A scene shown for less
        // than one 100 ms step can be missed.
        AppRunner.runUntil(seconds * 1000) {
            val scene = AppRunner.sceneName()
            if (scene != last) {
                // These 300 ms are not counted in runUntil's total.
                AppRunner.advance(300) // let the new scene compose
                last = scene
                // For example, the third scene, if named Stand, is saved as
                // target/screenshots/03-Stand.png.
                val file = File("target/screenshots/%02d-%s.png".format(++count, scene))
                AppRunner.screenshot(controller, file)
                println("scene: $scene -> $file")
            }
            false
        }
        controller.pause().stop().destroy()
    }
}
