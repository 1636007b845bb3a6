package d.a.a

import kotlin.coroutines.CoroutineContext

/**
 * Saved thread state of a context with several ThreadContextElements (kotlinx-coroutines'
 * ThreadState): a holds the old values, b is the index into a, c the context.
 */
class s(@JvmField val c: CoroutineContext, n: Int) {
    @JvmField
    val a = arrayOfNulls<Any?>(n)

    @JvmField
    var b = 0
}
