/*
 * Decides whether a message is a phone top-up or bill-payment notice and cleans its extracted
 * fields. checkTriple screens sender and content with patterns passed to l. checkFields returns
 * false to reject a field list but also discards, removes and appends entries along the way, while
 * normalize repeats the same scan and applies each outcome by discarding entries instead of
 * returning false. Both field passes share the same tests: duplicate phone values, a suffix
 * blacklist, counts of amount and channel keys, and joining two partial 充值时间 values.
 */
package app.engine2;

import static androidx.appcompat.view.menu.a_2.l;

import app.engine2.EntryList.Entry;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import regex.TimeoutConfig;

/**
 * 话费充值 (MonthlyFeeRule) 规则
 */
public final class MonthlyFeeRule extends BaseRule {

    public MonthlyFeeRule(ServiceNode node) {
        super(node);
    }

    @Override
    public final boolean checkTriple(String sender, String content, String subject) {
        // 特殊短号过滤
        if (l("^9[0-9]{1,}", sender) || l("^11185[0-9]{0,}", sender) || l("[0-9]{1,}11185$", sender)) {
            // Senders caught by any of these three patterns are rejected before the content is
            // examined.
            return false;
        }
        // 短信平台号码
        if (l("^1069[0-9]{1,}", sender)) {
            // A 1069 sender is decided only by these content patterns; the general list below is
            // never reached for it.
            return l("\\[[\\u4e00-\\u9fa5]{1,4}(?:移动|通信)\\]|运营商|掌上营业厅", content) ||
                    l("\\[百电通\\]", content);
        }
        // 运营商相关关键字或号码
        return l(
                "话费余额" +
                "|运营商" +
                "|掌上服务厅" +
                "|4G" +
                "|掌厅充值" +
                "|sc\\.10086\\.cn" +
                "|积分兑换的?话费" +

                "|代理商.*充值[0-9\\.]{1,}元" +
                "|号码于.*充值[0-9\\.]{1,}元已到帐" +
                "|话费.*手机帐户" +
                "|全球通" +
                "|充值成功.*号码1[34578]\\d{7,9}" +
                "|手机充值" +
                "|动感地带" +
                "|空中充值" +
                "|wap\\.ha\\." +
                "|1[34578]\\d{7,9}" +
                "|沃3G" +
                "|[A-Za-z]{2,}\\.189\\." +
                "|神州行" +
                "|[wW]{3}\\.189\\." +
                "|[wW]{3}(?:\\.bj)?\\.10086\\." +
                "|10086" +
                "|100[0-9]{1,}" +
                "|移动" +
                "|联通" +
                "|电信" +
                "|话费" +
                "|流量" +
                "|网上营业厅" +
                "|合约计划" +
                "|上网套餐" +
                "|掌厅便捷充值" +
                "|代理商.*为号码.*充值" +
                "|翼支付.*充值",
                content) || l("^10086[0-9]{0,}|^100[0-9]{1,}", sender);
    }

    @Override
    public final boolean checkFields(RecognizeSession context, ArrayList<Entry> entries) {
        // The first entry is read without a size check, so an empty list throws
        // IndexOutOfBoundsException.
        if (entries.get(0).key.equals("失效时间")) return false;
        boolean hasTime = false;
        boolean hasAmount = false;
        for (Entry entry : entries) {
            if (entry.key.equals("充值时间")) {
                hasTime = true;
            } else if (entry.key.equals("充值金额") || entry.key.equals("缴费金额") || entry.key.equals("交费金额")) {
                hasAmount = true;
            }
            if (hasTime && hasAmount) break;
        }
        // Only the exact key 充值时间 sets hasTime, while the amount may come from three keys.
        if (hasTime && !hasAmount) return false;  // 有充值时间却没有金额

        int amountCount = 0;
        int channelCount = 0;
        ArrayList<String> timeValues = new ArrayList<>();
        HashSet<String> seenPhones = new HashSet<>();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            // Repeated phone values are marked with reason 9 but stay in the list.
            if (entry.key.equals("手机号") && !seenPhones.add(entry.value)) {
                entry.discard(9);  // [内容有误]
            }
        }
        // 值以这些词结尾时视为内容有误
        String[] blacklist = "给,您,成,功,使,跨省,(?<!重启手机一)次,(?<!恢复GPRS的)使用,通过,过,本机,\\.".split(",");
        // Each blacklist item gets $ appended, so it must end the value; the lookbehinds let 次 and
        // 使用 pass after 重启手机一 and 恢复GPRS的.
        boolean defective = false;
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry xps = it.next();
            // Any key containing 充值时间 qualifies. Values of 6 or more chars with a run of two date
            // or time characters are collected, 3 or fewer mark the list defective, and 4 or 5 do
            // neither.
            if (TimeoutConfig.compile("充值时间 ?").matcher(xps.key).find() && xps.value.length() >= 6) {
                if (TimeoutConfig.compile("[/\\:年月日号时分秒0-9\\- ]{2,}").matcher(xps.value).find()) {
                    timeValues.add(xps.value);
                }
            } else if (TimeoutConfig.compile("充值时间 ?").matcher(xps.key).find() && xps.value.length() <= 3) {
                defective = true;
            }
            for (String bl : blacklist) {
                if (TimeoutConfig.compile(bl + "$").matcher(xps.value).find()) {
                    defective = true;
                }
            }

            // Only the exact key, or the key with one trailing space, is counted.
            if ("充值金额".equals(xps.key) ||
                    "充值金额 ".equals(xps.key)) {
                amountCount++;
            }
            if ("充值渠道".equals(xps.key) ||
                    "充值渠道 ".equals(xps.key)) {
                channelCount++;
            }
            // 手机号过短或含"元"视为有误
            if ("手机号".equals(xps.key)) {
                if (xps.value.length() < 6 || TimeoutConfig.compile("元").matcher(xps.value).find()) {
                    defective = true;
                }
            }

            // 最后一个元素为活动名称时丢弃
            if (!it.hasNext()) {
                // The last element is discarded and removed only after its value has already fed
                // the tests above.
                if ("活动名称".equals(xps.key.trim())) {
                    xps.discard(9);
                    it.remove();
                }
            }
        }
        // Two times that both match the year-month pattern are defective; otherwise they are
        // joined, e.g. 08:30:15 and 09:00:00 become "08:30:15 09:00:00".
        if (timeValues.size() == 2) {
            if (TimeoutConfig.compile("20[0-9]{2}[\\/年\\-][0-9]{1,}[\\/月\\-]").matcher(timeValues.get(0)).find() &&
                    TimeoutConfig.compile("20[0-9]{2}[\\/年\\-][0-9]{1,}[\\/月\\-]").matcher(timeValues.get(1)).find()) {
                defective = true;
            } else {
                // 两个时间合并为一个充值时间
                String value = timeValues.get(0) + " " + timeValues.get(1);
                for (int i = 0; i < entries.size(); i++) {
                    Entry entry = entries.get(i);
                    // Every exact 充值时间 entry is discarded before the joined value is appended, so
                    // the list grows by one entry.
                    if (entry.key.equals("充值时间")) {
                        entry.discard(9);
                    }
                }
                Entry n = new Entry("充值时间", value);
                // DYNAMIC replaces the MERGED value the constructor set, so the appended entry
                // prints as Dynamic.
                n.flags = Entry.DYNAMIC;
                entries.add(n);
            }
        } else if (timeValues.size() > 2) {
            return false;
        } else if (timeValues.size() == 1) {
            // A single collected time passes here, since the scan only collected values already
            // meeting this length and pattern.
            if (!(timeValues.get(0).length() < 6)) {
                if (!TimeoutConfig.compile("[/\\:年月日号时分秒0-9\\- ]{2,}").matcher(timeValues.get(0)).find()) {
                    return false;
                }
            } else {
                return false;
            }
        }
        if (BaseRule.containsAnyName(entries, "截止时间") || BaseRule.containsAnyName(entries, "失效时间")) {
            String _chargeTime = "";
            String _validTime = "";
            // When several entries share one of these keys, the value of the last is the one
            // tested.
            for (Entry entry : entries) {
                if (entry.key.equals("截止时间")) {
                    _chargeTime = entry.value;
                }
                if (entry.key.equals("失效时间")) {
                    _validTime = entry.value;
                }
            }
            // A non-empty deadline or expiry value must contain a run of two date or time
            // characters, or the list is rejected.
            if (_chargeTime != null && !_chargeTime.isEmpty()) {
                if (!l("[/\\:年月日号时分秒0-9\\- ]{2,}", _chargeTime))
                    return false;
            }
            if (_validTime != null && !_validTime.isEmpty()) {
                if (!l("[/\\:年月日号时分秒0-9\\- ]{2,}", _validTime)) {
                    return false;
                }
            }
        }
        if (defective) {
            return false;
        }
        if (amountCount >= 2) {
            return false;
        }
        if (channelCount >= 2) {
            return false;
        }

        return true;
    }

    @Override
    public final boolean normalize(RecognizeSession context, ArrayList<Entry> entries) {
        // Without any amount-like key every entry is discarded and no further step runs.
        if (!BaseRule.containsAnyName(entries,
                "充值金额", "缴费金额", "返还话费", "赠送话费", "交费金额")) {
            BaseRule.discardAll(entries);
            return false;
        }
        HashSet<String> seenPhones = new HashSet<>();
        for (Entry entry : entries) {
            // Here repeated phone values get reason 1 rather than the 9 used in checkFields.
            if (entry.key.equals("手机号") && !seenPhones.add(entry.value)) {
                entry.discard(1);  // [内容重复]
            }
        }
        int amountCount = 0;
        int channelCount = 0;
        boolean defective = false;
        // 值以这些词结尾时视为内容有误
        String[] blacklist = "给,您,成,功,使,跨省,(?<!重启手机一)次,(?<!恢复GPRS的)使用,通过,过,本机,\\.".split(",");
        Iterator<Entry> it = entries.iterator();
        ArrayList<Entry> timeValues = new ArrayList<>();
        while (it.hasNext()) {
            Entry xps = it.next();
            if (TimeoutConfig.compile("充值时间 ?").matcher(xps.key).find() && xps.value.length() >= 6) {
                if (TimeoutConfig.compile("[/\\:年月日号时分秒0-9\\- ]{2,}").matcher(xps.value).find()) {
                    timeValues.add(xps);
                }
            } else if (TimeoutConfig.compile("充值时间 ?").matcher(xps.key).find() && xps.value.length() <= 3) {
                defective = true;
            }
            for (String bl : blacklist) {
                if (TimeoutConfig.compile(bl + "$").matcher(xps.value).find()) {
                    defective = true;
                }
            }

            if ("充值金额".equals(xps.key) ||
                    "充值金额 ".equals(xps.key)) {
                amountCount++;
            }
            if ("充值渠道".equals(xps.key) ||
                    "充值渠道 ".equals(xps.key)) {
                channelCount++;
            }
            // 手机号过短或含"元"视为有误
            if ("手机号".equals(xps.key)) {
                // rawValue is preferred and value is the fallback; a passing phone value leaves
                // defective unchanged.
                String rawValue = xps.rawValue != null ? xps.rawValue : xps.value;
                if (rawValue.length() >= 6 && !TimeoutConfig.compile("元").matcher(xps.rawValue != null ?
                        xps.rawValue : xps.value).find()) {

                } else {
                    defective = true;
                }
            }

            // 最后一个元素为活动名称时移除
            if (!it.hasNext()) {
                if ("活动名称".equals(xps.key.trim())) {
                    // Here the trailing 活动名称 entry is removed without being discarded.
                    it.remove();
                }
            }
        }
        if (timeValues.size() == 2) {
            if (TimeoutConfig.compile("20[0-9]{2}[\\/年\\-][0-9]{1,}[\\/月\\-]").matcher(timeValues.get(0).value).find() &&
                    TimeoutConfig.compile("20[0-9]{2}[\\/年\\-][0-9]{1,}[\\/月\\-]").matcher(timeValues.get(1).value).find()) {
                defective = true;
            } else {
                // 两个时间合并到第二个元素
                String value = timeValues.get(0).value + " " + timeValues.get(1).value;
                // Unlike checkFields, no entry is added: the first time gets reason 6, and the
                // second takes the joined value, a zeroed span and the MERGED bit on top of its
                // flags.
                timeValues.get(0).discard(6);  // [已合并]
                Entry t1 = timeValues.get(1);
                t1.value = value;
                t1.start = t1.end = 0;
                t1.flags |= Entry.MERGED;
            }
        } else if (timeValues.size() > 2) {
            // Each rejection from checkFields becomes discardAll here, and several can hit the
            // same list.
            BaseRule.discardAll(entries);
        } else if (timeValues.size() == 1) {
            if (!(timeValues.get(0).value.length() < 6)) {
                if (!TimeoutConfig.compile("[/\\:年月日号时分秒0-9\\- ]{2,}").matcher(timeValues.get(0).value).find()) {
                    BaseRule.discardAll(entries);
                }
            } else {
                BaseRule.discardAll(entries);
            }
        }
        if (defective) {
            BaseRule.discardAll(entries);
        }
        if (amountCount >= 2) {
            BaseRule.discardAll(entries);
        }
        if (channelCount >= 2) {
            BaseRule.discardAll(entries);
        }

        // After all other steps, BaseRule.dedupeByName handles 充值时间; normalize returns false on
        // every path.
        BaseRule.dedupeByName("充值时间", entries);
        return false;
    }
}
