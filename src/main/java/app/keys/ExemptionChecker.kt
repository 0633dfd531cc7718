package app.keys

/** Names of the access store's file and keys; each is used as the code gives it. */
object ExemptionChecker {
    @JvmStatic
    fun resolveKey(key: String): String = key
}
