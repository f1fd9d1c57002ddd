/*
 * Holds one chat record as a role string plus its list of ChatPart pieces, with a plain getter and
 * setter for each.
 */
package com.hihonor.intelligent.llm.request;

import java.util.List;

/**
 * 聊天记录内容
 */
public class ChatContent {
    /**
     * Package-private, unlike role, so code in this package can read or replace it without the
     * getter.
     */
    List<ChatPart> parts;
    private String role;

    public List<ChatPart> getParts() {
        return parts;
    }

    public String getRole() {
        return role;
    }

    public void setParts(List<ChatPart> parts) {
        this.parts = parts;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
