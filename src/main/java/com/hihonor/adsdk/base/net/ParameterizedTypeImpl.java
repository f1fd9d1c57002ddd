/*
 * Holds a generic type at runtime as a raw type, its type arguments and an optional owner, through
 * the ParameterizedType interface. Equality and hashing use all three parts, with null-safe
 * checks. Two instances built from equal parts are therefore interchangeable as map or set keys.
 */
package com.hihonor.adsdk.base.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class ParameterizedTypeImpl implements ParameterizedType {

	    private final Type[] actualTypeArguments;
	    private final Type ownerType;
	    private final Type rawType;

	    /**
	     * The argument array is stored and later returned as the same reference, so changing it
	     * afterwards changes equals and hashCode results.
	     */
	    public ParameterizedTypeImpl(Type[] typeArguments, Type ownerType, Type rawType) {
	        this.actualTypeArguments = typeArguments;
	        this.ownerType = ownerType;
	        this.rawType = rawType;
	    }

	    @Override
	    public Type[] getActualTypeArguments() {
	        return actualTypeArguments;
	    }

	    @Override
	    public Type getOwnerType() {
	        return ownerType;
	    }

	    @Override
	    public Type getRawType() {
	        return rawType;
	    }
	    @Override
	    public boolean equals(Object o) {

	        if (this == o) return true;
	        // Requires the exact same class, so an instance never equals another ParameterizedType
	        // implementation describing the same type.
	        if (o == null || getClass() != o.getClass()) return false;

	        ParameterizedTypeImpl that = (ParameterizedTypeImpl) o;

	        // Compares element by element; two null arrays count as equal.
	        if (!Arrays.equals(actualTypeArguments, that.actualTypeArguments)) return false;
	        if (ownerType == null) {
	            if (that.ownerType != null) return false;
	        } else if (!ownerType.equals(that.ownerType)) {
	            return false;
	        }
	        if (rawType == null) {
	            return that.rawType == null;
	        } else {
	            return rawType.equals(that.rawType);
	        }
	    }

	    @Override
	    public int hashCode() {
	        // Uses the same three fields as equals, with each null contributing 0: the result is
	        // 31*(31*args + owner) + raw.
	        int result = actualTypeArguments != null ? Arrays.hashCode(actualTypeArguments) : 0;
	        result = 31 * result + (ownerType != null ? ownerType.hashCode() : 0);
	        result = 31 * result + (rawType != null ? rawType.hashCode() : 0);
	        return result;
	    }
	}
