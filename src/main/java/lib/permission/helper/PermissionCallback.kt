package lib.permission.helper

/**
 * Told once whether a permission asked through PermissionManager was granted.
 */
interface PermissionCallback {
    fun onPermissionGranted()
    fun onPermissionDenied()
}
