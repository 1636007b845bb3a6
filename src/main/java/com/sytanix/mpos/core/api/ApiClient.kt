package com.sytanix.mpos.core.api

import android.os.Handler
import android.os.Looper
import com.sytanix.mpos.App
import com.sytanix.mpos.Np.service.ApiService
import com.sytanix.mpos.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The server that MainRepository calls: the same base URL as MposApi (string URLprod). Answers
 * come on the main thread, as Retrofit delivers them on Android (MainRepository sets LiveData).
 */
object ApiClient {
    val service: ApiService = Retrofit.Builder()
        .baseUrl(App.context.getString(R.string.URLprod))
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
