/*
 * Plain mutable holder of three strings, all null until assigned.
 */
package app.res;

public final class StringConfig {
	public String text;
	public String label;
	public String hint;
}
