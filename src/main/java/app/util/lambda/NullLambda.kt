/*
 * A function object that takes no arguments and always returns null.
 */
package app.util.lambda

object NullLambda : () -> Any? {

    override fun invoke(): Any? {
        return null
    }
}
