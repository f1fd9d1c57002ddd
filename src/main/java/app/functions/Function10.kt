/*
 * Generic function type with ten parameters P1 to P10 and result R, declaring no invoke.
 */
package app.functions

interface Function10<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R> : Function<R>
