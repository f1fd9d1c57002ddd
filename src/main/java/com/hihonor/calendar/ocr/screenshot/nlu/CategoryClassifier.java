/*
 * Assigns an event one category label by searching its name and description for fixed Chinese
 * keywords. A static block fills a label-to-keywords map once, when the class loads. classify
 * walks that map and returns the label of the first list with a keyword found in the text, '其他'
 * when none is found, and '' when both inputs are empty.
 */
package com.hihonor.calendar.ocr.screenshot.nlu;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 事件分类标签分类器
 */
public final class CategoryClassifier {
    /**
     * Maps each label to its keyword list. It is written only by the static block and read by
     * classify. Because it is a HashMap, labels are visited in hash order, not in the order they
     * are put here.
     */
    private static HashMap<String, List<String>> sCategoryKeywords = new HashMap<>();

    static {
        // Keywords are plain substrings matched anywhere in the text, with no word-boundary check.
        List<String> addlist1 = new ArrayList<>();
        addlist1.add("酒店");
        addlist1.add("入住");
        addlist1.add("宾馆");
        addlist1.add("民宿");
        addlist1.add("客栈");
        sCategoryKeywords.put("居住-酒店", addlist1);

        List<String> addlist2 = new ArrayList<>();
        addlist2.add("会议");
        addlist2.add("开会");
        addlist2.add("展会");
        addlist2.add("交流");
        addlist2.add("研讨");
        addlist2.add("发布会");
        addlist2.add("峰会");
        sCategoryKeywords.put("工作-会议", addlist2);

        List<String> addlist3 = new ArrayList<>();
        addlist3.add("火车");
        addlist3.add("列车");
        addlist3.add("车次");
        addlist3.add("高铁");
        addlist3.add("动车");
        sCategoryKeywords.put("出行-火车", addlist3);

        List<String> addlist4 = new ArrayList<>();
        addlist4.add("飞机");
        addlist4.add("航班");
        addlist4.add("机场");
        addlist4.add("机票");
        sCategoryKeywords.put("出行-飞机", addlist4);

        List<String> addlist5 = new ArrayList<>();
        addlist5.add("打球");
        addlist5.add("篮球");
        addlist5.add("足球");
        addlist5.add("羽毛球");
        addlist5.add("乒乓球");
        addlist5.add("游泳");
        sCategoryKeywords.put("运动-其他", addlist5);

        List<String> addlist6 = new ArrayList<>();
        addlist6.add("吃饭");
        addlist6.add("聚餐");
        sCategoryKeywords.put("餐饮-其他", addlist6);

        List<String> addlist7 = new ArrayList<>();
        addlist7.add("影城");
        addlist7.add("影院");
        addlist7.add("剧院");
        addlist7.add("电影");
        addlist7.add("演出");
        addlist7.add("表演");
        addlist7.add("话剧");
        addlist7.add("演唱会");
        addlist7.add("相声");
        sCategoryKeywords.put("休闲-其他", addlist7);

        List<String> addlist8 = new ArrayList<>();
        addlist8.add("医院");
        addlist8.add("门诊");
        addlist8.add("就诊");
        addlist8.add("挂号");
        addlist8.add("体检");
        addlist8.add("看病");
        addlist8.add("卫生服务");
        addlist8.add("住院部");
        sCategoryKeywords.put("生活服务-医院预约", addlist8);

        List<String> addlist9 = new ArrayList<>();
        addlist9.add("户口");
        addlist9.add("身份证");
        addlist9.add("社保卡");
        addlist9.add("医保卡");
        addlist9.add("居住证");
        addlist9.add("办证");
        sCategoryKeywords.put("生活服务-政务办事", addlist9);

        List<String> addlist10 = new ArrayList<>();
        addlist10.add("辅导班");
        addlist10.add("培训");
        addlist10.add("课程");
        sCategoryKeywords.put("教育培训-其他", addlist10);
    }

    /**
     * Returns '' only when both name and des are null or empty. If just one is empty, the other is
     * still searched.
     */
    public static String classify(String name, String des) {
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(des)) {
            return "";
        }
        // total is the single string every keyword below is searched in.
        String total = androidx.concurrent.futures.a_2.c(name, des);
        Iterator iter = sCategoryKeywords.entrySet().iterator();
        // Stops at the first label with a hit. Text containing both '酒店' and '会议' gets whichever
        // of '居住-酒店' and '工作-会议' the map yields first.
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            List<String> list = (List<String>) entry.getValue();
            for (String keyword : list) {
                if (total.contains(keyword)) {
                    return (String) entry.getKey();
                }
            }
        }
        // Non-empty text with no keyword, such as '明天下午三点', falls back to this label.
        return "其他";
    }

}
