/*
 * Maps eight-character message codes to Chinese reminder labels through one broad table and
 * several narrower ones; a caller picks the table that fits the messages it handles and gets null
 * for codes outside that table.
 */
package com.hihonor.calendar.message.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Message code to reminder text maps.
 */
public final class MessageTextMaps {
    /**
     * type texts
     */
    public static final Map<String, String> typeTexts = new HashMap<String, String>() {
        {
            // Every key of transitTexts and rechargeTexts also appears here with the same label,
            // so either lookup yields the same text for those codes.
            put("44FF01FF", "缴费提醒");
            put("10FF03FF", "充值提醒");
            put("04FF9FFF", "订单追踪提醒");
            put("04FFA3FF", "支付提醒");
            put("37FFA3FF", "打车支付提醒");
            put("37FF09FF", "单车支付提醒");
            put("37FF03FF", "停车费缴费通知");
            put("37FF0AFF", "公交补登提醒");
            put("37FFAAFF", "打车成功");
            put("0B0109FF", "到期提醒");
            put("3AFF01FF", "保险缴费提醒");
            put("3AFF51FF", "保险续期提醒");
            // This code is also in pickupTexts with the same label.
            put("3FFF01FF", "演出票订票成功");
        }
    };

    /**
     * order texts
     */
    public static final Map<String, String> orderTexts = new HashMap<String, String>() {
        {
            // None of these codes is in typeTexts, so a lookup there returns null for them.
            put("08FF20FF", "订单退款提醒");
            put("08FF1DFF", "订单取消提醒");
            put("38FFA9FF", "预约失败");
        }
    };

    /**
     * pickup texts
     */
    public static final Map<String, String> pickupTexts = new HashMap<String, String>() {
        {
            put("0AFF01FF", "取件提醒");
            put("3FFF01FF", "演出票订票成功");
        }
    };

    /**
     * transit texts
     */
    public static final Map<String, String> transitTexts = new HashMap<String, String>() {
        {
            put("37FF03FF", "停车费缴费通知");
            put("44FF01FF", "缴费提醒");
            put("37FFA3FF", "打车支付提醒");
            put("37FF09FF", "单车支付提醒");
            put("37FF0AFF", "公交补登提醒");
            put("3AFF01FF", "保险缴费提醒");
            put("3AFF51FF", "保险续期提醒");
        }
    };

    /**
     * recharge texts
     */
    public static final Map<String, String> rechargeTexts = new HashMap<String, String>() {
        {
            put("10FF03FF", "充值提醒");
        }
    };

    /**
     * attendance texts
     */
    public static final Map<String, String> attendanceTexts = new HashMap<String, String>() {
        {
            // This code appears in no other table here.
            put("44FF04FF", "考勤通知");
        }
    };
}
