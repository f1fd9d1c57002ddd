package com.hihonor.calendar.subscription.bean;

/**
 * One lottery draw: its type, name, period, draw time, state and the drawn numbers (comma
 * separated red and blue balls).
 */
public class LotteryEntity {
    private String type;

    private String name;

    private String period;

    private String time;

    private String reason;

    private int status;

    private String lotteryStatus;

    private String redNum;

    private String blueNum;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public String getLotteryStatus() {
        return lotteryStatus;
    }

    public String getRedNum() {
        return redNum;
    }

    public String getBlueNum() {
        return blueNum;
    }

    /**
     * One ball: its number and colour type (1 red, 0 blue).
     */
    public static class LotteryNum {
        public String num;

        public int type;

        public LotteryNum(String num, int type) {
            this.num = num;
            this.type = type;
        }
    }
}
