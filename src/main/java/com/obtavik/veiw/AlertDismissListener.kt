package com.obtavik.veiw

import android.app.AlertDialog
import android.content.DialogInterface
import kotlin.jvm.internal.Ref

/**
 * Dismisses the dialog held in the given reference.
 */
internal class AlertDismissListener(
        private val dialogRef: Ref.ObjectRef<AlertDialog?>
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        // The reference is set before show(), so it is non-null whenever a button can be clicked.
        dialogRef.element!!.dismiss()
    }
}
