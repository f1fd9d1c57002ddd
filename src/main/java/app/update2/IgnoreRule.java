/*
 * Describes an ignore rule read from a manifest content item: a matching key, an expression
 * string, and wifi and period pairs of millisecond values where -1 means unset. fromJson fills a
 * rule from a JSON object, and toJson writes it back without the unset times. The has… methods
 * test the expression for the $TIMEWIFI and $TIMEPERIOD markers.
 */
package app.update2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忽略规则model，manifest.json文件ContentItem里的一个对象
 */
public final class IgnoreRule implements Cloneable {
    /**
     * wifi忽略时长，单位毫秒数。
     * 默认值为-1，无意义
     */
    public long wifiIgnoreMillis;

    /**
     * wifi忽略的起始时间，单位毫秒数。
     * 默认值为-1，无意义
     */
    public long wifiIgnoreStart;

    /**
     * 时间段忽略时长，单位毫秒数。
     * 默认值为-1，无意义
     */
    public long periodIgnoreMillis;

    /**
     * 时间段忽略的起始时间，单位毫秒数。
     * 默认值为-1，无意义
     */
    public long periodIgnoreStart;

    /**
     * 升级包匹配名字的key
     */
    public String key;

    /**
     * 忽略的表达式
     */
    public String expression;

    /**
     * Starts every time field at -1 so that toJson can tell unset times from real ones.
     */
    public IgnoreRule() {
        wifiIgnoreMillis = -1L;
        periodIgnoreMillis = -1L;
        wifiIgnoreStart = -1L;

        periodIgnoreStart = -1L;
    }

    /**
     * Leaves every field at its Java default, 0 or null; toJson then writes the zero times because
     * they differ from -1.
     */
    public IgnoreRule(int i) {
    }

    /**
     * Each of the six keys is optional: a missing or JSON-null key, or a value that getString or
     * getLong cannot convert, leaves the default. For example {"key":"k","timeWifiIgnore":600000}
     * gives key k, wifiIgnoreMillis 600000 and every other time -1.
     */
    public static IgnoreRule fromJson(JSONObject object) {
        IgnoreRule rule = new IgnoreRule();
        if (!object.isNull("key")) {
            try {
                rule.key = object.getString("key");
            } catch (JSONException e) {
            }
        }

        if (!object.isNull("exp")) {
            try {
                rule.expression = object.getString("exp");
            } catch (JSONException e) {
            }
        }

        if (!object.isNull("timeWifiIgnore")) {
            try {
                rule.wifiIgnoreMillis = object.getLong("timeWifiIgnore");
            } catch (JSONException e) {
            }
        }

        if (!object.isNull("timeWifiIgnoreStart")) {
            try {
                rule.wifiIgnoreStart = object.getLong("timeWifiIgnoreStart");
            } catch (JSONException e) {
            }
        }

        if (!object.isNull("timePeriodIgnore")) {
            try {
                rule.periodIgnoreMillis = object.getLong("timePeriodIgnore");
            } catch (JSONException e) {
            }
        }

        if (!object.isNull("timePeriodIgnoreStart")) {
            try {
                rule.periodIgnoreStart = object.getLong("timePeriodIgnoreStart");
            } catch (JSONException e) {
            }
        }

        return rule;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Copies the fields shallowly; because the class implements Cloneable, super.clone does
        // not throw, and the copied fields are longs and immutable strings.
        return super.clone();
    }

    public final IgnoreRule copy() throws CloneNotSupportedException {
        return (IgnoreRule) this.clone();
    }

    /**
     * True when the expression carries either marker; a null or empty expression gives false.
     */
    public final boolean hasTimeConstraint() {
        return this.hasWifiExpression() || this.hasPeriodExpression();
    }


    public final boolean hasPeriodExpression() {
        return !TextUtils.isEmpty(this.expression) && this.expression.contains("$TIMEPERIOD");
    }

    public final boolean hasWifiExpression() {
        return !TextUtils.isEmpty(this.expression) && this.expression.contains("$TIMEWIFI");
    }

    /**
     * Without a non-empty key the result is an empty object. With one, exp is put as it stands
     * (org.json's put removes the mapping for a null value), and each time is written only when it
     * is not -1.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(this.key)) {
            try {
                json.put("key", this.key);
            } catch (JSONException e) {
            }

            try {
                json.put("exp", this.expression);
            } catch (JSONException e) {
            }

            if (this.wifiIgnoreMillis != -1L) {
                try {
                    json.put("timeWifiIgnore", this.wifiIgnoreMillis);
                } catch (JSONException e) {
                }
            }

            if (this.periodIgnoreMillis != -1L) {
                try {
                    json.put("timePeriodIgnore", this.periodIgnoreMillis);
                } catch (JSONException e) {
                }
            }

            if (this.wifiIgnoreStart != -1L) {
                try {
                    json.put("timeWifiIgnoreStart", this.wifiIgnoreStart);
                } catch (JSONException e) {
                }
            }

            if (this.periodIgnoreStart != -1L) {
                try {
                    json.put("timePeriodIgnoreStart", this.periodIgnoreStart);
                } catch (JSONException e) {
                }
            }

        }

        return json;
    }
}
