/*
 * Shows an AlertDialog for entering a phone number. The field is prefilled from a "phoneNumber"
 * string in the fragment arguments. On add, the text goes to the SmsDialogCallback given in the
 * constructor and the dialog closes, or an error is shown if the text is blank. Cancel only closes
 * the dialog.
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

class SmsDialog(smsInterface: SmsDialogCallback) : DialogFragment() {

    val listener: SmsDialogCallback = smsInterface

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: FragmentActivity? = getActivity()
        var dialog: AlertDialog? = null
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            val inflater: LayoutInflater = LayoutInflater.from(activity)
            val view: View = inflater.inflate(R.layout.sms_dialog, null)
            builder.setView(view)
            val smsText: EditText = view.findViewById(R.id.smsText)
            // Arguments may be absent, in which case phoneNumber is null.
            val phoneNumber: String? = arguments?.getString("phoneNumber")

            val addBtn: Button =  view.findViewById(R.id.addBtn)
            // A null or empty argument leaves the field with whatever text the layout gives it.
            if (phoneNumber != null && phoneNumber != "") smsText.setText(phoneNumber)
            addBtn.setOnClickListener { view -> onAddClicked(smsText, this@SmsDialog, view) }

            view.findViewById<Button>(R.id.cancelBtn).setOnClickListener { view -> onCancelClicked(this@SmsDialog, view) }


            dialog = builder.create()
        }
        // With no hosting activity no dialog is built, so this throws rather than return null.
        if (dialog == null) throw IllegalStateException("Activity cannot be null")
        return dialog
    }

    private fun onAddClicked(smsText: EditText, dialog: SmsDialog, view: View) {
        val phone: String = smsText.getText().toString()
        // Blankness is tested on the trimmed text, but the untrimmed text is passed on, so " 12 "
        // reaches onPhoneEntered with its spaces.
        if (phone.trim().length > 0) {
            dialog.listener.onPhoneEntered(phone)
            dialog.getDialog()?.cancel()
        } else {
            UiHelpers.showError(dialog.requireContext(), dialog.getString(R.string.empty_fields))
        }
    }

    private fun onCancelClicked(dialog: SmsDialog, view: View) {
        dialog.getDialog()?.cancel()
    }



    interface SmsDialogCallback {
        fun onPhoneEntered(phone: String?)
    }
}
