/*
 * Byte-count thresholds of 200 and 400 mebibytes, computed as 200*1024*1024 and 400*1024*1024.
 */
package com.ralsadex.clean.plugin.junk.bean;

public class SystemCacheSizeLimit {
	public static final long SIZE_LIMIT_200MB = 200 * 1024 * 1024;
	public static final long SIZE_LIMIT_400MB = 400 * 1024 * 1024;
}
