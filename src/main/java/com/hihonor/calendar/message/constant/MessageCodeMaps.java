/*
 * Holds static code-to-label tables that are filled once, when the class is first initialized, by
 * instance initializers of anonymous HashMap subclasses; callers look a code up with get and
 * receive null for any code that is not listed.
 */
package com.hihonor.calendar.message.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Message code maps.
 */
public final class MessageCodeMaps {
    static {
        // Category name map; built but not kept.
        new HashMap<String, String>() {
            {
                put("快递", "EXPRESS");
                put("会议", "MEETING");
                put("医疗", "MEDICAL");
                put("景点订票", "SCENIC_BOOKING");
                put("餐饮", "CATERING");
                put("演出", "SHOW");
                put("生日", "BIRTHDAY");
                put("体检", "PHYSICAL");
                put("面试", "INTERVIEW");
                put("保险", "INSURANCE");
                put("教育培训", "EDUCATION");
                put("轮渡", "FERRY");
                put("汽车", "BUS");
                put("出差", "BUSINESS_TRIP");
                put("婚姻", "MARRIAGE");
                put("体育活动", "SPORT");
                put("会员权益", "VIP");
            }
        };
    }

    /**
     * insuranceTypes map
     */
    public static final Map<String, String> insuranceTypes = new HashMap<String, String>() {
        {
            // All five insurance codes share the same two leading characters and map to
            // constant-style names rather than display text.
            put("29001", "SUCCESSFULLY_INSURED");
            put("29002", "INSURANCE_PAYMENT_SUCCESSFUL");
            put("29003", "INSURANCE_PAYMENT_REMINDER");
            put("29004", "INSURANCE_EXPIRATION_REMINDER");
            put("29005", "OTHER_INSURANCE_NOTICES");
        }
    };

    /**
     * pickupTypes map
     */
    public static final Map<String, String> pickupTypes = new HashMap<String, String>() {
        {
            // The key 05001 also appears in expressPickupTypes with a different label, so the text
            // a caller shows depends on which of the two maps it queries.
            put("05001", "取件提醒");
            put("05002", "寄件提醒");
        }
    };

    /**
     * benefitTypes map
     */
    public static final Map<String, String> benefitTypes = new HashMap<String, String>() {
        {
            // The listed codes skip numbers, so a nearby code such as 2C004 is absent and get
            // returns null for it.
            put("2C003", "AUTO_RENEWAL_SUCCESSFUL");
            put("2C005", "DISABLE_AUTO_RENEWAL");
            put("2C008", "BENEFIT_CANCELLATION_REMINDER");
        }
    };

    /**
     * expressPickupTypes map
     */
    public static final Map<String, String> expressPickupTypes = new HashMap<String, String>() {
        {
            put("05001", "快递取件提醒");
        }
    };
}
