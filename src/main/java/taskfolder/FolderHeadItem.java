package taskfolder;

/**
 * The all-tasks group entry as AppHelper builds it: status is the layout type, type the item
 * type, uuid the group uuid and done the completed count of {@link model.FolderHeadItem}.
 */
public class FolderHeadItem extends model.FolderHeadItem {
    public int getStatus() {
        return layoutType;
    }

    public void setStatus(int status) {
        layoutType = status;
    }

    public int getType() {
        return itemType;
    }

    public void setType(int type) {
        itemType = type;
    }

    public String getUuid() {
        return groupUuid;
    }

    public void setUuid(String uuid) {
        groupUuid = uuid;
    }

    public int getDone() {
        return completed;
    }

    public void setDone(int done) {
        completed = done;
    }
}
