/*
 * Shows the splash screen with a fading-in image, then after one second decides where the user
 * goes. onCreateView starts the animation, gets the activity-scoped MainViewModel and posts
 * navigateTask to a main-thread handler. onDestroyView removes that task so the check never runs
 * once the view is gone. checkSecurityAndNavigate first checks Google Play Services. For a
 * logged-in user who has a stored token and last used the app less than 30 days ago, it signs a
 * JWT and sends a refresh request; other logged-in cases select tab 3. Users who are not logged in
 * get an AES key generated and stored, the result recorded under KS, and then tab 3.
 */
package app.splash

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import app.login2.MainViewModel
import app.login2.LoginHandler
import app.login2.MessageUpdater
import app.util.Preferences
import com.sytanix.mpos.R

import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import javax.crypto.KeyGenerator

class SplashFragment : Fragment() {

    /**
     * Assigned in onCreateView before navigateTask is posted, so the delayed check always finds it
     * initialised.
     */
    lateinit var commonActivityViewModel: MainViewModel

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keeping one Runnable instance lets onDestroyView remove exactly the callback that was
     * posted.
     */
    private val navigateTask = Runnable { checkSecurityAndNavigate() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.splash_fragment, container, false)
        val startupImage: ImageView = view.findViewById(R.id.splash_image)
        // The image goes from transparent to opaque over 900 ms after a 20 ms offset, ending about
        // 80 ms before the 1000 ms navigation delay.
        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 900
        animation.startOffset = 20
        animation.repeatMode = 0
        animation.repeatCount = 0
        startupImage.startAnimation(animation)
        // Scoped to the activity, so this fragment shares the model instance with others in the
        // same activity.
        commonActivityViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        ).get(MainViewModel::class.java)
        handler.postDelayed(navigateTask, 1000)
        return view
    }

    override fun onDestroyView() {
        // A user who leaves within the second drops the pending check with the view.
        handler.removeCallbacks(navigateTask)
        super.onDestroyView()
    }

    private fun checkSecurityAndNavigate() {
        // Checks if Google Play Services has any issue in the device
        val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext())
        // Any non-success code shows the Play Services error dialog with request code 9000, and
        // cancelling it finishes the activity. Execution still continues to the login checks
        // below.
        if (resultCode != ConnectionResult.SUCCESS)
            GoogleApiAvailability.getInstance().getErrorDialog(
                requireActivity(), resultCode, 9000
            ) { dialog: DialogInterface -> finishOnDialogDismiss(dialog) }
                .show()
        if (Preferences.getBoolean("IS_LOGGED_IN", false)) {
            // The pattern has minute resolution and no seconds.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd H:m", Locale.ENGLISH)
            val lastUsed = Preferences.getString("LAST_USED", "")
            val cal: Calendar = Calendar.getInstance()
            // Days since the app was last used
            var diffDays: Long = 0
            try {
                val lockoutTime = simpleDateFormat.parse(lastUsed)
                // Formatting now and parsing it back drops seconds and milliseconds, so both times
                // have the same minute precision.
                val nowTime = simpleDateFormat.parse(simpleDateFormat.format(cal.time))
                Log.e("Utils", "Now time is $nowTime.time")
                Log.e("Utils", "lockout_time is $lockoutTime")
                val diff: Long = nowTime.time - lockoutTime.time
                // Integer division by 86,400,000 ms truncates, so 29 days 23 hours gives 29 and
                // still counts as recent. An empty or unparseable LAST_USED throws ParseException
                // and leaves diffDays at 0.
                diffDays = diff / (24 * 60 * 60 * 1000)
                Log.e("Utils", "diffdays is $diffDays")
            } catch (ex: ParseException) {
                Log.e("Utils", "Exception message is " + ex.message)
            }

            if (diffDays < 30) {
                if (Preferences.getToken() != "") {
                    var sessionToken: String? = Preferences.getLoginResponse().data?.token
                    var audience: String? = Preferences.getFirebaseToken()
                    // An empty Firebase token falls back to the application id for the audience
                    // claim.
                    if (audience == "") audience = Preferences.getApplicationId()
                    // Signing key: the stored token followed by the shared secret, Base64-encoded
                    val key: StringBuilder = StringBuilder().append(sessionToken)
                    key.append("JWT_SIGNING_SECRET_PLACEHOLDER")
                    // The concatenated string's UTF-8 bytes are Base64-encoded because signWith
                    // with a String key takes a Base64-encoded secret.
                    val signingKey: String =
                        Base64.encodeToString(key.toString().toByteArray(), Base64.DEFAULT)
                    // HS256-signed token whose issuer is the session token and whose audience is
                    // chosen above.
                    val token = Jwts.builder().setIssuer(sessionToken).setAudience(audience)
                        .signWith(SignatureAlgorithm.HS256, signingKey).compact()
                    val viewModel = commonActivityViewModel
                    // The response goes to a LoginHandler and messages go to a MessageUpdater,
                    // both bound to the same view model.
                    viewModel.repository.refreshTokenRequest(token, LoginHandler(viewModel), MessageUpdater(viewModel))
                } else {
                    // Logged in but with no stored token, so no refresh is attempted.
                    commonActivityViewModel.setSelectedTab(3)
                }
            } else {
                // Last used 30 or more days ago, so the user goes to tab 3 instead of refreshing.
                commonActivityViewModel.setSelectedTab(3)
            }
        } else {
            // Generate an AES key and store it in the Android keystore
            try {
                requireContext()
                val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES)
                val secureRandom: SecureRandom = SecureRandom()
                // 256-bit AES key drawn from a fresh SecureRandom.
                keyGen.init(256, secureRandom)
                val secretKey = keyGen.generateKey()
                try {
                    var keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
                    // load(null) initialises the keystore, which must happen before entries can be
                    // written.
                    keyStore.load(null)
                    keyStore.setKeyEntry("POSKEY", secretKey, null, null)
                    // KS becomes true only if the entry was stored; any exception from the
                    // keystore records false instead.
                    Preferences.putBoolean("KS", true)
                } catch (e: Exception) {
                    try {
                        Preferences.putBoolean("KS", false)
                    } catch (e: NoSuchAlgorithmException) {
                        Preferences.putBoolean("KS", false)
                    }
                }
            } catch (e: NoSuchAlgorithmException) {
                // An unavailable AES algorithm also records KS as false.
                Preferences.putBoolean("KS", false)
            }
            // Reached whether or not the key was stored.
            commonActivityViewModel.setSelectedTab(3)
        }
    }

    /**
     * Cancel listener for the Play Services dialog; an exception, such as the fragment no longer
     * being attached, is swallowed.
     */
    private fun finishOnDialogDismiss(dialog: DialogInterface) {
        try {
            requireActivity().finish()
        } catch (e: Exception) { }
    }
}
