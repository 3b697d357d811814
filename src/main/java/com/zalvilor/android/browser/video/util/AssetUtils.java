/*
 * Reads app assets through the context's AssetManager, either a whole file as text or bytes, or a
 * check that a directory or file exists. Each reader opens the asset and hands the stream to
 * IOUtils. It closes the stream quietly in a finally block, so a failure to open or read reaches
 * the caller as IOException, while a failure to close is swallowed.
 */
package com.zalvilor.android.browser.video.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.wcc.framework.util.IOUtils;
import com.zalvilor.android.browser.util.Streams;

import java.io.IOException;
import java.io.InputStream;

public final class AssetUtils {

    public static String readAssetText(Context context, String path, String charset) throws IOException {
        InputStream is = null;
        AssetManager assetManager = context.getAssets();
        try {
            is = assetManager.open(path);
            return IOUtils.readText(is, charset);
        } finally {
            Streams.closeQuietly(is);
        }
    }

    public static byte[] readAssetBytes(Context context, String path) throws IOException {
        InputStream is = null;
        AssetManager assetManager = context.getAssets();
        try {
            is = assetManager.open(path);
            return IOUtils.readBytes(is);
        } finally {
            Streams.closeQuietly(is);
        }
    }

    /**
     * A directory counts as present only when listing it returns at least one entry, so an empty
     * directory, a missing one and a listing failure all give false.
     */
    public static boolean hasAssetDir(Context context, String dir) {
        AssetManager am = context.getAssets();
        try {
            String[] f = am.list(dir);
            return f != null && f.length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Existence is tested by actually opening the asset, and any IOException means false.
     */
    public static boolean assetExists(Context context, String path) {
        InputStream is = null;
        AssetManager assetManager = context.getAssets();
        try {
            is = assetManager.open(path);
            return true;
        } catch (IOException e) {
            // ignore
        } finally {
            Streams.closeQuietly(is);
        }
        return false;
    }

}
