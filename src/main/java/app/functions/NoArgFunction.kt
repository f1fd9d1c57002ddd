/*
 * Function type whose invoke takes no arguments and returns a value of type R.
 */
package app.functions

interface NoArgFunction<R> : Function<R> {
    fun invoke(): R
}
