/*
 * Carries one response's code, message and list of AppInfo entries, with toString printing all
 * three.
 */
package app.info;

import java.util.ArrayList;
import java.util.List;

public final class AppInfoData {
    private String code;

    private String message;

    /**
     * Raw ArrayList; getData hands back this same instance as List<AppInfo> without copying, so
     * element types are not checked here and changes through the returned list affect this object.
     */
    private ArrayList data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(ArrayList data) {
        this.data = data;
    }

    public List<AppInfo> getData() {
        return data;
    }

    /**
     * 设置message
     *
     * @param message message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * get message
     *
     * @return message msg
     */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        StringBuilder appInfoSb = new StringBuilder();
        appInfoSb.append("AppInfoData{").append("code='").append(code)
            .append('\'').append(", message='").append(message)
            .append('\'').append(", data=").append(data)
            .append('}');
        return appInfoSb.toString();
    }
}
