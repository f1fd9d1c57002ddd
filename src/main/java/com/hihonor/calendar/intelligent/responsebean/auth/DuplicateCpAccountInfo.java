/*
 * Carries one account sequence reported as a duplicate, with a plain getter and setter and a
 * toString that quotes the value, printing 'null' when it is unset.
 */
package com.hihonor.calendar.intelligent.responsebean.auth;

public class DuplicateCpAccountInfo {
    // cp账号
    String cpAccountSeq;

    public String getCpAccountSeq() {
        return cpAccountSeq;
    }

    public void setCpAccountSeq(String cpAccountSeq) {
        this.cpAccountSeq = cpAccountSeq;
    }

    @Override
    public String toString() {
        return "DuplicateCpAccountInfo{" +
                "cpAccountSeq='" + cpAccountSeq + '\'' +
                '}';
    }
}
