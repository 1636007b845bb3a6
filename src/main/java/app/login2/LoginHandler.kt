/*
 * Handles a login response as a callback: on success it stores the response and cashier details in
 * Preferences, builds an HS256-signed JWT whose issuer is the session token and whose audience is
 * the push token or application id, and saves it under "token". The if expression only chooses
 * which view-model LiveData is set to true, isLoading on success or isVisible on failure. The
 * last-used time is saved in both cases.
 */
package app.login2

import android.util.Base64
import app.util.DateUtils
import app.util.Preferences
import com.sytanix.mpos.Np.model.response.LoginResponse
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

class LoginHandler(private val viewModel: MainViewModel) : (LoginResponse) -> Unit {

    override fun invoke(response: LoginResponse) {
        (if (response.authenticated) {

            Preferences.saveLoginResponse(response)
            Preferences.putBoolean("IS_LOGGED_IN", true)
            val sessionToken = response.data!!.token
            var firebaseToken = Preferences.getFirebaseToken()

            // An empty stored push token is replaced by the application id, which then becomes the
            // JWT audience.
            if (firebaseToken.equals("")) {
                firebaseToken = Preferences.getApplicationId()
            }
            // The JWT is signed with the session token joined to the app secret, Base64-encoded
            val signingKey = sessionToken + "YOUR_JWT_SIGNING_SECRET"

            val signingKeyBytes: ByteArray = signingKey.toByteArray(Charsets.UTF_8)
            val base64SigningKey = Base64.encodeToString(signingKeyBytes, Base64.DEFAULT)
            val jwtToken = Jwts.builder()
                .setIssuer(sessionToken).setAudience(firebaseToken)
                .signWith(SignatureAlgorithm.HS256, base64SigningKey)
                .compact()
            val country = response.data!!.cashier!!.country
            val mvisaCode = response.data!!.cashier!!.mvisaId
            val merchantId = response.data!!.cashier!!.merchant
            val mcc = response.data!!.cashier!!.mcc
            val location = response.data!!.cashier!!.location
            val cashierName = response.data!!.cashier!!.name
            val logoUrl = response.data!!.cashier!!.logourl
            // A null till number falls back to the fixed default stored under till_number.
            val shortCode = response.data!!.cashier!!.mpesaTill ?: "817900"
            val refRequired = response.data!!.cashier!!.refRequired
            // refRequired is stored as a long under is_ref through a direct editor rather than
            // through the put helpers.
            Preferences.getPreferences().edit()
                .putLong("is_ref", refRequired.toLong())
                .apply()
            Preferences.putString("token", jwtToken)
            Preferences.putString("COUNTRY", country)
            Preferences.putString("MVISA", mvisaCode)
            Preferences.putString("MERCHANT", merchantId)
            Preferences.putString("MCC", mcc)
            Preferences.putString("LOCATION", location)
            Preferences.putString("CASHIER_NAME", cashierName)
            Preferences.putString("LOGO_URL", logoUrl)
            Preferences.putString("till_number", shortCode)
            Preferences.saveLoginResponse(response)
            viewModel.isLoading

        } else viewModel.isVisible)
            .value = true
        DateUtils.saveLastUsed()
    }
}
