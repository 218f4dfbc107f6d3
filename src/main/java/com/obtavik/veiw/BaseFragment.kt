/*
 * Gives subclasses a wait dialog, error alerts and toasts, all built on the hosting activity.
 * onCreate creates the progress dialog, so showProgressDialog and dismissProgressDialog work only
 * after it has run, and an earlier call throws on the uninitialized lateinit. showErrorDialog
 * shows the connection error string when it is given an empty message.
 */
package com.obtavik.veiw

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.brararex.busroutes.R
import kotlin.jvm.internal.Ref

open class BaseFragment: Fragment() {

    private val tag: String = BaseFragment::class.java.simpleName

    private lateinit var progressDialog: ProgressDialog


    private fun initProgressDialog(notCancelable: Boolean) {
        progressDialog = ProgressDialog(activity)
        progressDialog.setMessage(resources.getString(R.string.please_wait))
        if (notCancelable) {
            progressDialog.setCancelable(false)
        }
    }

    /**
     * The isShowing check means a dialog that is not showing is left alone.
     */
    open fun dismissProgressDialog() {
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    open fun showErrorDialog(msg: String) {
        val builder = AlertDialog.Builder(activity)
        if (msg.isEmpty()) builder.setMessage(getString(R.string.internet_connection_error))
        else builder.setMessage(msg)
        builder.setCancelable(true)
        // The listener is built before the dialog exists, so it gets this holder and reads the
        // dialog from it only when OK is pressed.
        val dialogRef = Ref.ObjectRef<AlertDialog?>()
        builder.setNegativeButton(getString(android.R.string.ok),
                AlertDismissListener(dialogRef))
        dialogRef.element = builder.create()
        dialogRef.element?.show()
    }

    open fun showProgressDialog() {
        progressDialog.show()
    }
    open fun showToast(msg:String,duration: Int){
        val toast = Toast.makeText(activity,msg,duration)
        toast.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing false skips setCancelable, so the dialog keeps the default of being cancelable.
        initProgressDialog(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        Log.e(tag, "onStart")
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
