package transitionlistener;

/** The shared element callbacks of {@link listener.SharedElementListener}, under the name the month's event holder uses. */
public interface SharedElementListener extends listener.SharedElementListener {
}
