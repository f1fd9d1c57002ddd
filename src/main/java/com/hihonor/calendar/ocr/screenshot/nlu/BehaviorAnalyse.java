/*
 * Sorts an event into one of ten fixed category labels by keyword. The static block fills a map
 * from each label to its keywords. analyseEvent joins title and description and returns the label
 * of the first keyword found as a substring, or a catch-all label when none matches.
 */
package com.hihonor.calendar.ocr.screenshot.nlu;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BehaviorAnalyse {
    /**
     * HashMap has no defined iteration order, so when the text holds keywords from two categories,
     * which label wins depends on that order, not on the order of the puts below.
     */
    private static HashMap<String, List<String>> sDefaultBehaviorClassMap = new HashMap<>();

    static {
        // The variable is reused but gets a new list before each put, so every label owns a
        // separate keyword list.
        List<String> behavior = new ArrayList<>();
        behavior.add("酒店");
        behavior.add("入住");
        behavior.add("宾馆");
        behavior.add("民宿");
        behavior.add("客栈");
        sDefaultBehaviorClassMap.put("居住-酒店", behavior);
        behavior = new ArrayList<>();
        behavior.add("会议");
        behavior.add("开会");
        behavior.add("展会");
        behavior.add("交流");
        behavior.add("研讨");
        behavior.add("发布会");
        behavior.add("峰会");
        sDefaultBehaviorClassMap.put("工作-会议", behavior);
        behavior = new ArrayList<>();
        behavior.add("火车");
        behavior.add("列车");
        behavior.add("车次");
        behavior.add("高铁");
        behavior.add("动车");
        sDefaultBehaviorClassMap.put("出行-火车", behavior);
        behavior = new ArrayList<>();
        behavior.add("飞机");
        behavior.add("航班");
        behavior.add("机场");
        behavior.add("机票");
        sDefaultBehaviorClassMap.put("出行-飞机", behavior);
        behavior = new ArrayList<>();
        behavior.add("打球");
        behavior.add("篮球");
        behavior.add("足球");
        behavior.add("羽毛球");
        behavior.add("乒乓球");
        behavior.add("游泳");
        sDefaultBehaviorClassMap.put("运动-其他", behavior);
        behavior = new ArrayList<>();
        behavior.add("吃饭");
        behavior.add("聚餐");
        sDefaultBehaviorClassMap.put("餐饮-其他", behavior);
        behavior = new ArrayList<>();
        behavior.add("影城");
        behavior.add("影院");
        behavior.add("剧院");
        behavior.add("电影");
        behavior.add("演出");
        behavior.add("表演");
        behavior.add("话剧");
        behavior.add("演唱会");
        behavior.add("相声");
        sDefaultBehaviorClassMap.put("休闲-其他", behavior);
        behavior = new ArrayList<>();
        behavior.add("医院");
        behavior.add("门诊");
        behavior.add("就诊");
        behavior.add("挂号");
        behavior.add("体检");
        behavior.add("看病");
        behavior.add("卫生服务");
        behavior.add("住院部");
        sDefaultBehaviorClassMap.put("生活服务-医院预约", behavior);
        behavior = new ArrayList<>();
        behavior.add("户口");
        behavior.add("身份证");
        behavior.add("社保卡");
        behavior.add("医保卡");
        behavior.add("居住证");
        behavior.add("办证");
        sDefaultBehaviorClassMap.put("生活服务-政务办事", behavior);
        behavior = new ArrayList<>();
        behavior.add("辅导班");
        behavior.add("培训");
        behavior.add("课程");
        sDefaultBehaviorClassMap.put("教育培训-其他", behavior);
    }

    /**
     * 通过标题和描述判断行为
     *
     * @param title 活动标题
     * @param description 内容
     * @return 行为
     */
    public static String analyseEvent(String title, String description) {
        // Only the case where both are empty yields the empty string; if just one is null, the
        // concatenation below inserts the text null.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
            return "";
        }
        String content = title + description;
        // Example: title 明天航班 with an empty description gives the content 明天航班; the keyword 航班
        // matches, so the result is 出行-飞机.
        for (Map.Entry<String, List<String>> mapElement : sDefaultBehaviorClassMap.entrySet()) {
            for (String behaviorKey : mapElement.getValue()) {
                if (content.contains(behaviorKey)) {
                    return mapElement.getKey();
                }
            }
        }
        // Reached when no keyword of any category occurs in the joined text.
        return "其他";
    }
}
