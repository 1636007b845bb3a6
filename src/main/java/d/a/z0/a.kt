package d.a.z0

import android.os.Handler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Runnable

/** Runs blocks by posting them to a Handler (kotlinx-coroutines' HandlerContext). */
class a(private val handler: Handler, private val name: String?, private val invokeImmediately: Boolean) : b() {

    override val immediate: a
        get() = if (invokeImmediately) this else a(handler, name, true)

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}
