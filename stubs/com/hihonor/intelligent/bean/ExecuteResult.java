// Stand-in for the voice kit SDK (not served): the code and message every kit result carries.
package com.hihonor.intelligent.bean;

public class ExecuteResult {
    private String code;
    private String message;
    private String id;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setId(String id) {
        this.id = id;
    }
}
