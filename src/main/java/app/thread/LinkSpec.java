/*
 * A link found in text, with its target, content, start/end span and timestamp; Gson maps each
 * field to the JSON key given in its annotation.
 */
package app.thread;

import com.google.gson.annotations.SerializedName;

public final class LinkSpec implements Comparable {
	
	@SerializedName("link") public String link;
	@SerializedName("content") public String content;
	@SerializedName("start") public int start;
	@SerializedName("end") public int end;
	@SerializedName("timestamp") public long timestamp;

	@Override
	public int compareTo(Object _another) {
		LinkSpec another = (LinkSpec) _another;
		int compare = another.start;
		if (this.start < compare) {
			return -1;
		}

		// Spans sort by start ascending, and on equal starts the larger end comes first: [2,9]
		// against [2,5] returns -1, and equal spans return 0.
		if (this.start <= compare && this.end >= another.end) {
			if (this.end > another.end) {
				return -1;
			} else {
				return 0;
			}
		}
		return 1;
	}

	@Override
	public String toString() {
		return "LinkSpec{" +
				"link='" + link + '\'' +
				", content='" + content + '\'' +
				", start=" + start +
				", end=" + end +
				", option=16" +
				", timestamp=" + timestamp +
				'}';
	}
}
