/*
 * Hosts the app's Compose UI in an activity locked to landscape. On create it asks for storage and
 * overlay permissions, initialises the profile and scene managers, and then sets the content.
 * Lifecycle callbacks pass the pause state to ProcessObj and log through DevelObj. Each user
 * interaction resets the idle timer, and resuming unbinds the floating overlay button service
 * owned by the application.
 */
package com.alrolor.minibasic

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alrolor.minibasic.data.ApplicationObj
import com.alrolor.minibasic.data.IdleCheckerObj
import com.alrolor.minibasic.data.ProcessObj
import com.alrolor.minibasic.data.ProcessObj.Pause
import com.alrolor.minibasic.data.ProfileManager
import com.alrolor.minibasic.data.devel.DevelObj
import com.alrolor.minibasic.data.scene.SceneManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 10
        private const val REQUEST_CODE_OVERLAY_PERMISSION = 11
    }

    /**
     * isAllPermissionsGranted returns true only when both entries are granted.
     */
    private val requiredPermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private fun isAllPermissionsGranted(): Boolean {
        return requiredPermissions.all { permission ->
            ContextCompat.checkSelfPermission(
                baseContext,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_PERMISSIONS, REQUEST_CODE_OVERLAY_PERMISSION -> {
                // An empty result array skips the check. Otherwise, if a storage permission is
                // still missing, a long toast is shown and the activity closes.
                if (grantResults.isNotEmpty() && !isAllPermissionsGranted()) {
                    Toast.makeText(this, "앱 실행에 필요한 필요 권한을 획득하지 못 했습니다.", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Sets the Activity pause flag to true, and onResume passes false for the same key.
        ProcessObj.pause(Pause.Activity, true)
        DevelObj.generalDevel.log("MainActivity::onPause()")
    }

    override fun onResume() {
        super.onResume()
        ProcessObj.pause(Pause.Activity, false)
        DevelObj.generalDevel.log("MainActivity::onResume()")
        // Once the activity is back in front, the floating button is removed. The call does
        // nothing when no bind is recorded.
        ApplicationObj.mainApp.unbindOverlayButtonService()
    }

    override fun onUserInteraction() {
        // Runs for every key, touch or trackball event sent to the activity.
        IdleCheckerObj.resetUserInterfaceTime()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE // force landscape
        Log.d(MainActivity::class.java.simpleName, "======================");

        DevelObj.generalDevel.log("MainActivity::onCreate()")
        DevelObj.generalDevel.log("${resources.displayMetrics.widthPixels} x ${resources.displayMetrics.heightPixels} : ${resources.displayMetrics.density}")
        // The real size is logged first and then replaced with a fixed 1920 x 1080. The density is
        // left unchanged.
        resources.displayMetrics.widthPixels = 1920
        resources.displayMetrics.heightPixels = 1080

        if (!isAllPermissionsGranted()) {
            ActivityCompat.requestPermissions(this, requiredPermissions, REQUEST_CODE_PERMISSIONS)
        }

        // When drawing over other apps is not allowed, the system settings screen for this package
        // is opened.
        if (!Settings.canDrawOverlays(this)) {
            val intent =
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
        }

        // Init Profile
        ProfileManager.init(this, this.resources.getString(R.string.app_name));

        // Init Scene
        MainScope().launch {
            // MainScope dispatches to the main thread, so this init may run only after onCreate
            // returns and setContent has run.
            SceneManager.init(this, ProcessObj);
        }

        setContent {
            MiniBasicApp()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DevelObj.generalDevel.log("MainActivity::onDestroy()")
    }
}
