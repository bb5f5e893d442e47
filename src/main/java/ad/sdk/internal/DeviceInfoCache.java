/*
 * Loads a key-value table from a private file once per process and answers string and boolean
 * lookups from it. loadCache reads and parses the file only on the first call. Later calls return
 * the stored table, which is null if that first load failed. There is no retry, because loaded is
 * set to true whether the load works or not.
 */
package ad.sdk.internal;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 配置缓存类，从本地文件加载键值表
 */
public class DeviceInfoCache {
    public static final long CACHE_DURATION = TimeUnit.HOURS.toMillis(32L);

    public static final DeviceInfoCache INSTANCE = new DeviceInfoCache();

    /**
     * Written before loaded is set to true, so a thread that sees loaded as true also sees this
     * table.
     */
    public volatile SettingsTable cache = null;
    public final AtomicBoolean loaded = new AtomicBoolean(false);
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * 根据key获取缓存值
     */
    public final String getValue(Context context, String key) {
        // A null key returns null without triggering a load.
        if (key == null) {
            return null;
        }

        SettingsTable table = loadCache(context);
        if (table != null) {
            Map<String, String> entries = table.entries;
            if (entries != null) {
                return entries.get(key);
            }
        }
        return null;
    }

    /**
     * 加载缓存
     */
    public final SettingsTable loadCache(Context context) {
        this.lock.readLock().lock();
        try {
            if (this.loaded.get()) {
                return cache;
            }

            // The monitor on loaded keeps two threads from loading at once. The second check
            // inside it returns the table that the first thread stored.
            synchronized (loaded) {
                if (this.loaded.get()) {
                    return cache;
                }

                SettingsTable freshCache;
                try {
                    freshCache = new SettingsTable();
                    byte[] data =  FileUtils.readFileFully(getCacheFilePath(context));
                    ByteStreamReader reader = new ByteStreamReader(data);
                    freshCache.load(reader);
                } catch (Throwable ignore) {
                    // Any read or parse failure stores null, so every later lookup returns null or
                    // the given default.
                    freshCache = null;
                }

                this.cache = freshCache;
                // 标记加载完成
                this.loaded.set(true);

                return cache;
            }
        } finally {
            // 退出时释放读锁
            this.lock.readLock().unlock();
        }
    }

    /**
     * 获取布尔值
     */
    public final boolean getBoolean(Context context, String key, boolean defaultValue) {
        String value = getValue(context, key);
        if (value == null) return defaultValue;
        try {
            // Values are read as integers: "1" or "7" give true, "0" or "-3" give false, and text
            // such as "true" falls back to defaultValue.
            return Integer.parseInt(value) > 0;
        } catch (NumberFormatException ignored) {
        }

        return defaultValue;
    }

    /**
     * 获取缓存文件
     */
    public String getCacheFilePath(Context context) {
        // Builds the path <app dir>/12/<CacheNames.filePrefix>_base_1 and creates the 12
        // subdirectory if it does not exist. An empty string is returned when no base directory is
        // available or the subdirectory cannot be created.
        final String subDir = "12";

        File baseDir =  context.getDir("turingfd", Context.MODE_PRIVATE);
        if (baseDir == null) {
            return "";
        }
        String basePath = baseDir.getAbsolutePath();

        String fullDirPath = StringAppendUtil.appendAll(new StringBuilder().append(basePath), File.separator, subDir);

        File cacheDir = new File(fullDirPath);
        if (!cacheDir.exists()) {
            boolean ok = cacheDir.mkdirs();
            if (!ok) {
                return "";
            }
        }

        String cacheFileName = CacheNames.filePrefix + "_base_1";

        return cacheDir.getAbsolutePath() + File.separator + cacheFileName;
    }
}
