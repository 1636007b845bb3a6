/*
 * Runs the start-up and sign-in flow and decides where control goes when it ends. onCreate reads
 * the launch extras into fields and the payment view model, then picks the first screen; after
 * that, the MainViewModel observers move the flow on by calling showFragment with a screen number
 * or by calling routeByAction. Screens are swapped inside one frame, and screen 6 hands off to
 * proceed, which opens HostActivity, returns a result to the caller, or starts PaymentActivity
 * under request 2000. onActivityResult passes that activity's outcome back out, and the
 * BtConnectionFragment callbacks stop or restart BluetoothTerminalService and switch the
 * keep-screen-on flag.
 */
package com.sytanix.mpos.auth

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.sytanix.mpos.R
import com.sytanix.mpos.btp.BluetoothTerminalService
import com.sytanix.mpos.btp.BtConnectionFragment
import com.sytanix.mpos.main.HostActivity
import com.sytanix.mpos.payment.flow.PaymentActivity
import app.splash.SplashFragment
import app.binding.ToolbarFrameBinding
import app.onboarding.IntroductionFragment
import app.onboarding.RegionsFragment
import app.bluetooth.ui.BluetoothViewModel
import app.bluetooth.ui.BluetoothHostFragment
import app.login.LoginFragment
import app.login2.MainViewModel
import app.payment.card.PaymentViewModel
import app.pin.ui.PinSetupFragment
import app.util.Preferences
import java.util.Locale
import java.util.UUID

/**
 * Hosts the start-up screens in one frame and switches them by tab number: 1 splash, 2 loading, 3
 * regions, 4 introduction, 5 login, 6 proceed, 7 PIN reset.
 */
class SplashActivity : AppCompatActivity(), BtConnectionFragment.OnListFragmentInteractionListener {

    // Creating different type of fragments
    private lateinit var splashFragment: SplashFragment
    /**
     * Each screen fragment is created once in onCreate and reused, so showing a screen again
     * replaces the frame with the same instance.
     */
    private lateinit var bluetoothHostFragment: BluetoothHostFragment
    private lateinit var regionsFragment: RegionsFragment
    private lateinit var introductionFragment: IntroductionFragment
    private lateinit var loginFragment: LoginFragment
    private lateinit var pinResetFragment: PinSetupFragment

    private lateinit var viewModel: MainViewModel
    private lateinit var paymentViewModel: PaymentViewModel
    private lateinit var bluetoothViewModel: BluetoothViewModel
    private lateinit var applicationId : String

    private lateinit var binding: ToolbarFrameBinding

    /**
     * Filled from the binding in onCreate; showFragment uses it for transactions that are not
     * added to the back stack.
     */
    private var fragmentContainerId = 0

    // App bar holding the toolbar
    private lateinit var appBarLayout: AppBarLayout
    /**
     * Guard for proceed: it is raised on the first call, so any later call in the same activity
     * instance does nothing.
     */
    private var restartCount: Int = 0
    /**
     * Kept between showFragment calls; screens 1, 3 and 4 do not set it, so they inherit the value
     * left by the screen shown before them.
     */
    private var addToBackStack: Boolean = false
    /**
     * Set only when the caller_type extra matches obj_caller; it makes onCreate start on screen 2
     * and makes proceed return a result instead of opening HostActivity.
     */
    private var fromCaller: Boolean = false

    /**
     * Set by proceed; once true, routeByAction skips the loading screen and goes straight to
     * PaymentActivity.
     */
    private var exiting: Boolean = false

    /**
     * Holds the S661 extra; routeByAction lower-cases it and checks it against the S734 string.
     */
    private var actionType = ""
    /**
     * Nullable because they come straight from getStringExtra; both are passed on to
     * PaymentActivity.
     */
    private var amount:String? = ""
    private var reference:String? = ""

    private var fromSettings: Boolean = false

    fun getAppBarLayout(): AppBarLayout {
        return this.appBarLayout
    }

    fun getApplicationId(): String {
        return this.applicationId
    }

    fun getBinding(): ToolbarFrameBinding {
        return this.binding
    }

    fun getPaymentViewModel(): PaymentViewModel {
        return this.paymentViewModel
    }

    fun getViewModel(): MainViewModel {
        return this.viewModel
    }
    fun setApplicationId(applicationId: String) {
        this.applicationId = applicationId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        fragmentContainerId = binding.frame.id
        appBarLayout = binding.appBar
        setSupportActionBar(binding.toolbar)
        // Initializing splash fragment
        splashFragment = SplashFragment()

        // Initializing bluetooth fragment
        bluetoothHostFragment = BluetoothHostFragment()

        // Initializing regions fragment
        regionsFragment = RegionsFragment()

        // Initializing introduction fragment
        introductionFragment = IntroductionFragment()

        // Initializing login fragment
        loginFragment = LoginFragment()

        // Initializing pin rest fragment
        pinResetFragment = PinSetupFragment()
        // Loads any stored ID first; if it is empty, a new one is generated further down and
        // saved.
        setApplicationId(Preferences.getApplicationId())

        // Initializing view models
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MainViewModel::class.java]
        paymentViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[PaymentViewModel::class.java]
        bluetoothViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[BluetoothViewModel::class.java]

        // Observables
        viewModel.selectedTab.observe(this) { state: Int? ->
            if (state == 6) {
                // With STK push on, state 6 calls routeByAction and then still falls through to
                // showFragment(6), which calls proceed.
                if (paymentViewModel.stkPushEnabled) routeByAction()
            }

            // In card mode, state 2 does not show a screen; it ends this activity with RESULT_OK
            // and the amount and reference extras.
            if (state == 2) {
                if (paymentViewModel.cardEnabled) {
                    val intent = Intent(this@SplashActivity, PaymentActivity::class.java)
                    intent.putExtra(getString(R.string.amount), amount)
                    intent.putExtra(getString(R.string.reference), reference)
                    setResult(RESULT_OK, intent)
                    finish()
                    return@observe
                }
            }

            // Any other value, including 6, goes to showFragment; a null state throws here.
            showFragment(state!!)
        }

        // The Boolean is treated as the login outcome: true caches the logged-in flag and goes to
        // screen 2, false clears it and goes to screen 3.
        viewModel.isLoading.observe(this) { isLoggedIn: Boolean? ->
            val selectedTab: Int
            if (isLoggedIn!!) {
                selectedTab = 2
                // Caching authenticate state
                Preferences.putBoolean("IS_LOGGED_IN", true)
                // In STK push mode, routeByAction decides the next step, so screen 2 is not shown
                // from this branch.
                if (paymentViewModel.stkPushEnabled) {
                    routeByAction()
                    return@observe
                }
            } else {
                // Caching authenticate state
                Preferences.putBoolean("IS_LOGGED_IN", false)
                selectedTab = 3
            }
            showFragment(selectedTab)
        }

        // Any message, whatever its content, logs the user out and goes back to regions; it is
        // routed through setSelectedTab, so the selectedTab observer above does the showing.
        viewModel.message.observe(this) {
            // Caching authenticate state
            Preferences.putBoolean("IS_LOGGED_IN", false)
            // Calling regions screen
            viewModel.setSelectedTab(3)
        }

        // Only true acts here; it shows regions directly, without passing through selectedTab. A
        // false value is ignored.
        viewModel.isVisible.observe(this) { isVisible: Boolean? ->
            if (isVisible!!) {
                // Caching authenticate state
                Preferences.putBoolean("IS_LOGGED_IN", false)
                // Calling regions screen
                showFragment(3)
            }
        }

        // SKIP BT
        Preferences.putString("SKIP_BT","1")


        if (intent.extras != null) {
            val caller = intent.getStringExtra(getString(R.string.caller_type))
            if (caller != null) {
                if (caller == getString(R.string.obj_caller)) {
                    fromCaller = true
                }
            }

            amount = intent.getStringExtra(getString(R.string.amount))
            reference = intent.getStringExtra(getString(R.string.reference))
            fromSettings = intent.getBooleanExtra(getString(R.string.settings_value), false)

            if (intent.hasExtra(getString(R.string.S661))) {
                actionType = intent.getStringExtra(getString(R.string.S661))!!
                amount?.let { paymentViewModel.amount = it.toDouble() }
                reference?.let { paymentViewModel.refNumber = it }
                paymentViewModel.stkPushEnabled = true
            } else if (intent.hasExtra(getString(R.string.card_type))) {
                paymentViewModel.cardEnabled = true
            }
        }

        // Generates an ID only when none is stored, so an existing value carries over between
        // launches.
        if (TextUtils.isEmpty(getApplicationId())) {
            setApplicationId(UUID.randomUUID().toString())
            if (getApplicationId().length > 40) {
                setApplicationId(getApplicationId().substring(0, 39))
            }
            Preferences.putString("APPLICATION_ID", getApplicationId())
        }

        // The start screen is chosen in this order: card mode gives 5, then a matching caller
        // gives 2, then the settings extra gives 4, otherwise 1. For example, caller_type equal to
        // obj_caller with no card_type gives 2.
        val selectedTab: Int = if (paymentViewModel.cardEnabled) {
            5
        } else {
            if (fromCaller) {
                2
            } else if (fromSettings) {
                4
            } else {
                // Showing splash screen
                showFragment(1)
                // Returns early because the splash screen has already been shown just above.
                return
            }
        }

        showFragment(selectedTab)
    }

    // Choose which fragment to display based on state e.g loading, login etc.
    fun showFragment(selectedTab: Int) {
        // Stays null for 6 and for any number outside 1–7, so no transaction is made for those.
        var fragment: Fragment? = null

        // Selecting from 1 - 7
        // but by default returns null
        when (selectedTab) {
            // Hides the app bar for the splash; every other screen that shows a fragment makes it
            // visible again.
            1 -> {
                // Displaying splash screen
                getAppBarLayout().visibility = View.GONE
                fragment = splashFragment
            }

            2 -> {
                getAppBarLayout().visibility = View.VISIBLE
                // Calling bluetooth screen
                fragment = bluetoothHostFragment
                // Loading is never stacked, so Back from it finishes the activity (see
                // onBackPressed).
                addToBackStack = false
            }

            3 -> {
                // Setting title
                showTitle(getString(R.string.S706))

                // Calling regions screen
                fragment = regionsFragment
            }

            4 -> {
                // Showing introduction screen
                showTitle(getString(R.string.S707))

                // Selecting fragment
                fragment = introductionFragment
            }

            5 -> {
                // Showing login screen
                showTitle(getString(R.string.S703))

                // Selecting Fragment
                fragment = loginFragment
                addToBackStack = true
            }

            // Screen 6 has no fragment; it ends the start-up flow through proceed with loginValid
            // false, so the service keeps running.
            6 -> {
                proceed(false)
            }

            7 -> {
                showTitle(getString(R.string.pin_reset_title))
                // Selecting fragment
                fragment = pinResetFragment
                addToBackStack = true
            }
        }

        // Selecting which fragment manager to call
        if (fragment != null) {
            // Resuming the fragment
            if (addToBackStack) {
                // Stacked screens are committed with state loss allowed and given the open
                // transition; unstacked ones use a plain commit.
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                fragmentTransaction.replace(R.id.frame, fragment)
                fragmentTransaction.addToBackStack("")
                fragmentTransaction.commitAllowingStateLoss()
            } else {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(fragmentContainerId, fragment)
                transaction.commit()
            }
            // The Up arrow is shown exactly when the screen was stacked.
            supportActionBar?.setDisplayHomeAsUpEnabled(addToBackStack)
        }
    }

    /**
     * Decides whether STK push still needs screen 2 or can go to payment. If the lower-cased
     * action contains the S734 text and proceed has not run yet, screen 2 is shown; after proceed
     * has set exiting, the same action starts PaymentActivity instead.
     */
    fun routeByAction() {
        val actionTypeString = actionType.lowercase(Locale.getDefault())
        if (actionTypeString.contains(getString(R.string.S734)) && !exiting) {
            // Displaying loading screen
            showFragment(2)
            return
        }

        val intent = Intent(this@SplashActivity, PaymentActivity::class.java)
        intent.putExtra(getString(R.string.amount), amount)
        intent.putExtra(getString(R.string.reference), reference)
        intent.putExtra(getString(R.string.S661), actionType)
        // Request code 2000 is matched in onActivityResult to finish this activity with RESULT_OK.
        startActivityForResult(intent, 2000)
    }

    // Update the toolbar title
    fun showTitle(title: String) {
        // Updating title
        getAppBarLayout().visibility = View.VISIBLE
        binding.toolbar.title = title
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful payment is passed back to this activity's caller with an empty intent.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, Intent())
            finish()
        } else {
            // Request 2001 never finishes the activity; if any device is already bonded, it sets
            // the Bluetooth view model to state 5.
            if (requestCode == 2001) {
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                if (bluetoothAdapter.bondedDevices.isNotEmpty()) {
                    bluetoothViewModel.setState(5)
                }
                return
            }

            // Apart from the cases above, only a cancel closes this activity, and it passes the
            // cancel on; any other result code leaves it open.
            if (resultCode != RESULT_CANCELED) return
            setResult(RESULT_CANCELED, Intent())
            finish()
        }
    }

    override fun onBackPressed() {
        // Card mode, or a screen that was not stacked, closes the activity. Otherwise the
        // introduction title is restored, the stack is popped, and the dispatcher handles Back as
        // well.
        if (paymentViewModel.cardEnabled || !addToBackStack) {
            finish()
        } else {
            if (addToBackStack) {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
                showTitle(getString(R.string.S707))
                getFragmentManager().popBackStack()
            }
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Connection-fragment callback; the exiting flag is passed to proceed as loginValid, so true
     * also stops the terminal service.
     */
    override fun Next(isExiting: Boolean) {
        proceed(isExiting)
    }

    /**
     * Keeps the screen on while the connection fragment needs it, until ClearKeepAwake removes the
     * flag.
     */
    override fun KeepAwake() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun ClearKeepAwake() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * A normal reboot restarts the service after a delay; a low battery only stops it.
     */
    override fun Reboot() {
        rebootDelayed(false)
    }

    override fun BattLow() {
        rebootDelayed(true)
    }

    override fun startServiceAfterReboot() {
        startService(Intent(this, BluetoothTerminalService::class.java))
    }

    private fun restartAfterDelay(activity: SplashActivity) {
        activity.startServiceAfterReboot()
    }

    /**
     * Always stops BluetoothTerminalService. Unless the battery is low, it starts the service
     * again after 5000 ms through startServiceAfterReboot.
     */
    fun rebootDelayed(isLowBattery: Boolean) {
        stopService(Intent(this, BluetoothTerminalService::class.java))
        if (isLowBattery) return
        Handler().postDelayed({ restartAfterDelay(this@SplashActivity) }, 5000)
    }

    /**
     * Finishes the start-up flow once per activity instance. With the stored sign-in PIN equal to
     * unset_pin, HostActivity is opened (unless called from outside) and this activity stays;
     * otherwise STK push goes to routeByAction, and the rest either opens HostActivity or sets
     * RESULT_OK for the caller, then finishes.
     */
    fun proceed(loginValid: Boolean) {
        // Set first, so that a routeByAction call made here goes to PaymentActivity rather than
        // back to screen 2.
        exiting = true

        if (loginValid) stopService(Intent(this, BluetoothTerminalService::class.java))
        if (restartCount == 0) {
            restartCount++
            val signInPin = Preferences.getPreferences().getString("A44E88503AE58875E8D538FF1557F6F7",
                getString(R.string.default_pin)
            )
            if (signInPin == getString(R.string.unset_pin)) {
                if (!fromCaller) {
                    startActivity(Intent(this@SplashActivity, HostActivity::class.java))
                }
            } else {
                // Returns before finish so this activity stays open to receive the request 2000
                // result.
                if (paymentViewModel.stkPushEnabled) {
                    routeByAction()
                    return
                }
                if (!fromCaller) {
                    startActivity(Intent(this@SplashActivity, HostActivity::class.java))
                } else {
                    val intent = Intent(this, PaymentActivity::class.java)
                    setResult(RESULT_OK, intent)
                }
                finish()
            }
        }
    }
}
