/*
 * A two-argument function object that ignores its first argument and returns the second.
 */
package app.util.lambda

object SecondArgLambda : (Any?, Any?) -> Any? {
    override fun invoke(task: Any?, value: Any?): Any? {
        return value
    }
}
