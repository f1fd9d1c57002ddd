/*
 * Function type whose invoke takes three arguments, P1 to P3, and returns R.
 */
package app.functions

interface Function3<P1, P2, P3, R> : Function<R> {
    fun invoke(arg1: P1, arg2: P2, arg3: P3): R
}
