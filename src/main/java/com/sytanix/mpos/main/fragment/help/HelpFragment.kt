package com.sytanix.mpos.main.fragment.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.binding.EditTextBinding
import app.util.Preferences
import com.sytanix.mpos.R
import com.sytanix.mpos.core.data.MainRepository
import f.x.UiHelpers

/**
 * Help screen (fragment_help): the typed message goes to support as a ticket of the logged-in
 * cashier, whose stored login token identifies the cashier's phone number to the server.
 */
class HelpFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: EditTextBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_help, container, false)
        binding.submitButton.setOnClickListener {
            val message = binding.inputField.text.toString().trim()
            MainRepository().openTicket(Preferences.getLoginResponse()?.data?.token, message, {
                binding.inputField.setText("")
                UiHelpers.showSuccess(requireContext(), getString(R.string.help_message_sent))
            }, {
                UiHelpers.showError(requireContext(), it)
            })
        }
        return binding.root
    }
}
