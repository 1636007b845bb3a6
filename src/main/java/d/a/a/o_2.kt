package d.a.a

/** A marker value with a name (kotlinx-coroutines' Symbol). */
class o_2(@JvmField val a: String)
