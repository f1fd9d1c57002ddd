package app.dns.record;

import java.util.List;
import java.util.Objects;

/** class for dns data */
public class DnsRecord implements Cloneable {

  /** enumeration to mark record state */
  public enum CacheState {
    OK(0),
    NEED_UPDATE(1),
    EXPIRE(2);

    private final int stateValue;

    CacheState(int stateValue) {
      this.stateValue = stateValue;
    }

    public int getStateValue() {
      return this.stateValue;
    }
  }

  /** builder for dns record */
  public static final class Builder {

    private final String name;
    private int type;
    private List<String> ips;
    private boolean pinned;
    private long ttl;
    private String cname;
    private long timestamp;

    /**
     * default construction
     *
     * @param name dns name
     */
    public Builder(String name) {
      // Defaults: type 0 and ttl 60. Ips and cname stay null and the timestamp stays 0 until set.
      this.name = name;
      this.type = 0;
      this.ttl = 60;
    }

    public DnsRecord build() {
      return new DnsRecord(this);
    }

    public void setIps(List<String> ips) {
      this.ips = ips;
    }

    public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
    }

    public void setCname(String cname) {
      this.cname = cname;
    }

    public void setTtl(long ttl) {
      // TTL never goes below 60; for example, 30 becomes 60 and 300 stays 300.
      this.ttl = Math.max(60, ttl);
    }

    public void setPinned(boolean pinned) {
      this.pinned = pinned;
    }

    public void setType(int type) {
      this.type = type;
    }
  }

  /**
   * create for dns record
   *
   * @param type the type
   * @param name the name
   * @return dns record
   */
  public static DnsRecord create(int type, String name) {
    // The record gets the default ttl 60, null ips and cname, and timestamp 0.
    Builder builder = new Builder(name);
    builder.setType(type);
    builder.setPinned(false);
    return builder.build();
  }

  private final int type;
  private final String name;
  private final List<String> ips;
  private final long ttl;
  private final boolean pinned;
  private final String cname;
  private final long timestamp;

  private DnsRecord(Builder builder) {
    this.name = builder.name;
    this.type = builder.type;
    this.ips = builder.ips;
    this.ttl = builder.ttl;
    this.pinned = builder.pinned;
    this.cname = builder.cname;
    this.timestamp = builder.timestamp;
  }

  /**
   * get is pinned
   *
   * @return 1 if it's true ,otherwise 0
   */
  public final int getPinnedValue() {
    return this.pinned ? 1 : 0;
  }

  /**
   * check if dns record is pinned
   *
   * @return true if pinned ,otherwise false
   */
  public final boolean isPinned() {
    return this.pinned;
  }

  /**
   * get name
   *
   * @return name
   */
  public final String getName() {
    return this.name;
  }

  /**
   * get type
   *
   * @return type
   */
  public final int getType() {
    return this.type;
  }

  /**
   * get ips
   *
   * @return ips
   */
  public final List<String> getIps() {
    return this.ips;
  }

  /**
   * get timestamp
   *
   * @return timestamp
   */
  public final long getTimestamp() {
    return this.timestamp;
  }

  /**
   * get cname
   *
   * @return cname
   */
  public final String getCname() {
    return this.cname;
  }

  /**
   * get ttl
   *
   * @return ttl
   */
  public final long getTtl() {
    return this.ttl;
  }

  /**
   * check is stale
   *
   * @return true if is stale ,otherwise false
   */
  public final boolean isStale() {
    // Expiry is timestamp plus ttl×1000 ms. With ttl 60 the state is OK until timestamp+45000 and
    // NEED_UPDATE until timestamp+60000, then EXPIRE. Both later states count as stale.
    CacheState state;
    // 毫秒
    long expire = 1000;
    // 更新时间为ttl的75%，以毫秒计
    long updateTime = 750 * this.ttl;

    long expireTime = expire * this.ttl + timestamp;
    long staleTime = updateTime + timestamp;
    long now = System.currentTimeMillis();

    if (expireTime > now) {
      state = staleTime > now ? CacheState.OK : CacheState.NEED_UPDATE;
    } else {
      state = CacheState.EXPIRE;
    }
    return state == CacheState.NEED_UPDATE || state == CacheState.EXPIRE;
  }

  public final boolean hasIps() {
    // A null list and an empty list both give false.
    return this.ips != null && this.ips.size() > 0;
  }

  @Override
  public final Object clone() {
    Object result;
    try {
      // This is a shallow copy, so the clone shares the same ips list.
      result = super.clone();
    } catch (CloneNotSupportedException e) {
      // This is only reached if cloning is refused, and then the same instance is returned.
      result = this;
    }
    return result;
  }

  /**
   * compare for dns record
   *
   * @param obj other dns record
   * @return true if they are equal
   */
  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    DnsRecord dnsRecord = (DnsRecord) obj;
    // Equality looks only at the name, so type, ips, ttl and timestamp play no part.
    return this.name.equals(dnsRecord.name);
  }

  /** hash code for dns record */
  @Override
  public final int hashCode() {
    int nameResult = Objects.hash(name);
    return nameResult;
  }

  public final Builder toBuilder() {
    // The builder gets the same ips list reference. The ttl passes through setTtl's minimum of 60
    // again.
    Builder builder = new Builder(this.name);
    builder.setType(this.type);
    builder.setIps(this.ips);
    builder.setTtl(this.ttl);
    builder.setPinned(this.pinned);
    builder.setCname(this.cname);
    builder.setTimestamp(this.timestamp);
    return builder;
  }
}
