/*
 * Lets a caller set a mode by id and ask whether things are ready or scrolling.
 */
package widget.list;

public interface SelectionCallbacks {

    void setMode(int id);

    boolean isReady();

    boolean isScrolling();

}
