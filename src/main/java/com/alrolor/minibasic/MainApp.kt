/*
 * The Application class initialises ApplicationObj at start and owns the binding to
 * OverlayButtonService. Binding creates the service, which shows a floating icon. Once connected,
 * a click on the icon relaunches the app and unbinds, and unbinding removes the icon.
 * isOverlayButtonService tracks whether a bind is outstanding, so unbindService is reached only
 * once per bind.
 */
package com.alrolor.minibasic

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.PixelFormat
import android.os.Binder
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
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
    /**
     * True from an accepted bindService call until an unbind or a disconnect.
     */
    var isOverlayButtonService:Boolean = false
    val overlayButtonServiceConnection: ServiceConnection = object: ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Log.d(MainActivity::class.java.simpleName, "onServiceConnected: $name")
            // The binder comes from OverlayButtonService.onBind, so the service instance is
            // reached directly through it.
            overlayButtonService = (service as OverlayButtonService.OverlayButtonBinder).overlayButtonService
            overlayButtonService?.setOnClick {
                val packageName = "com.alrolor.minibasic"
                // NEW_TASK is added because the launch comes from the application context and not
                // from an activity.
                var intent = packageManager.getLaunchIntentForPackage(packageName)
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent);
                }
                unbindOverlayButtonService();
            }
            // Already set when the bind is made, so an unbind before the connection completes unbinds.
            isOverlayButtonService = true
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.d(MainActivity::class.java.simpleName, "onServiceDisconnected: $name")
            // Called when the service's process is lost. Clearing the flag makes a later unbind do
            // nothing.
            isOverlayButtonService = false
        }
    }

    fun bindOverlayButtonService() {
        val intent = Intent(this, OverlayButtonService::class.java)
        // BIND_AUTO_CREATE creates the service if needed, which runs onBind and adds the button.
        // The return value records whether the bind was accepted.
        isOverlayButtonService = bindService(intent, overlayButtonServiceConnection, Context.BIND_AUTO_CREATE);
    }

    fun unbindOverlayButtonService() {
        if(isOverlayButtonService) {
            unbindService(overlayButtonServiceConnection);
            isOverlayButtonService = false
        }
    }
}

/**
 * While bound, shows a floating button (the app icon) over other apps; a click runs the callback
 * given to setOnClick. The button is removed on unbind.
 */
class OverlayButtonService : Service() {
    inner class OverlayButtonBinder : Binder() {
        val overlayButtonService: OverlayButtonService get() = this@OverlayButtonService
    }

    private var onClick: () -> Unit = {}
    private var button: ImageView? = null

    fun setOnClick(onClick: () -> Unit) {
        this.onClick = onClick
    }

    override fun onBind(intent: Intent?): IBinder {
        button = ImageView(this).apply {
            setImageResource(R.drawable.mini_basic_icon)
            // The listener reads onClick at click time, so a handler set after onBind still takes
            // effect.
            setOnClickListener { onClick() }
        }
        (getSystemService(WINDOW_SERVICE) as WindowManager).addView(button, WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.TOP or Gravity.START })
        return OverlayButtonBinder()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        button?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        button = null
        // Returning false means onRebind is not called for later binds.
        return false
    }
}
