package model;

/** A {@link folderview.FolderHeadItem} as the drawer and the to-do widget's header list make and read it. */
public class FolderHeadItem extends folderview.FolderHeadItem {
}
