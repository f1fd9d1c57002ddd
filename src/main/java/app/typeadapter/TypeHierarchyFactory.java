/*
 * Factory that serves one adapter for a whole class hierarchy and refuses unrelated types by
 * returning null from g. The wrapper it returns checks each read value against the requested raw
 * type.
 */
package app.typeadapter;

import nh.i_2;
import nh.t_2;
import nh.y_2;
import nh.z_2;

public final class TypeHierarchyFactory implements z_2 {
	public final Class<?> typeHierarchy;
	public final y_2<?> adapter;

	public TypeHierarchyFactory(Class<?> typeHierarchy, y_2<?> adapter) {
		this.typeHierarchy = typeHierarchy;
		this.adapter = adapter;
	}

	@Override
	public <T2> y_2<T2> g(i_2 gson, final ii.a_2<T2> typeToken) {
		Class<? super T2> rawType = typeToken.a;
		// For example, with typeHierarchy Number, a request for Integer is accepted and one for
		// String returns null.
		if (!typeHierarchy.isAssignableFrom(rawType)) {
			return null;
		}
		return new y_2<T2>() {
			@Override public T2 a(li.a_2 in) {
				T2 result = (T2) adapter.a(in);
				// Null results pass through, but if the adapter returns a Long where Integer was
				// requested, t_2 is thrown with "Expected a java.lang.Integer but was
				// java.lang.Long".
				if (result != null && !rawType.isInstance(result)) {
					throw new t_2(
							"Expected a " + rawType.getName()
									+ " but was " + result.getClass().getName());
				}
				return result;
			}
		};
	}

	@Override
	public String toString() {
		return "Factory[typeHierarchy=" + typeHierarchy.getName() + ",adapter=" + adapter + "]";
	}
}
