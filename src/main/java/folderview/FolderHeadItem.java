package folderview;

/**
 * One entry at the head of the drawer's and the to-do widget's folder lists: a group header
 * (layoutType 3), a plain item (1) or a view switch (2), with its counters and collapse state.
 */
public class FolderHeadItem {
    public int id;
    public String title;
    public int iconRes;
    public int itemType;
    public int layoutType;
    public int viewType;
    public String groupUuid;
    public String groupKey;
    public boolean collapsed;
    public int total;
    public int completed;
    public int flag;
}
