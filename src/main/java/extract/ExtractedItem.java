package extract;

/** An {@link extraction.ExtractedItem} as MeetingParser makes it. */
public class ExtractedItem extends extraction.ExtractedItem {
    public ExtractedItem(String text, String category) {
        super(text, category);
    }
}
