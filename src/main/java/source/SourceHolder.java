/*
 * Holds one mutable ResultSource reference, null until something assigns it.
 */
package source;

public final class SourceHolder {
	public ResultSource source = null;

}
