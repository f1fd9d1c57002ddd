/*
 * Contract for sources that report readiness and answer query expressions.
 */
package source;

import java.util.ArrayList;

public interface ResultSource {
	public boolean isReady();
	public ArrayList query(String expression);
}
