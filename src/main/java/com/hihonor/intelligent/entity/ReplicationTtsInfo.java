/*
 * Describes one entry of the list carried by QueryReplicationTtsListResponse: creation time,
 * person code, and the voice's age, gender and name. All five are kept as strings, including the
 * time and the age, so no parsing or range check happens here and callers must convert them
 * themselves. Fields never set read as null.
 */
package com.hihonor.intelligent.entity;

public class ReplicationTtsInfo {
    private String createTime;

    private String personCode;

    private String personVoiceAge;

    private String personVoiceGender;

    private String personVoiceName;

    public String getCreateTime() {
        return this.createTime;
    }

    public String getPersonCode() {
        return this.personCode;
    }

    public String getPersonVoiceAge() {
        return this.personVoiceAge;
    }

    public String getPersonVoiceGender() {
        return this.personVoiceGender;
    }

    public String getPersonVoiceName() {
        return this.personVoiceName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }

    public void setPersonVoiceAge(String personVoiceAge) {
        this.personVoiceAge = personVoiceAge;
    }

    public void setPersonVoiceGender(String personVoiceGender) {
        this.personVoiceGender = personVoiceGender;
    }

    public void setPersonVoiceName(String personVoiceName) {
        this.personVoiceName = personVoiceName;
    }
}
