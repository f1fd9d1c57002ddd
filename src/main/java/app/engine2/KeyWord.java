/*
 * Keyword record bound from JSON through Gson's SerializedName, which maps "key" to name and
 * "isStable" to stable. Its toString starts a "KeyWord{name='…', value='" text and hands it to a
 * helper.
 */
package app.engine2;

import com.google.gson.annotations.SerializedName;

public final class KeyWord {

	@SerializedName("key")
	public String name;

	public String value;

	public String category;

	@SerializedName("isStable")
	public boolean stable;

	/**
	 * Marked transient, so Gson neither reads nor writes it and it keeps its default of 1.
	 */
	public transient int weight = 1;

	public int position;

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("KeyWord{");
		sb.append("name='");
		sb.append(this.name);
		sb.append("', value='");
		return androidx.constraintlayout.motion.widget.q_2.c(this.value, "'}", sb);
	}
}
