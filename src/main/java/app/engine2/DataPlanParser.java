/*
 * Recognizes and tidies the key/value entries of a data-plan usage message. checkFields decides
 * whether an entry list fits this rule, rewrite cleans raw text before it is split into entries,
 * and normalize rewrites each entry's key and value in place. checkFields rejects a list on fixed
 * key tests, then removes every entry value and every digit-bearing key from the session's display
 * name and rejects if a quantity with a unit is still left. normalize walks the entries in order
 * and carries the last rewritten entry forward, so a later name can drop text that only repeats
 * that entry's value.
 */
package app.engine2;

import androidx.appcompat.view.menu.a_2;
import java.util.ArrayList;
import java.util.Collections;
import regex.TimeoutConfig;

public final class DataPlanParser extends BaseRule {
   /**
    * These three arrays are used only together, as the arguments to BaseRule.findRepeatedRun at
    * the end of checkFields.
    */
   public static final String[] USAGE_LABELS = new String[]{"已使用", "剩余"};
   public static final String[] HINT_LABELS = new String[]{"提示", "赠送本地流量直充剩余", "本地短促包剩余"};
   public static final int[] ROW_INDEXES = new int[]{1, 2, 3};

   public DataPlanParser(ServiceNode node) {
      super(node);
   }

   // Returns the segment alone when the text before it in the name only repeats the end of the previous value.
   public static String replaceSegment(String previousValue, String name, String segment) {
      // Example: previousValue "已用5GB", name "5GB还剩", segment "还剩": index is 3 and head is "5GB".
      // previousValue ends with "5GB" and is longer, so the result is "还剩". An empty head or a
      // previousValue equal to the head returns the name unchanged.
      int index = name.indexOf(segment);
      if (index != -1) {
         String head = name.substring(0, index);
         if (!"".equals(head) && previousValue.endsWith(head) && previousValue.length() > head.length()) {
            return segment;
         }
      }

      return name;
   }

   @Override
   public final boolean checkTriple(String first, String second, String third) {
      // Every triple is accepted; this rule filters in checkFields.
      return true;
   }

   @Override
   public final boolean checkFields(RecognizeSession session, ArrayList list) {
      // Reads the first entry, so the list must not be empty. A first key that is only a usage
      // label means the list does not start with a named item.
      if (TimeoutConfig.compile("^(?:已使用|剩余|(?:[本当]月)?(?:剩余)?还[有剩])$")
            .matcher(((EntryList.Entry) list.get(0)).key).find()) {
         return false;
      }
      if (((EntryList.Entry) androidx.appcompat.widget.a_2.e(1, list)).key.equals("套餐名称")) {
         return false;
      }
      // At least one key must match. (?!费) skips keys such as 使用费, and (?<!语音) skips 语音总量.
      TimeoutConfig.TimedPattern keywordPattern = TimeoutConfig.compile("(?:已?使用|已用|剩余|剩|提示|(?<!语音)总量|已发送|累计|(?:已|还可以)享受)(?!费)|还[有剩]|套餐名称");
      boolean found = false;
      int next;
      // The loop runs over the whole list even after a keyword is found, so the duplicate check
      // covers every adjacent pair.
      for (int index = 0; index < list.size(); index = next) {
         String name = ((EntryList.Entry) list.get(index)).key.trim();
         next = index + 1;
         // Two neighbouring entries with the same trimmed key reject the list. 赠送本地流量直充剩余 is the
         // only key allowed to repeat.
         if (next < list.size() && name.equals(((EntryList.Entry) list.get(next)).key.trim())
               && !name.equals("赠送本地流量直充剩余")) {
            return false;
         }

         if (!found && keywordPattern.matcher(((EntryList.Entry) list.get(index)).key).find()) {
            found = true;
         }
      }

      if (!found) {
         return false;
      }
      String displayName = session.getDisplayName();
      ArrayList<String> segments = new ArrayList<>();
      TimeoutConfig.TimedPattern parenPattern = TimeoutConfig.compile("\\([^\\(]+\\)");
      TimeoutConfig.TimedPattern digitPattern = TimeoutConfig.compile("\\d");

      for (EntryList.Entry entry : (ArrayList<EntryList.Entry>) list) {
         String value;
         // strip parenthesised parts until none remain
         for (value = entry.value.replaceAll("[_:,;]", ""); parenPattern.matcher(value).find(); value = value.replaceAll("\\([^\\(]+\\)", "")) {
         }

         segments.add(value);
         String name = entry.key;
         // Keys with digits are removed from the display name too, because such a key can itself
         // hold a quantity.
         if (digitPattern.matcher(name.trim()).find()) {
            String cleanedName;
            for (cleanedName = name.replaceAll("[_:,;]", ""); parenPattern.matcher(cleanedName).find(); cleanedName = cleanedName.replaceAll("\\([^\\(]+\\)", "")) {
            }

            segments.add(cleanedName);
         }
      }

      // Each replaceFirst below works on what earlier removals left, so this order decides which
      // fragment is taken out first.
      Collections.sort(segments, new LengthDescComparator());
      String remainder;
      // The display name gets the same cleanup as the values, and square-bracket groups are
      // dropped as well.
      for (remainder = displayName.replaceAll("\\[.+?\\]", "").replaceAll("(?:_|:|,|;)", ""); parenPattern.matcher(remainder).find(); remainder = remainder.replaceAll("\\([^\\(]+\\)", "")) {
      }

      for (String segment : segments) {
         // The segment is escaped so regex characters in a value match literally, and only one
         // occurrence is removed per segment.
         remainder = remainder.replaceFirst(BaseRule.escapeRegex(segment.trim()), "");
      }

      // Network labels 2G/3G/4G go, but "4GB" stays, so a plain network label does not count as a
      // quantity.
      String stripped = remainder.replaceAll("[234]G(?![Bb])", "");
      TimeoutConfig.TimedPattern quantityPattern = TimeoutConfig.compile("\\d+[\\(（]?(?:[Gg][bB]|[mMkK][bB]?|兆(?:字节)?|元|分钟|小时|个(?!月)(?:T|M))(?!/)[\\)）]?");
      // A number with a unit still left in the display name was not covered by any entry, so the
      // list is rejected. (?!/) keeps rates such as "5元/" from counting.
      if (quantityPattern != null && quantityPattern.matcher(stripped).find()) {
         return false;
      }

      return BaseRule.findRepeatedRun(list, ROW_INDEXES, USAGE_LABELS, HINT_LABELS) == null;
   }

   @Override
   public final String rewrite(String text) {
      // The first pattern finds a per-unit price such as 0.29元/MB. The second finds one inside
      // parentheses or in a quoted string followed by a colon.
      if (a_2.l("[\\d\\.]+元/(?:(?i)MGP(?!RS)|[mMkKgG][bB]?|兆(?:字节)?|T|元|分钟?|小时|秒|条|个(?!月)(?:T|M)?)", text)
            && !a_2.l("(?:\\([^\\)]*[\\d\\.]+元/(?:(?i)MGP(?!RS)|[mMkKgG][bB]?|兆(?:字节)?|T|元|分钟?|小时|秒|条|个(?!月)(?:T|M)?).*\\)|\\\"[^\\\"]*[\\d\\.]+元/(?:(?i)MGP(?!RS)|[mMkKgG][bB]?|兆(?:字节)?|T|元|分钟?|小时|秒|条|个(?!月)(?:T|M)?)[^\\\"]*\\\":)", text)) {
         // The lookbehind keeps prices after 按, 按照, a digit or dot, or 超出 wording, so overage
         // rates stay in the text.
         text = text.replaceAll("(?<!(?:按照?|\\.|\\d|超出资费|超出后?|超出部分))[\\d\\.]+元/(?:(?i)MGP(?!RS)|[mMkKgG][bB]?|兆(?:字节)?|T|元|分钟?|小时|秒|条|个(?!月)(?:T|M)?)", "");
      }

      // When at least two single-digit markers appear, each marker becomes ";n,". For example
      // "a1,x b2,y" becomes "a;1,x b;2,y", and ".2.x" becomes ".;2,x".
      return a_2.l("(?:(?<!\\d)\\d,.+?(?<!\\d)\\d,|[\\.;,:\\]]\\d\\.(?!\\d).+?[\\.;,:\\]]\\d\\.(?!\\d))", text)
            ? text.replaceAll("((?<![\\d总余])\\d(?=,)|(?<=[\\.;,:\\]])\\d(?=\\.(?!\\d)))[,\\.]", ";$1,")
            : text;
   }

   @Override
   public final boolean normalize(RecognizeSession session, ArrayList list) {
      String[] prefixes = new String[]{"优惠总和", "已使用", "还剩"};
      TimeoutConfig.TimedPattern planNoisePattern = TimeoutConfig.compile("(?:如下|情况|套餐费\\d+元/月|^(?:语音|上网|话费|短信|各项|各类|(?i)WLAN|\\d+)套餐$|以上|^\\d+元/月$)");
      TimeoutConfig.TimedPattern doublePlanPattern = TimeoutConfig.compile("套餐套餐$");
      TimeoutConfig.TimedPattern leadingDotPattern = TimeoutConfig.compile("^\\.");
      TimeoutConfig.TimedPattern networkPattern = TimeoutConfig.compile("^[234]G$");
      TimeoutConfig.TimedPattern numberingPattern = TimeoutConfig.compile("^\\d[\\.、。,\\)]$");
      TimeoutConfig.TimedPattern danglingParenPattern = TimeoutConfig.compile("^[^\\(（]+[\\)）]\\s*$");
      TimeoutConfig.TimedPattern separatorSuffixPattern = TimeoutConfig.compile("^.+(?:使用情况如下)?[，,:：;；]您?(?:[本当]月)?(?:套餐)?(?:优惠)?(?:总[量计和]|[已未]?使用|剩余?|当月额度|免费|中?包含|超出|已用|还[有剩]|总流量)$");
      TimeoutConfig.TimedPattern dashUsedPattern = TimeoutConfig.compile("\\-已用$");
      TimeoutConfig.TimedPattern includesPattern = TimeoutConfig.compile("包[括含]");
      TimeoutConfig.TimedPattern roamingPattern = TimeoutConfig.compile("漫游[主被]叫[\\u4e00-\\u9fa5]{2},[\\u4e00-\\u9fa5]{2}");
      TimeoutConfig.TimedPattern amountPrefixPattern = TimeoutConfig.compile("^\\[[\\d\\.]+(?:(?i)MGP(?!RS)|[mMkKgG][bB]?|兆(?:字节)?|%|T|元|分钟?|小时|秒|条|个(?!月)(?:T|M)?)\\]");
      // Entries discarded in the branches below never become previous, so prefix trimming always
      // compares against the last entry rewritten.
      EntryList.Entry previous = null;

      for (EntryList.Entry entry : (ArrayList<EntryList.Entry>) list) {
         String value = entry.value;
         String name = entry.key;
         if ("客户".equals(name.trim())) {
            entry.discard(10);
         } else {
            // "￥12." becomes "￥12".
            if (value.startsWith("￥") && value.endsWith(".")) {
               value = value.replaceAll("\\.$", "");
            }

            if ("套餐名称".equals(name.trim())) {
               // Noise plan names such as 如下, generic names like 语音套餐, or a bare "10元/月" are
               // discarded. continue skips the rest, so the entry cannot become previous.
               if (planNoisePattern.matcher(value).find()) {
                  entry.discard(9);
                  continue;
               }

               if (doublePlanPattern.matcher(value.trim()).find()) {
                  // $ anchors the match, so "XX套餐套餐" loses only its final 套餐.
                  value = value.replaceAll("套餐\\s*$", "");
               }

               value = value.replaceAll("^[\\u4e00-\\u9fa5]{2}类", "").replaceAll("^00M[Bb]?", "");
            }

            // Values that start with '.', a bare 2G/3G/4G (unless the key ends in 剩余 or 已使用), or a
            // lone numbering token such as "1." or "2)" are discarded.
            if (leadingDotPattern.matcher(value).find()) {
               entry.discard(9);
            } else if (!name.endsWith("剩余") && !name.endsWith("已使用") && networkPattern.matcher(value).find()) {
               entry.discard(9);
            } else if (numberingPattern.matcher(value).find()) {
               entry.discard(9);
            } else {
               if (BaseRule.containsAnyChar(value, ")）")) {
                  // A leading "(1)" or "1)" marker is stripped only when a closing parenthesis
                  // exists.
                  value = value.replaceAll("^[\\(（]?\\d{1,2}[\\)）]", "");
               }

               if (danglingParenPattern.matcher(value).find()) {
                  // "10GB）" with no opening parenthesis becomes "10GB".
                  value = value.replaceAll("[\\)）]\\s*$", "");
               }

               String newValue = value.replaceAll("[_-]$", "");
               if (separatorSuffixPattern.matcher(name.trim()).find()) {
                  // "流量使用情况如下,已使用" becomes "流量已使用".
                  name = name.replaceAll("(?:使用情况如下)?[,，:：；;]您?", "");
               }

               if (dashUsedPattern.matcher(name.trim()).find()) {
                  // "流量-已用" becomes "流量已用".
                  name = name.replaceAll("\\-(?=已用)", "");
               }

               if (includesPattern.matcher(name.trim()).find()) {
                  name = name.replaceAll("[:,]", "");
               }

               // Removes a leading -, : or 的, all quotes, and any parenthesised group that
               // contains , ; or :.
               String label = name.replaceAll("^[\\-:的]", "").replaceAll("\\\"", "")
                     .replaceAll("\\([^\\)]*[,;:].*?\\)", "");
               if (roamingPattern.matcher(label).find()) {
                  label = label.replaceAll(",", "");
               }

               // Drops a trailing 为, and a leading 含 or 包含 unless nothing follows it.
               String newName = label.replaceAll("为(?=(?:\\s*$))", "").replaceAll("^包?含(?!\\s*$)", "");
               if (amountPrefixPattern.matcher(newName).find()) {
                  // A leading amount such as "[10GB]" is removed from the name.
                  newName = newName.replaceAll("^\\[[\\d\\.]+(?:(?i)MGP(?!RS)|[mMkKgG][bB]?|兆(?:字节)?|%|T|元|分钟?|小时|秒|条|个(?!月)(?:T|M)?)\\]", "");
               }

               // Brackets accepted by isBracketBalanced become parentheses in the value but are
               // removed from the name.
               if (newValue.indexOf('[') != -1 && BaseRule.isBracketBalanced(newValue)) {
                  newValue = newValue.replaceAll("\\[", "(").replaceAll("\\]", ")");
               }

               if (newName.indexOf('[') != -1 && BaseRule.isBracketBalanced(newName)) {
                  newName = newName.replaceAll("\\[", "").replaceAll("\\]", "");
               }

               // When the new name begins with the previous entry's value, the previous entry is
               // discarded.
               if (previous != null && newName.startsWith(previous.value)) {
                  previous.discard(9);
               }

               if (previous != null) {
                  for (int i = 0; i < 3; i++) {
                     String prefix = prefixes[i];
                     newName = replaceSegment(previous.value, newName, prefix);
                  }

                  // For a name like "50元包含流量", 包含 is kept alone only if the previous value ends
                  // with "50元".
                  if (a_2.l("^\\d+元包含", newName)) {
                     newName = replaceSegment(previous.value, newName, "包含");
                  }
               }

               // The rewritten key and value are stored back, and this entry becomes the reference
               // for the next one.
               entry.key = newName;
               entry.value = newValue;
               previous = entry;
            }
         }
      }

      // Runs after every entry is rewritten, so it sees the final names. normalize returns false
      // on every path.
      BaseRule.dedupeByName("截止时间", list);
      return false;
   }
}
