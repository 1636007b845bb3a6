/*
 * Shows an AlertDialog with one text field and add and cancel buttons. On add, the trimmed text
 * goes to the EmailDialogCallback passed to the constructor and the dialog closes. If the text is
 * blank, an error is shown and the dialog stays open. Cancel only closes the dialog. The callback
 * is held in a field set at construction, so the caller must supply it when creating the fragment.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.sytanix.mpos.R
import f.x.UiHelpers

class EmailDialog(emailInterface: EmailDialogCallback) : DialogFragment() {

    val listener: EmailDialogCallback = emailInterface

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: FragmentActivity? = getActivity()
        var dialog: AlertDialog? = null
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            val inflater: LayoutInflater = LayoutInflater.from(activity)
            val view: View = inflater.inflate(R.layout.email_dialog, null)
            val emailText: EditText = view.findViewById(R.id.emailText)

            builder.setView(view)

            // Both handlers receive this fragment explicitly and reach the listener and the shown
            // dialog through it.
            view.findViewById<Button>(R.id.addBtn).setOnClickListener { view -> onAddClicked(emailText, this@EmailDialog, view) }
            view.findViewById<Button>(R.id.cancelBtn).setOnClickListener { view -> onCancelClicked(this@EmailDialog, view)}


            dialog = builder.create()
        }
        // With no hosting activity no dialog is built, so this throws rather than return null.
        if (dialog == null) throw IllegalStateException("Activity cannot be null")
        return dialog
    }

    private fun onAddClicked(emailText: EditText, dialog: EmailDialog, view: View) {
        val email: String = emailText.getText().toString()
        if (email.trim().length > 0) {
            dialog.listener.onEmailEntered(email.trim())
            dialog.getDialog()?.cancel()
        } else {
            UiHelpers.showError(dialog.requireContext(), dialog.getString(R.string.empty_fields))
        }
    }

    private fun onCancelClicked(dialog: EmailDialog, view: View) {
        dialog.getDialog()?.cancel()
    }



    interface EmailDialogCallback {
        fun onEmailEntered(email: String?)
    }
}
