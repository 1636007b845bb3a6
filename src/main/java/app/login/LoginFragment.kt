/*
 * Runs a login screen that checks a phone number and numeric PIN, then sends them with a messaging
 * token and the saved country to laViewModel's repository. onCreateView binds the views and fills
 * the lateinit fields, and onViewCreated gets the activity-scoped view models; a submit click
 * needs both done first. Results come back through LaViewModel LiveData: loading drives a progress
 * dialog, connected switches the main tab, and errorMessage shows an error. The progress dialog
 * lives in the companion object, so every instance of this fragment shares it.
 */
package app.login

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.binding.LoginBindingBase
import app.login2.MainViewModel
import app.util.Preferences
import app.util.StringResources
import app.util.TextWatcherDrawable
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.sytanix.mpos.R
import f.x.UiHelpers
import kotlin.jvm.internal.Ref
import java.util.regex.Pattern

/**
 * As MainViewModel.Callback2, onComplete stores IS_LOGGED_IN as false and selects tab 7.
 */
class LoginFragment : Fragment(), MainViewModel.Callback2 {

    var toolbar: Toolbar? = null

    /**
     * Set when phone validation fails so the title turns to the error colour. The next valid
     * submit clears it and restores the primary colour.
     */
    var phoneFocused: Boolean = false

    /**
     * Read from Preferences in onCreateView, used to pick the dial-code prefix and passed to
     * loginUsers.
     */
    lateinit var selectedCountry: String
    lateinit var validation: StringResources

    lateinit var viewModel: MainViewModel
    lateinit var laViewModel: LaViewModel

    lateinit var mContext: Context
    lateinit var act: FragmentActivity
    lateinit var binding: LoginBindingBase

    lateinit var phoneLayout: TextInputLayout
    lateinit var phoneTextView: EditText
    lateinit var phoneTitle: TextView

    /**
     * Holds the saved cashier phone only; onSubmitClicked declares its own local phone that hides
     * this field.
     */
    lateinit var phone: String


    companion object {
        /**
         * Shared by all instances; showLoading replaces it and onDestroyView dismisses it.
         */
        private var progressDialog: ProgressDialog? = null
        /**
         * Writes through the ObjectRef so a value from the success lambda reaches the caller's
         * variable.
         */
        private fun storeToken(
            token: Ref.ObjectRef<String>,
            value: String
        ) {
            token.element = value
        }
    }

    fun onSubmitClicked(view: View) {
        // Hide the soft keyboard
        val activity = requireActivity()
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(
            activity.currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
        var mobileOk = false

        // The predicate trims spaces and control characters at both ends, so input of only spaces
        // counts as empty.
        val phone = phoneTextView.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            phoneLayout.error = validation.requiredMessage
        } else if (Pattern.matches(
                validation.nineDigitPattern,
                phone
            )
        ) {
            phoneLayout.isErrorEnabled = false
            mobileOk = true
        } else {
            phoneLayout.error = validation.invalidPhoneMessage
        }

        var submitFormOk = false
        // The PIN is checked only after the phone passes, so at most one field shows its error per
        // click.
        if (mobileOk) {
            if (phoneFocused) {
                phoneFocused = false
                phoneTitle.setTextColor(resources.getColor(R.color.primary))
            }
            val pinInputLayout: TextInputLayout = binding.passwordLayout
            val pin = binding.passwordInput.text.toString().trim { it <= ' ' }

            if (TextUtils.isEmpty(pin)) {
                pinInputLayout.isErrorEnabled = true
                pinInputLayout.error = validation.requiredMessage
            } else if (!Pattern.matches(validation.digitsPattern, pin)) {
                pinInputLayout.isErrorEnabled = true
                pinInputLayout.error = validation.pinDigitsMessage
            } else if (pin.length < 4) {
                pinInputLayout.isErrorEnabled = true
                pinInputLayout.error = validation.pinLengthMessage
            } else {
                pinInputLayout.isErrorEnabled = false
                submitFormOk = true
            }
        } else {
            phoneFocused = true
            phoneTitle.setTextColor(resources.getColor(R.color.error))
        }

        if (submitFormOk) {
            val token = getFirebaseToken()

            Log.e("laf","TOken is $token")

            // The PIN is read again here because the earlier value was scoped to the validation
            // branch.
            val pin = binding.passwordInput.text.toString().trim { it <= ' ' }
            val handler =
                LoginHandler(
                    phone,
                    mContext,
                    this,
                    laViewModel
                )
            // The three callbacks all hold laViewModel, and its LiveData carries the result back
            // to the observers set in onViewCreated.
            val errorHandler = MessageSetter(laViewModel)
            val failureHandler = FlagResetter(laViewModel)

            // Setting loading before the call shows the progress dialog through the observer.
            laViewModel.loading.value = true
            laViewModel.repository.loginUsers(
                phone,
                pin,
                token,
                0,
                selectedCountry,
                handler,
                errorHandler,
                failureHandler
            )
        }
    }

    private fun getFirebaseToken(): String {
        // A token already in Preferences is returned without asking FirebaseMessaging.
        var storedToken = Preferences.getFirebaseToken()
        if (storedToken == "") {
            val token = Ref.ObjectRef<String>()
            token.element = ""
            // Registers a success listener; its value reaches token.element only when that
            // listener runs.
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { value -> storeToken(token, value) }
            // token.element is read straight after the listener is registered. If it is still
            // empty, the application id is returned and nothing is saved.
            storedToken = if (token.element != "") {
                Preferences.putString(
                    "firebase_token",
                    token.element
                )
                token.element
            } else {
                Preferences.getApplicationId()
            }
        }
        return storedToken
    }

    private fun showLoading(loading: Boolean) {
        if (loading) {
            // A dialog still showing from an earlier request is closed before it is replaced.
            progressDialog?.dismiss()
            val message = getString(R.string.S664)
            // The dialog is built from mContext, which onCreateView sets.
            progressDialog = ProgressDialog(mContext)
            progressDialog!!.setCancelable(true)
            progressDialog!!.setMessage(message)
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog!!.progress = 0
            progressDialog!!.max = 100
            if (!progressDialog!!.isShowing) progressDialog!!.show()
        } else if (progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    override fun onDestroyView() {
        // The dialog is closed before the view goes, so it is not left on screen.
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    override fun onComplete() {
        Preferences.putBoolean(
            "IS_LOGGED_IN",
            false
        )
        viewModel.setSelectedTab(7)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding and the view fields below must be set here, because the click and focus
        // listeners read them.
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_login, container, false)
        setHasOptionsMenu(true)
        act = requireActivity()
        mContext = requireContext()

        toolbar = act.findViewById(R.id.toolbar)

        validation =
            StringResources(mContext)
        phoneTextView = binding.emailInput
        phoneTitle = binding.errorText
        phoneLayout = binding.emailLayout

        selectedCountry = Preferences.getCountry()
        // A saved cashier phone pre-fills the field and shows its title at once, so no slide-up
        // plays.
        phone = Preferences.getString("CASHIER_PHONE", "")
        if (!TextUtils.isEmpty(phone)) {
            phoneTextView.setText(phone)
            phoneTitle.visibility = View.VISIBLE
        }


        // The two arrays are paired by position. If selectedCountry is the third code, index 2
        // picks dialCodes[2].
        val countries = resources.getStringArray(R.array.country_code)
        val dialCodes = resources.getStringArray(R.array.country_phone_code)
        var countryList: MutableList<String> = ArrayList()
        // With an empty array the list stays empty, indexOf gives -1, and index falls back to 0.
        if (countries.isNotEmpty()) countryList = countries.asList()
            .toMutableList()
        var index = countryList.indexOf(selectedCountry)
        if (index < 0) {
            index = 0
        }
        // Shows the chosen dial code as a leading drawable inside the phone field.
        val drawable = TextWatcherDrawable(
                phoneTextView,
            "" + dialCodes[index]
        )
        phoneTextView.setCompoundDrawables(drawable, null, null, null)

        phoneTextView.setOnFocusChangeListener { v, hasFocus ->
            onPhoneFocusChanged(
                v,
                hasFocus
            )
        }
        binding.submitButton.setOnClickListener { v -> onSubmitClicked(v) }


        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to the activity, so other fragments of that activity share
        // them.
        viewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        ).get(MainViewModel::class.java)
        laViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        ).get(
            LaViewModel::class.java
        )
        // Observers use viewLifecycleOwner, so they stop when this view is destroyed.
        laViewModel.loading.observe(viewLifecycleOwner) { showLoading(it) }
        laViewModel.connected.observe(viewLifecycleOwner) { onNavigateRequested(it) }
        laViewModel.errorMessage.observe(
            viewLifecycleOwner
        ) { message: String -> showMessage(message) }
    }

    /**
     * On focus with an empty field, the title slides up and the hint clears. On blur with an empty
     * field, the title slides down and the hint comes back.
     */
    fun onPhoneFocusChanged(
        view: View,
        hasFocus: Boolean
    ) {
        val slideUp: Animation
        if (hasFocus) {
            if (phoneTitle.visibility != View.VISIBLE) {
                phoneTitle.visibility = View.VISIBLE
                val phone = phoneTextView.text
                if (phone.trim().isEmpty()) {
                    slideUp =
                        AnimationUtils.loadAnimation(
                            requireContext(),
                            R.anim.slide_up
                        )
                    phoneTitle.startAnimation(slideUp)
                    phoneTextView.hint = ""
                }
            }
        } else if (phoneTitle.visibility == View.VISIBLE) {
            val phone = phoneTextView.text
            if (phone.trim().isEmpty()) {
                phoneTitle.setTextColor(resources.getColor(R.color.primary))
                slideUp =
                    AnimationUtils.loadAnimation(
                        requireContext(),
                        R.anim.slide_down
                    )
                phoneTitle.startAnimation(slideUp)
                phoneTitle.visibility = View.INVISIBLE
                phoneTextView.hint = getString(R.string.phone_title)
            }
        }
    }

    /**
     * Only a true value acts, by selecting tab 2; false is ignored.
     */
    private fun onNavigateRequested(navigate: Boolean) {
        if (navigate) {
            viewModel.setSelectedTab(2)
        }
    }

    private fun showMessage(message: String) {
        // An empty message is skipped, so clearing errorMessage shows nothing.
        if (message.isNotEmpty()) {
            UiHelpers.showError(mContext, message)
        }
    }

    /**
     * Every menu item does the same thing: reset the toolbar title, go back and report the item as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        toolbar?.title = getString(R.string.login_title)
        requireActivity().onBackPressed()
        return true
    }
}
