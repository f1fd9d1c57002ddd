/*
 * Generic function type with seven parameters P1 to P7 and result R, declaring no invoke.
 */
package app.functions

interface Function7<P1, P2, P3, P4, P5, P6, P7, R> : Function<R>
