package app.chip;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

/**
 * One recipient of the chips editor: a display name and a destination (an e-mail address or a
 * phone number), with the contact row it came from and its photo.
 */
public class RecipientChip {
    private final String displayName;
    private final String destination;
    private final String destinationLabel;
    private final String lookupKey;
    private final boolean isValid;
    private long contactId = -1;
    private long dataId = -1;
    private byte[] photoBytes;
    private boolean isSelected;

    protected RecipientChip(String displayName, String destination, String destinationLabel,
            String lookupKey, boolean isValid) {
        this.displayName = displayName;
        this.destination = destination;
        this.destinationLabel = destinationLabel;
        this.lookupKey = lookupKey;
        this.isValid = isValid;
    }

    public static RecipientChip createEntry(String displayName, String destination,
            String destinationLabel, String lookupKey, boolean isValid) {
        return new RecipientChip(displayName, destination, destinationLabel, lookupKey, isValid);
    }

    /** An entry typed by hand: "Name <address>" or a bare address; the name falls back to the address. */
    public static RecipientChip createFromAddress(String address) {
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(address);
        if (tokens.length > 0 && !TextUtils.isEmpty(tokens[0].getAddress())) {
            String name = tokens[0].getName();
            String destination = tokens[0].getAddress();
            return new RecipientChip(TextUtils.isEmpty(name) ? destination : name, destination, null, null, true);
        }
        return new RecipientChip(address, address, null, null, true);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDestination() {
        return destination;
    }

    public String getLabel() {
        return displayName;
    }

    public String getValue() {
        return destination;
    }

    public boolean isValid() {
        return isValid;
    }

    public long getContactId() {
        return contactId;
    }

    public long getTimestamp() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getDuration() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public void setPhotoBytes(byte[] photoBytes) {
        this.photoBytes = photoBytes;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
