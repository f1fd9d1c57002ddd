/*
 * Applies regex replacement rules loaded from a JSON file in list order, each key as pattern and
 * value as replacement, so every rule works on the previous rule's output.
 */
package textfilter;

import app.engine2.KeyValue;
import app.rules.loader.RuleJsonParser;
import app.rules.loader.Strings;

import java.io.File;
import java.util.List;

public final class ReplaceRules {
   public List<KeyValue> rules;

   public ReplaceRules(File file) {
      this.rules = (List)RuleJsonParser.readJsonFile(file, (new ReplaceRuleListType()).getType());
   }

   public final String applyRules(String text) {
      List<KeyValue> rules = this.rules;
      if (rules != null) {
         for (KeyValue rule : rules) {
            // Once the text is blank the remaining rules are skipped.
            if (Strings.isBlank(text)) {
               continue;
            }

            text = text.replaceAll(rule.key, rule.value);
         }
      }

      return text;
   }

   public ReplaceRules() {
   }
}
