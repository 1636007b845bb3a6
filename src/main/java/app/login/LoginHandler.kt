/*
 * Handles a login response as a function object. On success it stores the response and cashier
 * details in Preferences, and builds and stores an HS256-signed JWT. It also records terminal
 * versions, priority keys and campaigns, then either calls the callback or marks the view model
 * connected. On failure it posts the response error to the view model. Data, cashier and the
 * terminal version list are force-unwrapped, so a successful response lacking them throws before
 * anything after that point is stored.
 */
package app.login

import android.content.Context
import android.util.Base64
import app.login2.MainViewModel
import app.util.DateUtils
import app.util.Preferences
import com.sytanix.mpos.btp.Campaign
import com.sytanix.mpos.Np.model.response.LoginResponse
import com.sytanix.mpos.R
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.util.Locale

class LoginHandler(private val cashierPhone:String, private val context: Context, private val callback: MainViewModel.Callback2,
                   private val viewModel: LaViewModel) : (LoginResponse) -> Unit {
    override fun invoke(response: LoginResponse) {
        if (response.getAuthenticated()) {
            Preferences.saveLoginResponse(response)

            Preferences.putBoolean("IS_LOGGED_IN", true)
            Preferences.putString("CASHIER_PHONE", cashierPhone)
            val data: LoginResponse.DataBean = response.getData()!!
            val cashier: LoginResponse.DataBean.CashierBean? = data.getCashier()
            val refRequired = cashier!!.getRefRequired()
            val sessionToken: String? = data.getToken()
            var deviceToken = Preferences.getFirebaseToken()
            // An empty Firebase token makes the application id the device identifier used as the
            // JWT audience.
            if (deviceToken == "") deviceToken = Preferences.getApplicationId()
            // The signing key is the login token followed by a fixed suffix, Base64-encoded
            var signingKey: String? =
                sessionToken + "JWT_SECRET_PLACEHOLDER"
            // The string passed to signWith is this Base64 text, not the raw concatenation.
            signingKey = Base64.encodeToString(signingKey!!.toByteArray(), Base64.DEFAULT)
            // The issuer is the session token and the audience the device identifier; a null
            // session token gives a null issuer and key text starting with "null".
            val token = Jwts.builder().setIssuer(sessionToken).setAudience(deviceToken).signWith(
                SignatureAlgorithm.HS256, signingKey!!).compact()
            val country: String? = cashier.getCountry()
            val mpesake: Int = cashier.getMpesake()
            val mvisaId: String? = cashier.getMvisaId()
            val merchant: String? = cashier.getMerchant()
            val mcc: String? = cashier.getMCC()
            val location: String? = cashier.getLocation()
            val name: String? = cashier.getName()
            val logourl: String? = cashier.getLogourl()
            var till: String? = cashier.getMpesaTill()
            val usd: String? = cashier.getUsd()

            if (till == null) {
                // A missing till number falls back to the R.string.till resource text.
                till = context.getString(R.string.till)
            }
            val preferences = Preferences.getPreferences();
            preferences.edit().putLong("is_ref", refRequired.toLong()).apply()
            //token
            Preferences.putString("token", token)
            Preferences.putString("COUNTRY", country);
            Preferences.putString("MVISA", mvisaId);
            Preferences.putString("MERCHANT", merchant);
            Preferences.putString("MCC", mcc);
            Preferences.putString("LOCATION", location);
            Preferences.putString("CASHIER_NAME", name);
            Preferences.putString("LOGO_URL", logourl);
            Preferences.putString("till_number", till);
            // SELL_USD is true only when usd is exactly "true"; null or "TRUE" give false.
            Preferences.putBoolean("SELL_USD", usd == "true");
            preferences.edit().putInt("MP_ALLOWED", mpesake).apply();
            val terminalVersionList: List<Map<String, String>>? = data.getTerminalversion()
            // Each entry writes three keys built from its lowercased name value plus a suffix,
            // with the value read under that same suffix as map key. If the name is "Pos" and a
            // suffix is "_v", the key is "pos_v". A missing name makes the key start with "null".
            for (terminalVersion in terminalVersionList!!) {
                val nameKey = context.getString(R.string.name)
                val nameSuffix:String = context.getString(R.string.name_)
                val versionSuffix = context.getString(R.string.version_)
                val urlSuffix = context.getString(R.string.url_)

                Preferences.putString(terminalVersion[nameKey]?.lowercase(Locale.getDefault()) + nameSuffix,terminalVersion[nameSuffix])
                Preferences.putString(terminalVersion[nameKey]?.lowercase(Locale.getDefault()) + versionSuffix,terminalVersion[versionSuffix])
                Preferences.putString(terminalVersion[nameKey]?.lowercase(Locale.getDefault()) + urlSuffix,terminalVersion[urlSuffix])
            }
            var priority1: String
            val priorityList: List<Map<String, String>>? = data.getD()
            if (priorityList != null) {
                for (i in priorityList.indices) {
                    // Each row stores its priority3 value under "priority1-priority2", both
                    // lowercased, so "A" and "B" give key "a-b". A row missing priority1 or
                    // priority2 throws.
                    priority1 = priorityList[i][context.getString(R.string.priority1)]!!.lowercase(Locale.getDefault())
                    val priority2: String =
                        priorityList[i][context.getString(R.string.priority2)]!!.lowercase(Locale.getDefault())
                    Preferences.putString(priority1 + "-" + priority2, priorityList[i][context.getString(R.string.priority3)])
                }
            }
            if (data.getC() != null) {
                var campaign : Campaign;
                for (i in data.getC()!!.indices) {
                    // A fresh Campaign is created for each map, given that map's bin and expiry,
                    // and saved. A null list skips this step.
                    campaign = Campaign(context)
                     campaign.bin = data.getC()!![i][context.getString(R.string.bin)]
                     campaign.expiry = data.getC()!![i][context.getString(R.string.expiry)]
                     campaign.Save()
                }

            }
            // An rp of 2 reports completion through the callback instead of setting connected to
            // true.
            if (cashier.rp == 2) {
                callback.onComplete()
            } else viewModel.connected.value = true
        } else {
            viewModel.errorMessage.value = response.getError()
        }
        // This runs after both branches, so a failed login also updates the last-used time.
        DateUtils.saveLastUsed()
    }

}
