/*
 * Keeps one shared SingletonHolder, created when the class loads, which every call to the static
 * factory's getInstance returns.
 */
package app.singleton;

public final class SingletonHolder<R> implements Singleton<R> {
  private static final Factory factory = new Factory<>();

  public static Factory getFactory() {
    return factory;
  }

  static final SingletonHolder<?> INSTANCE = new SingletonHolder<>();

  public static final class Factory<R> {

    public final SingletonHolder getInstance() {
      return SingletonHolder.INSTANCE;
    }
  }
}
