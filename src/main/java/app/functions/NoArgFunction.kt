package app.functions

/**
 * A function that takes no arguments and returns R when invoked.
 */
interface NoArgFunction<R> : app.base.BaseFunction<R> {
    fun invoke(): R
}
