package adapter;

/**
 * An adapter that suggests e-mail addresses to an attendee field.
 */
public interface AddressAdapter {
}
