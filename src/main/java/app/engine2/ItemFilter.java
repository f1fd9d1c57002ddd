package app.engine2;

/**
 * 最低限度的筛选器
 * @param <T>
 * @param <U>
 */
public interface ItemFilter<T, U> {


     /**
      * Implementations receive one key-value entry together with a file name.
      */
     boolean matches(EntryList.Entry kv, String fileName);


}
