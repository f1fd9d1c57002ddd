package extraction;

/**
 * One entity found by MeetingParser: its text and its slot category (time, topic or place).
 */
public class ExtractedItem {
    public String text;
    public String category;

    public ExtractedItem(String text, String category) {
        this.text = text;
        this.category = category;
    }
}
