package d.a.z0

import kotlinx.coroutines.MainCoroutineDispatcher

/** Base of the dispatchers that run blocks on an Android Handler (kotlinx-coroutines' HandlerDispatcher). */
abstract class b : MainCoroutineDispatcher()
