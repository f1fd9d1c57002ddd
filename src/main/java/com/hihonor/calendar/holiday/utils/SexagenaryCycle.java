/*
 * Computes an integer from a Gregorian date by adding terms for the years within the century, the
 * month, the day and the century. The month and century terms come from the two helpers.
 */
package com.hihonor.calendar.holiday.utils;

/**
 *@desc 计算干支纪年及月的关联数
 *@desc 属于通用计算函数类
 */
public class SexagenaryCycle {
    private static final int NUMBER_FIVE = 5;

    private static final int NUMBER_THREE = 3;

    private static final int NUMBER_FOUR = 4;

    private static final int NUMBER_SIX = 6;

    private static final int CENTURY_19_NUMBER = 31;

    private static final int CENTURY_20_NUMBER = 15;

    private static final int CENTURY_21_NUMBER = 0; // at present base

    /**
     *@desc  每月的天数
     */
    private static final int[] MONTH_DAYS = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * 年月日的干支纪年及月算法
     * @param year
     *            公历的年份4 digits
     * 
     * @param month
     *            公历的月份1-12
     * @param day
     *            公历的日子
     * @return 返回干支数字
     */
    public int getGanZhi(int year, int month, int day) {
        // For 2024: 24-1 = 23, giving years = 5 and remainder yu = 3.
        int yu = ((year % 100) - 1) % 4;
        int years = ((year % 100) - 1) / 4;

        int remainYear = year % 4;
        // For 2024-03-01 this gives 5*6 + (15+3)*5 + 59 + 1 + 0 = 180, and no 1 is subtracted
        // since 2024 is divisible by 4 and March is after February.
        int num = years * 6 + (years * 3 + yu) * NUMBER_FIVE + getMonthNum(month)
                + day + getCenturyNum(year);
        if (remainYear != 0 || month <= 2) { // 若年份不能被4整除的，或为1、2月
            num = num - 1;
        }

        return num;
    }

    /**
     * 求公历的年份百年的次数，通用的公历公元计算
     * @param year
     *            公历的年份
     * @return 返回对应百年的干段数
     */
    private int getCenturyNum(int year) {
        // Only years 1800–1999 get a nonzero term; every other century uses CENTURY_21_NUMBER.
        int century = year / 100;

        if (century == 18) {
            century = CENTURY_19_NUMBER;
        } else if (century == 19) {
            century = CENTURY_20_NUMBER;
        } else {
            century = CENTURY_21_NUMBER;
        }
        return century;
    }

    /**
     * 求月份对应的数。
     * 
     * @param m
     *            [月份]
     * @return 返回月份对应的数
     */
    private static int getMonthNum(int m) {
        int mn = 0;
        // Adds the days of all months before m; index 0 holds 0. For m = 4 that is 31+28+31 = 90,
        // which gives 30 after the modulo.
        for (int i = 0; i < m; i++) {
            mn = mn + MONTH_DAYS[i];
        }
        return mn % 60;
    }
}
