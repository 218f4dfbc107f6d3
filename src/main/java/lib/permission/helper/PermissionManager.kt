/*
 * Keeps runtime permission requests matched to their callbacks. requestPermission answers at once
 * when the permission is already held or no activity is given. Otherwise it stores the callback
 * under a fresh request code before asking the system. onRequestPermissionsResult, fed by the
 * activity, removes that callback and calls it once. init must run first, since every permission
 * check uses the stored application context.
 */
package lib.permission.helper

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for runtime permissions through an activity and hands the answer, which the activity passes
 * on from onRequestPermissionsResult, to the callback that waits for it.
 */
object PermissionManager {

    /**
     * Read before init, this lateinit property throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    /**
     * Grows by one per request, so overlapping requests each find their own callback; the first
     * request uses code 1.
     */
    private var nextRequestCode = 1
    private val waiting = HashMap<Int, PermissionCallback>()

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED

    fun shouldShowRationale(activity: Activity?, permission: String): Boolean =
        activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    fun requestPermission(activity: Activity?, permission: String, callback: PermissionCallback) {
        // An already held permission skips the system dialog and grants immediately.
        if (hasPermission(permission)) {
            callback.onPermissionGranted()
            return
        }
        // Without an activity nothing can be asked, so the answer is denial.
        if (activity == null) {
            callback.onPermissionDenied()
            return
        }
        val requestCode = nextRequestCode++
        waiting[requestCode] = callback
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Removing the entry means a repeated or foreign request code finds nothing and is
        // ignored.
        val callback = waiting.remove(requestCode) ?: return
        // An empty result array, as when the request is interrupted, counts as denial; so does any
        // single refused permission.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.onPermissionGranted()
        } else {
            callback.onPermissionDenied()
        }
    }
}
