/*
 * A single-method functional interface that maps a T to an R and declares no checked exceptions.
 */
package com.hihonor.searchservice.common.util;

@FunctionalInterface
public interface FunctionEx<T, R> {
    R apply(T t);
}
