// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.cache;

public class CacheFactory {

    public static CacheFactory getCommonCacheFactory() {
        return new CacheFactory();
    }

    public TempFileCache getTempFileCache() {
        return new TempFileCache();
    }
}
