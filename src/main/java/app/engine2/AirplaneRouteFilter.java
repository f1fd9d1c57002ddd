/*
 * Filters candidate text and bill field sets against rule patterns read from the extraction
 * config, answering true to keep and false to reject. checkTriple takes the "airplaneCheck"
 * postprocessor on its first successful lookup and compiles its rule text, label and extra rules
 * into static patterns. It then rejects text by exclude hits or by how often the main pattern
 * occurs. checkFields and checkLengths reject a session whose display name joins the arrival and
 * departure values. normalize discards every line when those values overlap.
 */
package app.engine2;

import app.report2.NetworkUtils;
import app.rules.loader.Strings;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AirplaneRouteFilter
    extends BaseRule {
  /**
   * Compiled from the rule text; its hit count decides checkTriple. Being static, it is shared by
   * all instances and recompiled by each new instance's first successful lookup.
   */
  public static Pattern matchPattern;

  public static Pattern pairPattern;

  public static ArrayList excludePatterns;
  
  /**
   * Null until the rule is found, so every call retries the lookup and compilation until it
   * succeeds; a missing rule keeps the text.
   */
  public ExtractionRules.Postprocessor airplaneRule;
  
  public AirplaneRouteFilter(AdRequestEvent requestEvent) {
    super(requestEvent);
  }
  

  @Override
  public final boolean checkTriple(String bodyString, String stripStr, String text) {
    ExtractionRules config = this.config;
    // With no config or no loaded rules there is nothing to test against, so the text is kept.
    if (config == null) {
      return true;
    }
    
    Map<String, ExtractionRules.Postprocessor> loadedRules = config.collectLoadedRules();
    if (loadedRules == null) {
      return true;
    }
    
    if (this.airplaneRule == null)
    {
      ExtractionRules.Postprocessor rule = loadedRules.get("airplaneCheck");
      this.airplaneRule = rule;
      if (rule == null) {
        return true;
      }
      
      matchPattern = NetworkUtils.compilePattern(rule.ruleText);
      

      pairPattern = NetworkUtils.compilePattern(this.airplaneRule.label);
      ArrayList<String> extraRules = this.airplaneRule.extraRules;
      // One compiled pattern per extra rule, in list order.
      excludePatterns = new ArrayList<>(extraRules.size());
      for (String extraRule : extraRules) {
        excludePatterns.add(NetworkUtils.compilePattern(extraRule));
      }
    }
    
    // A find anywhere in the text by any exclude pattern rejects it before any hits are counted.
    for (Pattern excludePattern : (ArrayList<Pattern>) excludePatterns) {
      if (excludePattern.matcher(text).find()) {
        return false;
      }
    }
    
    // Three or more hits reject the text; exactly two need the pair pattern as well
    Matcher matcher = matchPattern.matcher(text);
    // For example, two hits without a pair-pattern find return false, and zero or one hit returns
    // true.
    int matchCount = 0;
    while (matcher.find()) {
      matchCount++;
    }
    if (matchCount >= 3)
      return false;
    if (matchCount == 2)
    {
      return pairPattern.matcher(text).find();
    }
    return true;
  }
  

  @Override
  public final boolean checkFields(RecognizeSession recognizeSession, ArrayList billLines) {
    Bill.BillLine depLine = BaseRule.findFirstByName("\u51fa\u53d1\u5730", billLines);
    Bill.BillLine arrLine = BaseRule.findFirstByName("\u5230\u8fbe\u5730", billLines);
    // If either line is missing, the fields pass.
    if ((depLine != null) && (arrLine != null))
    {
      // The values are quoted so they match literally inside the pattern.
      String depValue = Pattern.quote(depLine.value);
      String arrValue = Pattern.quote(arrLine.value);
      // The pattern is the arrival value, one separator character from the class, then the
      // departure value; a display name containing it fails.
      Pattern routePattern = NetworkUtils.compilePattern(arrValue + "[\u81f3\u5230-]" + depValue);
      if (routePattern != null) {
        return !routePattern.matcher(recognizeSession.getDisplayName()).find();
      }
    }
    return true;
  }
  

  @Override
  public final boolean checkLengths(RecognizeSession recognizeSession, ArrayList billLines)
  {
    // Uses exactly the same display-name check as checkFields.
    return checkFields(recognizeSession, billLines);
  }
  

  @Override
  public final boolean normalize(RecognizeSession recognizeSession, ArrayList lines)
  {
    List depLines = BaseRule.filterByName(lines, "\u51fa\u53d1\u5730", null);
    if ((depLines == null) || (depLines.isEmpty())) {
      return true;
    }
    List arrLines = BaseRule.filterByName(lines, "\u5230\u8fbe\u5730", null);
    if ((arrLines == null) || (arrLines.isEmpty())) {
      return true;
    }
    // With only one line on each side, no values are compared and the lines are kept.
    if ((depLines.size() > 1) || (arrLines.size() > 1)) {
      for (Iterator depIt = depLines.iterator(); depIt.hasNext();) {
        Bill.BillLine depLine = (Bill.BillLine)depIt.next();
        for (Iterator arrIt = arrLines.iterator(); arrIt.hasNext();) {
          Bill.BillLine arrLine = (Bill.BillLine)arrIt.next();
          
          String s1 = depLine.value;
          String s2 = arrLine.value;
          String[] stringTable = Strings.VALUES;
        
          // Departure and arrival overlap: the lines are discarded
          if (s1 != null && s2 != null ? s1.equals(s2) || s1.contains(s2) || s2.contains(s1)
              : s1 == null && s2 == null) {
            // Equality, containment either way and two null values all count as overlap, while a
            // single null does not; one overlapping pair clears all lines.
            BaseRule.discardAll(lines);
            return false;
          }
        }
      }
    }
    return true;
  }
}
