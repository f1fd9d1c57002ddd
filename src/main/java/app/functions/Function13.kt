/*
 * Function type taking one argument of type P1 and returning R through invoke.
 */
package app.functions

interface Function13<P1, R> : Function<R> {
    fun invoke(arg: P1): R
}
