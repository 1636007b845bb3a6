@file:JvmName("c")

package d.a.z0

import android.os.Build
import android.os.Handler
import android.os.Looper

// Created once when this class is loaded; null if creating it failed
private val mainDispatcher: b? = runCatching {
    // The main looper is wrapped in an asynchronous handler. Any failure leaves mainDispatcher
    // null instead of failing class loading.
    a(a(Looper.getMainLooper(), true), null, false)
}.getOrNull()

fun a(looper: Looper, async: Boolean): Handler {
    return Handler::class.java.run {
        when (async) {
            true -> when {
                // createAsync exists from API 28 and is reached by reflection.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
                    getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler

                else -> {
                    // Hidden constructor that creates an asynchronous handler on older versions
                    val declaredConstructor = try {
                        getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
                    } catch (e: NoSuchMethodException) {
                        // Without the hidden constructor, the handler made here is an ordinary
                        // synchronous one.
                        return Handler(looper)
                    }
                    declaredConstructor.newInstance(looper, null, true)
                }
            }
            else ->
                Handler(looper)
        }
    }
}
