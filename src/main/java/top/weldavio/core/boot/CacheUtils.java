/*
 * Holds three Guava caches, each dropping entries a fixed time after their last write, plus
 * helpers for the String-valued ones: put stores directly, and get fills a missing key with an
 * empty string rather than loading anything.
 */
package top.weldavio.core.boot;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheUtils {
    private static final Logger log = LoggerFactory.getLogger(CacheUtils.class);

    /**
     * Short-lived String cache: an entry is dropped ten minutes after its last write, whether or
     * not it was read in between.
     */
    public static final Cache<String, String> RESPONSE_HASH = CacheBuilder.newBuilder()
            // size : 1-100-1000-...
            .initialCapacity(150)
            // thread-count : 标识cache中Segment的数量..一般使用默认值4
            .concurrencyLevel(5)
            // expire
            .expireAfterWrite(10, TimeUnit.MINUTES)
            .build();

    /**
     * Entries live 365 days after their last write, so in practice they stay until overwritten.
     */
    public static final Cache<String, String> SIGN_IN = CacheBuilder.newBuilder()
            // size : 1-100-1000-...
            .initialCapacity(30)
            // thread-count : 标识cache中Segment的数量..一般使用默认值4
            .concurrencyLevel(5)
            // expire
            .expireAfterWrite(365, TimeUnit.DAYS)
            .build();


    /**
     * Package-private and Object-valued, so the put and get helpers, typed for String values,
     * cannot take it.
     */
    static final Cache<String, Object> CACHE = CacheBuilder.newBuilder()
            // size : 1-100-1000-...
            .initialCapacity(150)
            // thread-count : 标识cache中Segment的数量..一般使用默认值4
            .concurrencyLevel(5)
            // expire
            .expireAfterWrite(1, TimeUnit.DAYS)
            .build();

    public static void put(Cache<String, String> cache, String key, String value) {
        cache.put(key, value);
    }

    public static String get(Cache<String, String> cache, String key) {
        try {
            // Guava stores what the loader returns, so a miss returns "" and also caches "" for
            // that key; e.g. get(SIGN_IN, "u1") on an empty cache gives "" and keeps u1 mapped to
            // "" for 365 days.
            return cache.get(key, () -> "");
        } catch (ExecutionException e) {
            log.error("cache get 异常:{}", e.getMessage());
            // Null comes only from this branch, so callers can tell a failed load (null) from a
            // miss ("").
            return null;
        }
    }
}
