/*
 * Carries one constellation record that is stored as a database row and turned into display text.
 * The integer codes c, t, r and constellationIndex pick entries from the static COLOR_INDEX,
 * TAG_INDEX and CONSTELLATIONS tables. The cdes and tdes strings take priority over the color and
 * tag codes. toContentValues writes the fields under longer column names such as date, score and
 * color, and the Cursor constructor reads those same names back, so the two lists must stay in
 * step.
 */
package com.hihonor.calendar.subscription.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

import com.hihonor.calendar.subscription.model.BaseSubscriptionInfo;

public class ConstellationEntity extends BaseSubscriptionInfo {

    private static final String TAG = "ConstellationEntity";
    private long d;

    private float g; // 今日运势评分
    private int c;
    private String cdes; // 颜色描述
    private int r;
    private int n;
    private int t;
    private String tdes;
    private int constellationIndex;
    private float aq;
    private float sy;
    private float cf;

    /**
     * Looked up by c in getColor only when cdes is empty. Valid codes run from 0 to length-1, and
     * stored codes are positions in this array, so its order matters.
     */
    public static String[] COLOR_INDEX = {
        "红色",
        "橙色",
        "火红色",
        "玫红色",
        "淡粉色",
        "青色",
        "蓝绿色",
        "茶色",
        "黄色",
        "浅绿色",
        "暖黄色",
        "绿色",
        "白色",
        "银色",
        "珍珠色",
        "罗兰紫",
        "宝蓝色",
        "电光色",
        "明黄色",
        "金色",
        "淡蓝色",
        "浅灰色",
        "象牙白",
        "浅褐色",
        "浅褐色",
        "粉红色",
        "深蓝色",
        "深蓝色",
        "深红色",
        "暗黑色",
        "复古红",
        "紫红色",
        "绿色",
        "蓝色",
        "浅紫色",
        "芥末绿",
        "褐色",
        "土黄色",
        "深灰色",
        "黑色",
        "蓝绿色",
        "铁蓝色",
        "海蓝色",
        "深紫色",
        "米黄色",
        "豆绿色",
        "紫色",
        "鹅黄色",
        "大象灰",
        "葡萄紫",
        "橄榄绿",
        "奶油黄",
        "焦糖棕",
        "雾霾蓝",
        "星空黑",
        "柠檬黄",
        "柑橘橙",
        "薄荷绿",
        "蜜桃粉",
        "夕阳红",
        "香芋紫",
        "月食蓝",
        "玫瑰粉"};

    /**
     * Looked up by t in getTag only when tdes is empty; codes are positions, so entries must not
     * be reordered.
     */
    public static String[] TAG_INDEX = {
        "重整旗鼓的一天",
        "难以忘怀的一天",
        "披荆斩棘的一天",
        "道阻且长的一天",
        "涅槃重生的一天",
        "充满挑战的一天",
        "调整状态的一天",
        "突破成长的一天",
        "自我提升的一天",
        "不切实际的一天",
        "急需倾诉的一天",
        "好事多磨的一天",
        "平平淡淡的一天",
        "无惊无喜的一天",
        "心智活跃的一天",
        "值得期待的一天",
        "忙碌充实的一天",
        "收到喜事的一天",
        "开花结果的一天",
        "积极乐观的一天",
        "充满惊喜的一天",
        "喜事爆棚的一天",
        "全面开花的一天",
        "收获满满的一天",
        "确立自我的一天"
    };

    /**
     * Twelve names indexed by both constellationIndex and r; both getters fall back to entry 0 for
     * out-of-range values.
     */
    public static String[] CONSTELLATIONS = {
        "白羊", "金牛", "双子", "巨蟹", "狮子", "处女",
        "天秤", "天蝎", "射手", "摩羯", "水瓶", "双鱼"};

    public ConstellationEntity() {
    }

    public float getAq() {
        return aq;
    }

    public int getC() {
        return c;
    }

    public String getCdes() {
        return cdes;
    }

    public float getCf() {
        return cf;
    }

    /**
     * 返回颜色String
     * 解析规则
     * 1.如果有cdes，则直接使用cdes, 如果没有，则使用数组先判断
     *
     * @return 颜色String
     */
    public String getColor() {
        // Example: with cdes empty and c = 2 it returns COLOR_INDEX[2]. With cdes empty and c =
        // -1, or c at or past the array length, it logs an error and returns an empty string.
        if (!TextUtils.isEmpty(getCdes())) {
            return getCdes();
        } else if (c >= 0 && c < COLOR_INDEX.length) {
            return COLOR_INDEX[c];
        }
        CalendarLog.logError(TAG, "get color fail");
        return "";
    }

    public String getConstellation() {
        // An out-of-range index such as 12 or -1 gives CONSTELLATIONS[0] without logging, unlike
        // getColor and getTag.
        return constellationIndex >= 0 && constellationIndex < CONSTELLATIONS.length ? CONSTELLATIONS[constellationIndex] : CONSTELLATIONS[0];
    }

    public int getConstellationIndex() {
        return constellationIndex;
    }

    public long getD() {
        return d;
    }

    public float getG() {
        return g;
    }

    public String getGuiConstellation() {
        // Same lookup and fallback as getConstellation, but driven by r, the value stored in the
        // gui column.
        return r >= 0 && r < CONSTELLATIONS.length ? CONSTELLATIONS[r] : CONSTELLATIONS[0];
    }

    public int getN() {
        return n;
    }

    public int getR() {
        return r;
    }

    public float getSy() {
        return sy;
    }

    public int getT() {
        return t;
    }

    /**
     * 返回标签String
     * 解析规则
     * 1.如果有tdes，则直接使用tdes, 如果没有，则使用标签数组先判断
     *
     * @return 标签String
     */
    public String getTag() {
        // A non-empty tdes always wins, so it hides any t code. TAG_INDEX has 25 entries: t = 24
        // is the last valid index, and t = 25 logs an error and returns an empty string.
        if (!TextUtils.isEmpty(getTdes())) {
            return getTdes();
        } else if (t >= 0 && t < TAG_INDEX.length) {
            return TAG_INDEX[t];
        }
        CalendarLog.logError(TAG, "get tag fail");
        return "";
    }

    public String getTdes() {
        return tdes;
    }

    public void setAq(float aq) {
        this.aq = aq;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setCdes(String cdes) {
        this.cdes = cdes;
    }

    public void setCf(float cf) {
        this.cf = cf;
    }

    public void setConstellationIndex(int constellationIndex) {
        this.constellationIndex = constellationIndex;
    }

    public void setD(long d) {
        this.d = d;
    }

    public void setG(float g) {
        this.g = g;
    }

    public void setN(int n) {
        this.n = n;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setSy(float sy) {
        this.sy = sy;
    }

    public void setT(int t) {
        this.t = t;
    }

    public void setTdes(String tdes) {
        this.tdes = tdes;
    }

    @Override
    public ContentValues toContentValues() {
        // Builds on the base class's values. Column names differ from field names: c becomes
        // color, r becomes gui, t becomes tag and g becomes score. Any rename here must also be
        // made in the Cursor constructor.
        ContentValues contentValues = super.toContentValues();
        contentValues.put("date", getD());
        contentValues.put("color", getC());
        contentValues.put("gui", getR());
        contentValues.put("num", getN());
        contentValues.put("score", getG());
        contentValues.put("tag", getT());
        contentValues.put("con_index", getConstellationIndex());
        // Both the codes and their descriptions are stored, so getColor and getTag can still apply
        // their priority rules after a database round trip.
        contentValues.put("color_des", getCdes());
        contentValues.put("tag_des", getTdes());
        contentValues.put("aq", getAq());
        contentValues.put("cf", getCf());
        contentValues.put("sy", getSy());
        return contentValues;
    }

    @Override
    public String toString() {
        return "ConstellationEntity{"
            + "d=" + d
            + ", g=" + g
            + ", c=" + c
            + ", cdes=" + cdes
            + ", r=" + r
            + ", n=" + n
            + ", t=" + t
            + ", tdes=" + tdes
            + ", constellationIndex=" + constellationIndex
            + '}';
    }

    /**
     * Reads each column only when the cursor has it. An absent column leaves a number at 0 and a
     * string null, and a null cursor skips them all. For example, with con_index missing,
     * constellationIndex stays 0, so getConstellation returns the first entry.
     */
    public ConstellationEntity(Cursor cursor) {
        super(cursor);
        if (cursor != null) {
            int dateIndex = cursor.getColumnIndex("date");
            if (dateIndex >= 0) {
                d = cursor.getLong(dateIndex);
            }
            int gIndex = cursor.getColumnIndex("score");
            if (gIndex >= 0) {
                // The score and the aq, sy and cf values are read as floats to match the float
                // fields that toContentValues writes.
                g = cursor.getFloat(gIndex);
            }
            int cIndex = cursor.getColumnIndex("color");
            if (cIndex >= 0) {
                c = cursor.getInt(cIndex);
            }
            int nIndex = cursor.getColumnIndex("num");
            if (nIndex >= 0) {
                n = cursor.getInt(nIndex);
            }
            int rIndex = cursor.getColumnIndex("gui");
            if (rIndex >= 0) {
                r = cursor.getInt(rIndex);
            }
            int tIndex = cursor.getColumnIndex("tag");
            if (tIndex >= 0) {
                t = cursor.getInt(tIndex);
            }
            int tdesIndex = cursor.getColumnIndex("tag_des");
            if (tdesIndex >= 0) {
                tdes = cursor.getString(tdesIndex);
            }
            int cdesIndex = cursor.getColumnIndex("color_des");
            if (cdesIndex >= 0) {
                cdes = cursor.getString(cdesIndex);
            }
            int conIndex = cursor.getColumnIndex("con_index");
            if (conIndex >= 0) {
                constellationIndex = cursor.getInt(conIndex);
            }
            int aqIndex = cursor.getColumnIndex("aq");
            if (aqIndex >= 0) {
                aq = cursor.getFloat(aqIndex);
            }

            int syIndex = cursor.getColumnIndex("sy");
            if (syIndex >= 0) {
                sy = cursor.getFloat(syIndex);
            }

            int cfIndex = cursor.getColumnIndex("cf");
            if (cfIndex >= 0) {
                cf = cursor.getFloat(cfIndex);
            }
        }
    }
}
