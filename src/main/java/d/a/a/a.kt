/*
 * Updates and restores the thread state carried by the ThreadContextElement entries of a
 * CoroutineContext. b counts those entries with b_3, then either returns a_4, updates a single
 * element and returns its old value, or builds an s and folds d_4 to record every old value in
 * fold order. a takes that result and undoes it by doing nothing, by folding e over the context to
 * restore each value in the same order, or by restoring the one element found with c_3. Calls must
 * be paired, b then a, with the same context so the fold orders match.
 */
@file:JvmName("a")

package d.a.a

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/**
 * CoroutineContext中没有ThreadContextElement时使用的状态。
 */
@JvmField
val a_4 = o_2("ZERO")

/**
 * 统计CoroutineContext中的ThreadContextElement：没有时结果为0，只有一个时结果为该元素本身，否则为其个数。
 */
@JvmField
val b_3: (Any?, CoroutineContext.Element) -> Any? = { count: Any?, element: CoroutineContext.Element ->
    when (element) {
        is ThreadContextElement<*> -> {
            // A count that is not an Int is the single element already found, so it counts as 1.
            // For three elements the fold gives 0, then the element, then 2, then 3.
            val intValue = count as? Int ?: 1
            if (intValue == 0) element else intValue + 1
        }
        else -> count
    }
}

/**
 * 返回CoroutineContext中的第一个ThreadContextElement。
 */
@JvmField
val c_3: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? = { element, context ->
    element ?: (context as? ThreadContextElement<*>)
}

/**
 * 依次调用每个ThreadContextElement的updateThreadContext，并把返回的旧值存入s中。
 */
@JvmField
val d_4: (s, CoroutineContext.Element) -> s = { state, element ->
    if (element is ThreadContextElement<*>) {
        // The value returned by the update is kept so the same element can later be restored with
        // it.
        val oldValue = (element as ThreadContextElement<Any?>).updateThreadContext(state.c)
        // Slots fill in fold order, and b ends equal to the element count.
        state.a[state.b++] = oldValue
    }
    state
}

/**
 * 依次用s中保存的旧值调用每个ThreadContextElement的restoreThreadContext。
 */
@JvmField
val e: (s, CoroutineContext.Element) -> s = { state, element ->
    if (element is ThreadContextElement<*>) {
        (element as ThreadContextElement<Any?>).restoreThreadContext(state.c, state.a[state.b++])
    }
    state
}

/**
 * 用b()返回的状态恢复线程上下文。
 *
 * @param context 当前协程的CoroutineContext
 * @param oldState b()返回的状态
 */
fun a(context: CoroutineContext, oldState: Any?) {
    // 没有ThreadContextElement，无需恢复
    if (oldState === a_4) return
    // b was left at the element count by d_4, so resetting it lets e read the slots from the start
    // in the same fold order.
    if (oldState is s) {
        // 多个元素：从头按顺序取出保存的旧值
        oldState.b = 0
        context.fold(oldState, e)
    } else {
        // 只有一个元素：oldState即为它的旧值
        (context.fold(null, c_3) as ThreadContextElement<Any?>)
            .restoreThreadContext(context, oldState)
    }
}

/**
 * 更新线程上下文，返回之后交给a()的状态：a_4、s或单个元素的旧值。
 *
 * @param context 当前协程的CoroutineContext
 * @param oldState 之前统计的结果，为null时重新统计
 */
fun b(context: CoroutineContext, oldState: Any?): Any? {
    // Counts from 0 only when no earlier count is passed in.
    val updatedOldState = oldState ?: context.fold(0, b_3)!!
    return when {
        // A zero count returns the shared a_4 marker so a can skip restoring.
        updatedOldState == 0 -> {
            a_4
        }
        // An Int here is 2 or more, so an s sized to the count collects each element's old value.
        updatedOldState is Int ->
            context.fold(s(context, updatedOldState), d_4)
        else -> {
            (updatedOldState as ThreadContextElement<Any?>).updateThreadContext(context)
        }
    }
}
