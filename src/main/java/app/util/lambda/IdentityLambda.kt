/*
 * A function object that returns its argument unchanged, null included.
 */
package app.util.lambda

object IdentityLambda : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return value
    }
}
