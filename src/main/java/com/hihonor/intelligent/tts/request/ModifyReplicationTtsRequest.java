/*
 * Holds the speaker code and the new display name for a cloud rename request, on top of the fields
 * it inherits from CommonRequest; the constructor sets both values and the setters can change them
 * later.
 */
package com.hihonor.intelligent.tts.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 修改发音人名称请求
 */
public class ModifyReplicationTtsRequest extends CommonRequest {

    private String personCode;

    private String newVoiceName;

    /**
     * constructor
     * @param personCode 发音人名称
     * @param newVoiceName 新的发音人名称
     */
    public ModifyReplicationTtsRequest(String personCode, String newVoiceName) {
        // Neither argument is checked, so a null or empty name is stored and passed on as given.
        this.personCode = personCode;
        this.newVoiceName = newVoiceName;
    }

    public String getNewVoiceName() {
        return newVoiceName;
    }

    public String getPersonCode() {
        return personCode;
    }

    public void setNewVoiceName(String newVoiceName) {
        this.newVoiceName = newVoiceName;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }
}
