/*
 * Process-wide concurrent map; ParserInitTask stores parser state here.
 */
package app.mot;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 解析器状态的全局缓存
 */
public final class ParserCache {

    public static final ConcurrentHashMap entries = new ConcurrentHashMap<>(0);
}
