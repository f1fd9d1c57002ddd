/*
 * Carries the speaker code and hosting mode that a cloud request to delete a cloned-voice speaker
 * needs, on top of the fields it inherits from CommonRequest; the constructor sets both values and
 * the setters can change them later.
 */
package com.hihonor.intelligent.tts.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 删除说话人请求对象
 */
public class DeleteReplicationTtsRequest extends CommonRequest {

    private String personCode;
    private String hostingMode;

    /**
     * constructor
     * @param personCode 说话人id
     * @param hostMode 托管方式
     */
    public DeleteReplicationTtsRequest(String personCode, String hostMode) {
        // Neither argument is checked, so a null value is stored as given. The parameter hostMode
        // is stored in the field hostingMode.
        this.personCode = personCode;
        this.hostingMode = hostMode;
    }

    public String getHostingMode() {
        return hostingMode;
    }

    public String getPersonCode() {
        return personCode;
    }

    public void setHostingMode(String hostingMode) {
        this.hostingMode = hostingMode;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }
}
