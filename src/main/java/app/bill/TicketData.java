package app.bill;

import android.util.ArrayMap;

/**
 * Base for parsed SMS tickets; data holds fields keyed by their label text, and subclasses read
 * them through find.
 */
public abstract class TicketData {
    String body;
    String original;
    public String sender;
    public String type;
    boolean isStatus;
    int valid_entry_counter;


    ArrayMap<String, TicketField> data = new ArrayMap<>();
    ArrayMap<String, TicketField> mSubTitle = new ArrayMap<>();

    public TicketData setOriginal(String sms) {
        // original must be set before auto() so an overriding parser can read it; the value auto
        // returns is dropped here.
        this.original = sms;
        auto();
        return this;
    }

    public TicketData(String body) {
        this.body = body;
    }

    public TicketData() {
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Type:\t").append(this.type).append("\t\t");
        buffer.append("TicketAttr:\t").append(type).append("\n ");
        buffer.append("SmsRec:\t").append(original).append("\n");
        buffer.append("DataEntry:\t(out of datatField)");
        for (String s : data.keySet()) {
            buffer.append("\t  |  ").append(s).append("-->").append(data.get(s).value);
        }
        buffer.append("\n");
        return buffer.toString();
    }

    public TicketData auto() {
        return this;
    }

    public void fillMissingFiledIfNeed() {
    }

    public long getTimeStamp() {
        return ProjectUtil.sGetSmsReceivedTimeStamp(original);
    }

    public TicketField find(String match) {
        return data.get(match);
    }


    /**
     * Keys are tried in array order, so the first key present wins; null when none is present.
     */
    TicketField find(String[] keys) {
        for (String s : keys) {
            if (find(s) != null) {
                return find(s);
            }
        }
        return null;
    }

    public static class TicketField {
        boolean isNumEntry;
        public String key;
        public String value;

        @Override
        public String toString() {
            return "key='" + key + '\'' +
                    ", value='" + value + '\'';
        }

    }


    //是否应该丢弃
    public boolean unsanitary() {
        // Base auto() returns this, so only an override that returns null marks the message for
        // discard.
        if (auto() == null) {
            return true;
        }
        if (body.length() < 7) {
            return true;
        }
        if (VerifyUtilities.unsanitary_movie(sender, body)) {
            return true;
        }
        return false;
    }

}
