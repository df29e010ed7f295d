/*
 * Keeps string values in a disk LRU cache of at most 10 MiB under the app's cache directory,
 * reached through one lazily created shared instance. The constructor creates the "retrofit"
 * folder and opens the cache only when more than 10 MiB is free; otherwise, or if opening fails,
 * cache stays null, so get returns null and put and remove return false. Every key is MD5-hashed
 * before it reaches the cache, and values are stored as the string's bytes in the platform default
 * charset, which get decodes the same way. getAsync and putAsync make the same calls on a new
 * thread each time.
 */
package com.velvadex.eyeguards.cache2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 创建Manager，构造函数private，然后全局单例创建
 */
public final class CacheManager {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, used both as the free-space threshold and as the
     * cache's size cap.
     */
    private static final long MAX_CACHE_SIZE = 10*1024 * 1024;
    private static final int DEFAULT_VERSION = 0;
    private static final String CACHE_DIR_NAME = "retrofit";

    public static final String TAG = "CacheManager";
    private DiskLruCache cache;

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed
     * instance.
     */
    private static volatile CacheManager instance;


    private CacheManager(Context context) {
        File diskCacheDir = getDiskCacheDir(context, CACHE_DIR_NAME);
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }

        if (diskCacheDir.getUsableSpace() > MAX_CACHE_SIZE) {
            try {
                // The app's versionCode is the cache version, so DiskLruCache discards existing
                // entries once an update changes it; 1 means one value per entry, read and written
                // at index 0.
                cache = DiskLruCache.open(diskCacheDir, getAppVersion(context), 1, MAX_CACHE_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Hashes the UTF-8 bytes of key; each byte is masked to 0-255 and padded to two hex digits, so
     * -1 becomes "ff" and 10 becomes "0a", giving 32 lowercase hex characters. If MD5 or UTF-8 is
     * unavailable the raw key is returned instead.
     */
    public static String md5(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes("UTF-8"));
            byte[] digest = mDigest.digest();
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int i = b & 0xFF;
                if (i < 0x10)
                    sb.append('0');
                sb.append(Integer.toHexString(i));
            }
            cacheKey = sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            cacheKey = key;
        }
        return cacheKey;
    }

    private int getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        // Stays 0 when the package lookup fails.
        int versionCode = DEFAULT_VERSION;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private File getDiskCacheDir(Context context, String dirName) {
        String path = context.getCacheDir().getPath();
        return new File(path + File.separator + dirName);
    }

    /**
     * Double-checked locking: only the first call constructs the instance, so its context is the
     * one used and contexts passed later are ignored.
     */
    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the cache is not open, the key has no entry or reading fails; otherwise
     * the whole value is copied into memory and decoded with the platform default charset.
     */
    public String get(String key) {
        if (cache == null) return null;

        FileInputStream in = null;
        ByteArrayOutputStream outStream = null;
        try {
            System.out.println("2"+key);
            // cache key要md5化
            DiskLruCache.Snapshot snapShot = cache.get(md5(key));
            if (snapShot == null) return null;
            in = (FileInputStream) snapShot.getInputStream(0);
            outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int c;
            while ((c = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, c);
            }
            byte[] data = outStream.toByteArray();
            return new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Starts a new thread per call and invokes the callback on that thread, so any UI work in
     * onResult has to be posted to the main thread.
     */
    public void getAsync(String cacheKey, CacheCallback callback) {
        final String key = cacheKey;
        final CacheCallback cb = callback;
        new Thread() {
            @Override
            public void run() {
                String result = get(key);
                cb.onResult(result);
            }
        }.start();
    }

    /**
     * Writes value index 0 of the hashed key, commits the edit and flushes the journal; false is
     * returned only when the cache is not open or an IOException occurs.
     */
    public boolean put(String cacheKey, String value) {
        if (cache == null) return false;
        OutputStream out = null;
        try {
            DiskLruCache.Editor aEditor = cache.edit(md5(cacheKey));
            if (aEditor != null && aEditor.newOutputStream(0) != null) {
                out = aEditor.newOutputStream(0);
                out.write(value.getBytes());
                out.flush();
                aEditor.commit();
                cache.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    /**
     * Returns DiskLruCache's own result, or false when the cache is not open or removal throws.
     */
    public boolean remove(String cacheKey) {
        if (cache != null) {
            try {
                return cache.remove(md5(cacheKey));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Runs put on a new thread and discards its result; two calls for the same key run with no
     * guaranteed order.
     */
    public void putAsync(String cacheKey, String value) {
        final String key = cacheKey;
        final String val = value;
        new Thread() {
            @Override
            public void run() {
                put(key, val);
            }
        }.start();
    }

    /**
     * Receives null on a cache miss, a cache that is not open or a read error.
     */
    public interface CacheCallback {
        void onResult(String result);
    }
}
