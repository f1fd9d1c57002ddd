/*
 * Holds the recognition result type, its mutable builder, the key-value entry it is made of, and a
 * lookup over builder data. A parser fills the public fields of a QueryResultBuilder, and findKv
 * can search that builder's subtitle and list while it is still being filled. The QueryResult
 * constructor then copies the builder's fields into final fields, dropping list entries that
 * repeat the subtitle. formatContent renders one result as a single tab-separated line ending in a
 * newline.
 */
package app.parse;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 识别结果及其辅助方法
 */
public final class ResultHelper
{
  /**
   * 识别结果
   */
  public static final class QueryResult implements Serializable
  {
    public static final long serialVersionUID = -8360225005398779404L;

    public final String code;
    public final String category;
    public final String title;
    public final KvEntry subTitle;
    public final List<KvEntry> kvList;

    public final String source;
    public final String subCategory;
    public final boolean cardEnable;

    public final String content;
    public final String number;

    /**
     * The duplicate removal edits the builder's own list through its iterator, and the result
     * keeps that same list, so the list must support Iterator.remove. When a list is present, the
     * subtitle's key and value must be non-null. Example: subtitle ("Flight","CA123") with list
     * [("Flight","CA123"),("Gate","5")] leaves [("Gate","5")]. number and content are always null
     * for results built here.
     */
    public QueryResult(QueryResultBuilder builder) {
      number = null;
      content = null;
      code = builder.code;
      category = builder.category;
      title = builder.title;
      subTitle = builder.subTitle;
      source = builder.source;
      subCategory = builder.subCategory;
      cardEnable = builder.cardEnable;
      if (subTitle != null && builder.kvList != null)
      {
        Iterator<KvEntry> iterator = builder.kvList.iterator();
        while (iterator.hasNext())
        {
          KvEntry entry = iterator.next();
          if (builder.subTitle.key.equals(entry.key) && builder.subTitle.value.equals(entry.value))
            iterator.remove();
        }
      }
      kvList = builder.kvList;
    }

    public String getCode() {
      return code;
    }

    /**
     * 服务类型
     */
    public String getCategory() {
      return category;
    }

    /**
     * 标题
     * <p>
     */
    public String getTitle() {
      return title;
    }

    /**
     * 子标题(The subtitle of query result)
     * <p>
     */
    public KvEntry getSubTitle() {
      return subTitle;
    }

    /**
     * Key-Value values.
     * <p>
     */
    public List<KvEntry> getKVList() {
      return kvList;
    }

    public String getSource() {
      return source;
    }

    /**
     * 服务进一步区分分类.
     */
    public String getSubCategory() {
      return subCategory;
    }

    /**
     * 是否应该显示卡片详情.
     */
    public boolean isCardEnable() {
      return cardEnable;
    }

    public String getContent() {
      return content;
    }

    public String getNumber() {
      return number;
    }

    public boolean isEmpty()
    {
      // Counts as empty when the subtitle is absent or has a null or empty value, and the list is
      // absent or empty; title and category are not considered.
      return (subTitle == null || subTitle.isEmpty())
          && (kvList == null || kvList.isEmpty());
    }

    /**
     * 将标准数据自定义拼装.
     */
    public String formatContent(String brandName) {
      // Example: brand "X", card enabled, category "C", no title, subtitle ("K","V"), list
      // [("a","1")] gives "X\t是\tC\tK V\ta:1<ted>\n".
      StringBuilder builder = new StringBuilder(256);

      if (brandName != null) {
        builder.append(brandName)
            .append('\t');
      }

      // 识别到的消息是否是服务卡片
      builder.append(cardEnable ? "是" : "否").append('\t')
          // 卡片类别
          .append(category).append('\t');

      // 附加标题
      if (title != null)
        builder.append(title).append('\t');

      // 子标题
      if (subTitle != null)
        builder.append(subTitle.key).append(' ').append(subTitle.value).append('\t');

      // 属性和属性值
      if (kvList != null)
      {
        // Each pair ends with the "<ted>" marker instead of a tab, so list pairs stay apart from
        // the tab-separated fields before them.
        for (KvEntry kv : kvList)
          builder.append(kv.key).append(':').append(kv.value).append("<ted>");
      }

      builder.append('\n');

      return builder.toString();
    }

    /**
     * 创建 {@link QueryResult} 构造器.
     * <p>
     */
    public static QueryResultBuilder newBuilder() {
      return new QueryResultBuilder();
    }

    @Override
    public String toString() {
      return "Result{" +
          "code='" + code + '\'' +
          ", category='" + category + '\'' +
          ", title='" + title + '\'' +
          ", subTitle=" + subTitle +
          ", kvList=" + kvList +
          ", source='" + source + '\'' +
          '}';
    }

    /**
     * 创建键值对对象.
     * <p>
     */
    public static KvEntry createKV(String key, String value) {
      return new KvEntry(key, value);
    }

    /** {@link QueryResult} builder */
    public static final class QueryResultBuilder
    {
      public String code;
      public String category;
      public String title;
      public KvEntry subTitle;
      public List<KvEntry> kvList;

      public String source;
      public String subCategory;
      public boolean cardEnable;

      /**
       * A new builder has card display switched on and every other field null until the parser
       * sets it.
       */
      public QueryResultBuilder()
      {
        this.cardEnable = true;
      }
    }
  }

  /** 键值对实体 */
  public static final class KvEntry implements Serializable {
    public static final long serialVersionUID = 8714010768222586724L;

    /**
     * key can be changed after construction through setKey, while value is fixed.
     */
    public volatile String key;
    public final String value;

    public String getKey() {
      return key;
    }

    public String getValue() {
      return value;
    }

    public boolean isEmpty()
    {
      // Only the value decides emptiness; an entry with a key and an empty value is empty.
      return value == null || value.isEmpty();
    }

    public KvEntry(String key, String value) {
      this.key = key;
      this.value = value;
    }

    public void setKey(String key) {
      this.key = key;
    }

    @Override
    public String toString() {
      return "TedKV{" +
              "key='" + key + '\'' +
              ", value='" + value + '\'' +
              '}';
    }
  }

  /**
   * 查找结果中第一个key对应的键值对, 如果没有的话返回null
   * <p>
   */
  public static KvEntry findKv(QueryResult.QueryResultBuilder builder, String... keys) {
    // Keys are tried in the order given, and for each key the subtitle is checked before the list,
    // so the earliest key that matches anywhere wins. Example: with keys ("A","B"), subtitle key
    // "B" and a list entry keyed "A", the list entry for "A" is returned. No keys, or no subtitle
    // and no list, gives null.
    KvEntry result = null;
    final KvEntry subTitle = builder.subTitle;
    final List<KvEntry> kvList = builder.kvList;

    if (subTitle != null || kvList != null)
    {
      for (String key : keys)
      {
        // 精确匹配subTitle
        if (subTitle != null && subTitle.key.equals(key))
        {
          result = subTitle;
          break;
        }

        // 找到了直接返回
        if (kvList != null)
        {
          for (KvEntry kv : kvList)
          {
            if (kv.key.equals(key))
            {
              result = kv;
              break;
            }
          }
        }

        // Stops the outer key loop once the inner list scan has found a match.
        if (result != null)
          break;
      }
    }

    return result;
  }

  /**
   * 仅供测试包名调用
   */
  public static void sendModelUpdatedNotify(Context context) {
    final ReentrantLock lock = TedSdk.lock;

    // Hosts whose package name lacks the test prefix only get a debug log.
    if (!context.getPackageName().startsWith("com.calrorix.sdk")) {
      Log.d("TedSmsSdk", "Not allow call sendModelUpdatedNotify, test only");
    }
  }
}
