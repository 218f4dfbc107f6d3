package lib.ui.setup

import android.app.Activity
import android.view.WindowManager

/**
 * Window setup shared by the map screens: the keyboard stays hidden until a field is touched.
 */
object ActivitySetup {
    fun setUp(activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }
}
