package com.obtavik.veiw

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.brararex.busroutes.R
import com.brararex.busroutes.utils.AppController
import com.brararex.busroutes.utils.LocaleContextWrapper
import lib.permission.helper.PermissionManager

open class BaseActivity: AppCompatActivity() {

    private val tag: String = BaseActivity::class.java.simpleName

    private lateinit var progressDialog: ProgressDialog

    private fun initProgressDialog(notCancelable: Boolean) {
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage(resources.getString(R.string.please_wait))
        // The dialog is non-cancelable whatever notCancelable holds.
        progressDialog.setCancelable(false)
        if (notCancelable) {
            progressDialog.setCancelable(false)
        }
    }
    override fun attachBaseContext(newBase: Context?) {
        // The context is wrapped before super receives it, so resource lookups in this activity
        // use the locale from AppController.language.
        super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(newBase, AppController.language))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initProgressDialog(false)
    }


    /**
     * Hands the answer to a permission asked through PermissionManager to the callback waiting for it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        Log.e(tag, "onStart")
    }
}
