/*
 * Deletes every span of a text matched by a list of regexes read from a JSON file. filter compiles
 * the patterns once and collects each pattern's non-empty matches as ranges. It sorts them with
 * rangeOrder, then copies the text in one pass while jumping over each run of overlapping or
 * touching ranges, which the sort keeps next to each other in the list.
 */
package textfilter;

import app.engine2.ServiceNode;
import app.rules.loader.RuleJsonParser;
import app.report2.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexRangeFilter {
   // Orders ranges by start, then by end.
   public static Comparator<Range> rangeOrder = new Comparator<Range>() {
      @Override
      public final int compare(Range first, Range second) {
         int diff = first.start - second.start;
         return diff == 0 ? first.end - second.end : diff;
      }
   };
   public volatile List<String> patterns;
   /**
    * Compiled form of patterns, filled on the first filter call; once it is set, later changes to
    * patterns are not seen.
    */
   public transient volatile ArrayList compiledPatterns;

   public RegexRangeFilter(File file, ServiceNode node) {
      this.patterns = (List)RuleJsonParser.readJsonFile(file, (new StringListType()).getType());
   }

   public RegexRangeFilter(ServiceNode node) {
   }

   // Removes every non-empty match of the patterns from the text; overlapping or adjacent matches are merged.
   public final String filter(String text) {
      if (this.patterns != null && !this.patterns.isEmpty()) {
         if (this.compiledPatterns == null) {
            ArrayList compiled = new ArrayList(this.patterns.size());
            for (String regex : this.patterns) {
               Pattern pattern = Pattern.compile(regex);
               if (pattern != null) {
                  compiled.add(pattern);
               }
            }
            this.compiledPatterns = compiled;
         }

         List ranges = null;
         for (Pattern pattern : (ArrayList<Pattern>)this.compiledPatterns) {
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
               // Zero-length matches would delete nothing and are dropped; find still moves on
               // past them.
               if (matcher.start() == matcher.end()) {
                  continue;
               }

               Range range = new Range(matcher.start(), matcher.end());
               if (ranges == null) {
                  ranges = new ArrayList(this.compiledPatterns.size() * 2);
               }

               ranges.add(range);
            }
         }

         if (ranges == null) {
            return text;
         }

         if (!NetworkUtils.isEmptyList(ranges)) {
            Collections.sort(ranges, rangeOrder);
            StringBuilder builder = new StringBuilder(text.length());
            int size = ranges.size();
            int pos = 0;

            for (int index = 0; index < size; index++) {
               Range range = (Range)ranges.get(index);
               // pos == 0 lets a first range starting at 0 through; any later range starting at or
               // before pos already lies inside a merged run and is skipped.
               if (pos == 0 || pos < range.start) {
                  int start = range.start;
                  while (pos < start) {
                     builder.append(text.charAt(pos));
                     ++pos;
                  }

                  // Copying resumes after this range unless the loop below extends pos over ranges
                  // that start no later than pos.
                  pos = range.end;
                  int last = index;

                  while (true) {
                     int next = last + 1;
                     if (next >= size) {
                        break;
                     }

                     Range following = (Range)ranges.get(next);
                     int followingStart = following.start;
                     // A following range that starts after pos leaves kept text between them,
                     // which ends the run; last then points at it.
                     if (followingStart < start || followingStart > pos) {
                        last = next;
                        break;
                     }

                     if (pos < following.end) {
                        pos = following.end;
                     }

                     last = next;
                  }

                  // Moves index so the loop's increment lands on last, the first unmerged range;
                  // e.g. text "abcdefgh" with [1,3), [2,5), [6,7): index 0 copies "a", merges up
                  // to pos 5 and sets index 1, so index 2 copies "f", and the tail adds "h",
                  // giving "afh".
                  if (last > index + 1) {
                     index = last - 1;
                  }
               }
            }

            while (pos < text.length()) {
               builder.append(text.charAt(pos));
               ++pos;
            }

            text = builder.toString();
         }
      }

      return text;
   }

   public static final class Range {
      public final int start;
      public final int end;

      public Range(int start, int end) {
         this.start = start;
         this.end = end;
      }
   }
}
