/*
 * Plain data holder for a response made of a code string and a nested BaseInfo with a user name,
 * password and server address. Values are stored and returned exactly as set, with no validation,
 * defaults or copying, and any of them may be null. BaseInfo's snake_case fields are public as
 * well as reachable through getters and setters, so either route can fill them.
 */
package com.dorbebex.calendar.caldav.model;

public class LarkCalDavBean {
    String code;
    BaseInfo data;

    public String getCode() {
        return code;
    }

    public BaseInfo getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(BaseInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LarkCalDavBean{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    public static class BaseInfo{
        public String user_name;
        public String password;
        public String server_address;

        public String getPassword() {
            return password;
        }

        public String getServer_address() {
            return server_address;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setServer_address(String server_address) {
            this.server_address = server_address;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        @Override
        public String toString() {
            // Opens with the same label as the outer class, so nested output repeats that label
            // for both levels.
            return "LarkCalDavBean{" +
                    "user_name='" + user_name + '\'' +
                    ", password='" + password + '\'' +
                    ", server_address='" + server_address + '\'' +
                    '}';
        }
    }

}
