/*
 * Applies a pending state change to a ConnectivityTask. It copies the dialog, key, helper, value
 * and extras onto the target. Only when the dialog or key actually changed, and a registration
 * exists, does it cancel that registration and call register again.
 */
package app.util.lambda

class StateUpdateLambda(
    val target: ConnectivityTask, val helper: TaskHelper, val newKey: HelpDialog?,
    val key: String?, val value: Any?, val extras: Array<Any>?
) : () -> Unit {

    override fun invoke(): Unit {
        var changed = false
        // The dialog is compared by identity, while the key is compared with equals.
        if (target.dialog !== newKey) {
            target.dialog = newKey
            changed = true
        }
        if (target.key != key) {
            target.key = key
            changed = true
        }
        // These three are always overwritten, but a change to them never forces re-registration.
        target.helper = helper
        target.value = value
        target.extras = extras
        // A changed dialog or key needs a fresh registration
        val registration = target.registration
        if (registration != null && changed) {
            registration.cancel()
            // The field is cleared before register() runs, so the cancelled registration is not
            // left in place.
            target.registration = null
            target.register()
        }
    }

}
