/*
 * Base for named filters that supply header, settings, rule and tree-config objects and are
 * visited node by node, with an optional cache sized at construction.
 */
package app.engine2;

import java.io.File;
import cache.CacheStore;
import textfilter.RegexRangeFilter;
import textfilter.ReplaceRules;

public abstract class BaseFilter {
  public final String name;
  public CacheStore cache;

  public abstract RegexRangeFilter getHeader();

  public abstract ReplaceRules getSettings();

  public abstract ExtractionRules createRule(ServiceNode node);

  public abstract RecogTreeConfig getFilterData();

  /**
   * Called for every enabled node as the tree is attached, parents before their children.
   */
  public abstract void visit(ServiceNode node);

  public abstract void reset();

  public BaseFilter(String name, int cacheSize) {
    this.name = name;
    // A zero or negative size leaves the cache null.
    if (cacheSize > 0) {
      this.cache = new CacheStore(cacheSize);
    }
  }

  /**
   * True only for an existing regular file of nonzero length; directories and missing paths give
   * false.
   */
  public static boolean isNonEmptyFile(File file) {
    if (!file.exists()) {
      return false;
    } else if (!file.isFile()) {
      return false;
    } else {
      return file.length() != 0L;
    }
  }
}
