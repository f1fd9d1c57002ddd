/*
 * Generic function type with six parameters P1 to P6 and result R, declaring no invoke.
 */
package app.functions

interface Function6<P1, P2, P3, P4, P5, P6, R> : Function<R>
