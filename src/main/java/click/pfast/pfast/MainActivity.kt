/*
 * Hosts the Flutter UI, adds the live player plugins to the engine and answers keep-screen-awake
 * requests from Dart over a method channel. enable, disable and reassert become action codes 0, 1
 * and 2, which are handed to a MainActivityRunnable on the UI thread. Each call is acknowledged
 * before that runnable runs. setKeepAwake records the requested state in keepAwake and applies it
 * to the window flag, the view tree and the power manager, and onResume applies it again while
 * keepAwake is true.
 */
package click.pfast.pfast

import android.content.Context
import android.os.PowerManager
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import app.live.LivePlayerPlugin
import app.live.MainActivityRunnable
import app.live.NativeLivePlugin

class MainActivity : FlutterActivity() {
    @JvmField
    val channelName = "pfast/keep_awake"
    @JvmField
    var keepAwake = false

    companion object {
        const val DEFAULT_FLAG = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON

        /**
         * Sets keepScreenOn on view and, depth first, on every descendant; views added later are
         * not covered.
         */
        @JvmStatic
        fun setKeepScreenOnRecursive(view: View, on: Boolean) {
            view.keepScreenOn = on
            if (view is ViewGroup) {
                val c = view.childCount
                for (i in 0 until c) {
                    setKeepScreenOnRecursive(view.getChildAt(i), on)
                }
            }
        }
    }

    /**
     * Reports user activity to PowerManager through reflection, trying the (long, boolean)
     * userActivity overload first and then the (long, int, int) one. Any other failure, including
     * one from the invocation itself, is ignored.
     */
    fun pokeUserActivity() {
        try {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            try {
                // Try the (long, boolean) signature first
                val m = PowerManager::class.java.getMethod(
                    "userActivity",
                    java.lang.Long.TYPE,
                    java.lang.Boolean.TYPE
                )
                m.invoke(pm, SystemClock.uptimeMillis(), java.lang.Boolean.FALSE)
            } catch (_: NoSuchMethodException) {
                // Fallback: (long when, int event, int flags)
                val m = PowerManager::class.java.getMethod(
                    "userActivity",
                    java.lang.Long.TYPE,
                    java.lang.Integer.TYPE,
                    java.lang.Integer.TYPE
                )
                m.invoke(pm, SystemClock.uptimeMillis(), 0, 0)
            }
        } catch (_: Exception) {
            // Best effort only.
        }
    }

    /**
     * keepAwake is stored before any window call, so onResume reapplies the request even if
     * applying it here failed. Each try block fails on its own without skipping the other, and
     * user activity is poked only when turning on.
     */
    fun setKeepAwake(on: Boolean) {
        keepAwake = on
        try {
            if (on) window.addFlags(DEFAULT_FLAG) else window.clearFlags(DEFAULT_FLAG)
        } catch (_: Exception) {}
        // Reinforce at the decor level
        try {
            window.decorView.keepScreenOn = on
            val content = findViewById<View>(android.R.id.content)
            if (content != null) setKeepScreenOnRecursive(content, on)
        } catch (_: Exception) {}
        if (on) pokeUserActivity()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(LivePlayerPlugin())
        flutterEngine.plugins.add(NativeLivePlugin())
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName).setMethodCallHandler { call, result ->
            val action = when (call.method) {
                "enable" -> 0
                "disable" -> 1
                "reassert" -> 2
                else -> -1
            }
            if (action < 0) {
                // Unknown methods get notImplemented and queue no runnable.
                result.notImplemented()
            } else {
                runOnUiThread(MainActivityRunnable(this, action))
                result.success(null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only reasserts keep-awake on return to the foreground; a false state clears nothing
        // here.
        if (keepAwake) setKeepAwake(true)
    }
}
