package address;

/**
 * An adapter that suggests e-mail addresses to an attendee field (adapter.AddressAdapter), as the
 * e-mail suggestion adapter names it.
 */
public interface AddressAdapter extends adapter.AddressAdapter {
}
