package event;

/** The session report of {@link report.OpenTimeoutEvent}, under the name the session service facade uses. */
public class OpenTimeoutEvent extends report.OpenTimeoutEvent {
}
