package cardparser;

import app.bill.TicketData;

import java.util.Map;

/**
 * Settings and shared field formatting of the card parsers.
 */
public class ParserConfig {
    /**
     * Version of the card parsing rules.
     */
    public static int version = 1;

    protected ParserConfig() {
    }

    /**
     * Rewrites a rider field in data with its names separated by single spaces, whatever
     * separators the message used ("甲、乙，丙" gives "甲 乙 丙"). A null field or value is left alone.
     */
    public static void formatRiderField(TicketData.TicketField field, Map<String, String> data) {
        if (field == null || field.value == null || data == null) {
            return;
        }
        String riders = field.value.replaceAll("[,，、;；/\\s]+", " ").trim();
        data.put(field.key, riders);
    }
}
