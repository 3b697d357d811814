/*
 * Constants shared by the cache code: a default mode, directory name, save mode and file count,
 * plus size tiers of 4, 10 and 20 MiB.
 */
package com.arialyy.frame.cache;

public interface CacheParam {
    //默认缓存方式
    int defaultMode = 0;

    //默认缓存文件路径
    String defaultDir = "defaultDir";

    /**
     * 默认保存模式
     */
    int defaultSaveMode = 1;

    /**
     * 小
     */
    long sizeSmall = 1024 * 1024 * 4;
    /**
     * 中
     */
    long sizeMedium = 1024 * 1024 * 10;
    /**
     * 大
     */
    long sizeLarge = 1024 * 1024 * 20;

    /**
     * 默认缓存文件个数
     */
    int defaultCount = 0;

}
