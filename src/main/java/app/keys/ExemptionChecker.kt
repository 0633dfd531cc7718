package app.keys

/** The names of the access store's file and flag: each name is used as the code gives it. */
object ExemptionChecker {
    @JvmStatic
    fun resolveKey(name: String): String = name
}
