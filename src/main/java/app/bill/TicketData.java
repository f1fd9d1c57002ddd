/*
 * Base class of the parsed ticket cards. It keeps the message text, a title, a subtitle map and a
 * data map of label to value, and answers lookups by label as TicketField objects. Subclasses hook
 * in through auto, fillMissingFiledIfNeed, isPriorityTimeString and getNormalizedDateString.
 * getTimeStamp walks the subtitle entries and then the data entries and returns the first that
 * parses as a date. toJSON and toString export the same maps, and unsanitary decides whether the
 * card is dropped.
 */
package app.bill;

import android.util.ArrayMap;

import org.json.JSONException;
import org.json.JSONObject;

import smsparser.DateParser;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class TicketData {
    /**
     * The constructor sets only body, setOriginal sets only original, and setMessage sets both;
     * unsanitary reads body, so body must be set before unsanitary is called.
     */
    String body;
    String original;
    public String sender;
    public String type;
    boolean isStatus;
    int valid_entry_counter;
    public String template;
    public String from;
    String sign;
    String formattedType;
    /**
     * Only its keys are used, by getTitleString; the values are ignored.
     */
    ArrayMap<String, String> title = new ArrayMap<>();


    /**
     * The main field store; every find overload reads this map only, never the subtitle.
     */
    ArrayMap<String, String> data = new ArrayMap<>();
    /**
     * Placed before data in getAllData, so getTimeStamp tries subtitle values first.
     */
    ArrayMap<String, String> mSubTitle = new ArrayMap<>();

    public TicketData setOriginal(String sms) {
        this.original = sms;
        // The auto hook runs each time the original text is set; the base auto does nothing and
        // returns this.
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
            buffer.append("\t  |  ").append(s).append("-->").append(data.get(s));
        }
        buffer.append("\n");
        return buffer.toString();
    }

    public TicketData auto() {
        return this;
    }

    public void fillMissingFiledIfNeed() {
    }

    /**
     * The card's own time: the first subtitle or data value whose key may carry it
     * (isPriorityTimeString) and whose text parses as a date; -1 when none does.
     */
    public long getTimeStamp() {
        // Example: with subtitle {a} and data {b, a}, the order is a, b, and a carries data's
        // value, because putAll into a LinkedHashMap keeps the first position of a repeated key.
        for (Map.Entry<String, String> entry : getAllData().entrySet()) {
            if (entry.getValue() != null && isPriorityTimeString(entry.getKey())) {
                long time = getTimeStamp(getNormalizedDateString(entry.getKey(), entry.getValue()));
                if (time != -1) {
                    return time;
                }
            }
        }
        return -1;
    }

    /**
     * Time named by a date text of this card, -1 when it does not parse.
     */
    public long getTimeStamp(String text) {
        // A null or blank text gives -1 without calling the parser; any other text is trimmed
        // before it is parsed.
        return text == null || text.trim().isEmpty() ? -1 : DateParser.parseDate(text.trim(), 0);
    }

    public boolean isPriorityTimeString(String key) {
        // Every key qualifies here; subclasses override this to narrow which entries getTimeStamp
        // tries.
        return true;
    }

    public String getNormalizedDateString(String key, String text) {
        return text;
    }

    public TicketField find(String match) {
        // Returns a new TicketField on each call. A key that is present with a null value still
        // gives a field, whose value is null.
        if (!data.containsKey(match)) {
            return null;
        }
        TicketField field = new TicketField();
        field.key = match;
        field.value = data.get(match);
        return field;
    }


    TicketField find(String[] keys) {
        // The first key present in array order wins, not the first one added to data.
        for (String s : keys) {
            if (find(s) != null) {
                return find(s);
            }
        }
        return null;
    }

    /**
     * A field whose key is one of the prefixes joined to one of the names; prefixes are tried
     * first, each with every name in order.
     */
    public TicketField getEntryFromCombineKey(String[] prefixes, String[] names) {
        // Example: prefixes {A, B} and names {x, y} are tried as Ax, Ay, Bx, By, and the search
        // stops at the first match.
        for (String prefix : prefixes) {
            for (String name : names) {
                TicketField field = find(prefix + name);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    public Map<String, String> getData() {
        // Returns the live map, so changes to it change the card.
        return data;
    }

    public void addData(String key, String value) {
        data.put(key, value);
    }

    public void addData(Map<?, ?> entries) {
        for (Map.Entry<?, ?> entry : entries.entrySet()) {
            // Keys go through String.valueOf, so a null key becomes "null"; null values stay null
            // rather than becoming the text "null".
            data.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
    }

    /**
     * Subtitle entries first, then the data entries.
     */
    public Map<String, String> getAllData() {
        Map<String, String> all = new LinkedHashMap<>(mSubTitle);
        all.putAll(data);
        return all;
    }

    /**
     * Null when the card has no subtitle.
     */
    public Map<String, String> getSubTitle() {
        // Otherwise returns the live map, not a copy.
        return mSubTitle.isEmpty() ? null : mSubTitle;
    }

    public void setSubTitle(Map<String, String> subTitle) {
        mSubTitle.clear();
        mSubTitle.putAll(subTitle);
    }

    public void setTitle(Map<String, String> title) {
        this.title.clear();
        this.title.putAll(title);
    }

    /**
     * The title keys joined by spaces; null when there is no title.
     */
    public String getTitleString() {
        StringBuilder sb = new StringBuilder();
        for (String key : title.keySet()) {
            // Null and empty keys are skipped, so a title made only of these gives null.
            if (key != null && !key.isEmpty()) {
                sb.append(sb.length() > 0 ? " " : "").append(key);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getFormattedType() {
        return formattedType;
    }

    public void setFormattedType(String formattedType) {
        this.formattedType = formattedType;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setMessage(String message) {
        this.body = message;
        this.original = message;
    }

    /**
     * The card as JSON: its type, sign, template, title, subtitle and data.
     */
    public String toJSON() {
        try {
            JSONObject json = new JSONObject();
            // org.json drops a key whose value is null, so an unset type, sign, template or title
            // is left out of the output rather than written as null.
            json.put("type", formattedType);
            json.put("sign", sign);
            json.put("template", template);
            json.put("title", getTitleString());
            json.put("subTitle", new JSONObject(mSubTitle));
            json.put("data", new JSONObject(data));
            return json.toString();
        } catch (JSONException e) {
            // A JSON failure gives null instead of a string.
            return null;
        }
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
        // The checks run in order and the first one that matches stops the method; auto runs again
        // here, so its side effects repeat.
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
