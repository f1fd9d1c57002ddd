/*
 * Contract with one method reporting whether an implementing component is expanded.
 */
package expandable;

public interface Expandable {
    boolean isExpanded();
}
