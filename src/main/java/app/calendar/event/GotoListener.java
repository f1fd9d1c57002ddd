package app.calendar.event;

/**
 * Handed from the calendar tab down to the month views, which keep it for "go to day" requests.
 */
public interface GotoListener {
}
