package com.hihonor.calendar.fsdd.caldav;

/**
 * The CalDAV configuration a work calendar service hands out: user name, password and server.
 */
public class CalDavBean {
    private String username;

    private String password;

    private String serverAddress;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getServerAddress() {
        return serverAddress;
    }
}
