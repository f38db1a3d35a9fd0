package com.alrolor.minibasic

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.alrolor.minibasic.data.ApplicationObj

class MainApp : Application() {

    override fun onCreate() {
        super.onCreate()
        Log.d("aaaaa", "app:onCreate")
        ApplicationObj.init(this)


    }

    override fun onTerminate() {
        super.onTerminate()
        Log.d("aaaaa", "app:onTerminate")
    }

    // Overlay Button Service
    var overlayButtonService:OverlayButtonService? = null
    var isOverlayButtonService:Boolean = false
    val overlayButtonServiceConnection: ServiceConnection = object: ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Log.d(MainActivity::class.java.simpleName, "onServiceConnected: $name")
            // Assumes the service returns its own binder type; any other binder throws here.
            overlayButtonService = (service as OverlayButtonService.OverlayButtonBinder).overlayButtonService
            overlayButtonService?.setOnClick {
                val packageName = "com.alrolor.minibasic"
                var intent = packageManager.getLaunchIntentForPackage(packageName)
                if (intent != null) {
                    // Starting an activity from the application context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent);
                }
                // Once the app is back in front, the overlay button is released.
                unbindOverlayButtonService();
            }
            // Set only after connecting, so an unbind before the connection completes is skipped.
            isOverlayButtonService = true
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.d(MainActivity::class.java.simpleName, "onServiceDisconnected: $name")
            isOverlayButtonService = false
        }
    }

    fun bindOverlayButtonService() {
        val intent = Intent(this, OverlayButtonService::class.java)
        bindService(intent, overlayButtonServiceConnection, Context.BIND_AUTO_CREATE);
    }

    fun unbindOverlayButtonService() {
        // unbindService throws if the connection is not bound; the flag prevents unbinding twice.
        if(isOverlayButtonService) {
            unbindService(overlayButtonServiceConnection);
            isOverlayButtonService = false
        }
    }
}
