/*
 * Generic function type with five parameters P1 to P5 and result R, declaring no invoke.
 */
package app.functions

interface Function5<P1, P2, P3, P4, P5, R> : Function<R>
