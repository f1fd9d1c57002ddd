/*
 * Generic function type with eight parameters P1 to P8 and result R, declaring no invoke.
 */
package app.functions

interface Function8<P1, P2, P3, P4, P5, P6, P7, P8, R> : Function<R>
