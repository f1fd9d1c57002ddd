/*
 * Contract for objects that accept a ToolbarAction through setAction.
 */
package app.calendar.action;

public interface ActionTarget {
    void setAction(ToolbarAction toolbarAction);

}
