package slidelist;

/**
 * The divider row between the drawer's folders and its grouped heads; it carries only its row type.
 */
public class SlideDividerItem {
    public int viewType;
}
