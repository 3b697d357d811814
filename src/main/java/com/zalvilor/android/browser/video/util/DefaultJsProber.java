/*
 * Loads a script by file name, either from the assets "js" directory or from files extracted out
 * of the bundled data.dat archive into a private cache directory, and injects it into a WebView
 * page. prepareScripts picks the source and records it in the static loadState, which loadScript
 * then uses to choose a reader. A failed extraction leaves the state at none, so the next call
 * tries again. The archive is re-extracted only when its MD5 differs from the hash saved in
 * preferences. injectJs keeps the loaded text per instance and wraps it in page code that adds the
 * script element once and, when a bridge name is set, reports success to it.
 */
package com.zalvilor.android.browser.video.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.wcc.framework.crypt.MD5;
import com.wcc.framework.log.NLog;
import com.wcc.framework.util.FileUtils;
import com.wcc.framework.util.IOUtils;
import com.wcc.framework.util.PrefsUtils;
import com.wcc.framework.util.StringUtils;
import com.zalvilor.android.browser.util.Streams;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * [assets js dir | data.dat -> unzip] -> script content -> inject to webview
 */

public class DefaultJsProber implements JsProber {

    /**
     * Preference key for the hex MD5 of the last extracted data.dat, compared in refreshZipCache.
     */
    private static final String HASH_PREF_KEY = "zip_cache_hash";
    private static final String DAT_EXTENSION = "dat";
    private static final String DAT_FILE_NAME = "a.dat";
    private static final String CACHE_DIR_NAME = "jscache";

    /**
     * Values of loadState: none means no source has been chosen yet, assets means read from the
     * "js" asset directory, and cache means read from the extracted jscache directory.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_ASSETS = 1;
    private static final int STATE_CACHE = 2;

    /**
     * Shared by all instances and volatile, so a state written on one thread is seen on others;
     * once it leaves none, no code here sets it back.
     */
    private static volatile int loadState = STATE_NONE;

    /**
     * Set by injectJs only when the loaded text is non-empty, so a missing or empty script is
     * looked up again on the next injection.
     */
    private String cachedScript = null;
    private String bridgeName = null;

    public DefaultJsProber() {

    }

    /**
     * Matches only the exact JsBridger.DEFAULT_NAME, compared case-sensitively.
     */
    protected boolean matchesBridgeName(String jsScriptUrl) {
        // check whether the name belongs to this prober
        return TextUtils.equals(JsBridger.DEFAULT_NAME, jsScriptUrl);
    }

    public String getBridgeName() {
        return bridgeName;
    }

    public void setBridgeName(String name) {
        this.bridgeName = name;
    }

    /**
     * The name is the script file passed to loadScript, and if no script is found the WebView is
     * left untouched. The generated code first looks for an element with the fixed id, so a second
     * call on the same page does not append the script again. JSONObject.quote turns the script
     * into an escaped JavaScript string literal.
     */
    protected void injectJs(Context context, WebView wv, String name) throws IOException {
        NLog.e(LOG_TAG, "injectJs->start");
        String js = this.cachedScript;
        if (TextUtils.isEmpty(js)) {
            js = loadScript(context, name);
            if (TextUtils.isEmpty(js)) {
                return;
            }
            this.cachedScript = js;
        }
        // prevent repeat injection
        String s = "var newscript = document.getElementById('tcl_inject_script');" +
                "if (newscript == null || newscript == undefined) {" +
                "var newscript = document.createElement('script');" +
                "newscript.id='tcl_inject_script';" +
                "newscript.text=" + JSONObject.quote(js) + ";" +
                "document.body.appendChild(newscript);";
        // The success call is placed inside the if block opened above, so it runs only when the
        // script was actually appended; the brace added next closes that block.
        if (!TextUtils.isEmpty(getBridgeName())) {
            s += "window." + getBridgeName() + ".injectSuccess(window.location.href);";
        }
        s += "}";
        // The javascript: scheme makes loadUrl run the code in the page that is currently loaded.
        wv.loadUrl("javascript: " + s);
        NLog.e(LOG_TAG, "injectJs->end");
    }

    @Override
    public void onProbe(WebView wv, String url, int probeMode) {
    }

    private static boolean isLoaded() {
        return loadState != STATE_NONE;
    }

    /**
     * Order matters: an assets "js" directory with entries wins, and data.dat is then never read.
     * If neither source exists, or extraction throws, loadState stays none and the next call
     * probes both again.
     */
    private static void prepareScripts(Context context) {
        if (isLoaded()) {
            return;
        }
        boolean hasJsDir = AssetUtils.hasAssetDir(context, "js");
        if (hasJsDir) {
            loadState = STATE_ASSETS;
            return;
        }

        boolean exists = AssetUtils.assetExists(context, "data.dat");
        if (exists) {
            try {
                refreshZipCache(context);
                loadState = STATE_CACHE;
            } catch (IOException e) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Extracts every entry into the private jscache dir and overwrites existing files. A write
     * failure on one entry is logged and reaches the caller, as do errors reading the archive
     * itself.
     */
    static void extractZip(Context context, byte[] zip) throws IOException {
        // One 8 KB buffer serves both as the read chunk and as the size of the
        // BufferedOutputStream.
        byte[] buffer = new byte[8 * 1024];
        File targetPath = context.getDir(CACHE_DIR_NAME, Context.MODE_PRIVATE);
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new ByteArrayInputStream(zip));
            ZipEntry ze = zis.getNextEntry();
            // Entries are written under the cache directory by their stored names. Parent
            // directories are created first because a file entry can come before its directory
            // entry, or have none at all.
            while (ze != null) {
                if (ze.isDirectory()) {
                    FileUtils.mkdirs(new File(targetPath, ze.getName()));
                } else {
                    File outputFile = new File(targetPath, ze.getName());
                    FileUtils.mkdirs(outputFile.getParentFile());
                    FileOutputStream fos = null;
                    BufferedOutputStream bos = null;
                    try {
                        // false means truncate, so a shorter new file leaves no stale bytes from
                        // an earlier extraction.
                        fos = new FileOutputStream(outputFile, false);
                        bos = new BufferedOutputStream(fos, buffer.length);
                        while (true) {
                            // ZipInputStream.read returns -1 at the end of the current entry
                            // rather than of the archive, so this loop copies exactly one entry.
                            int count = zis.read(buffer, 0, buffer.length);
                            if (count == -1) {
                                break;
                            }
                            bos.write(buffer, 0, count);
                        }
                    } catch (IOException e) {
                        NLog.printStackTrace(e);
                        throw e;
                    } finally {
                        Streams.closeQuietly(bos);
                        Streams.closeQuietly(fos);
                    }
                }
                ze = zis.getNextEntry();
            }
        } finally {
            Streams.closeQuietly(zis);
        }
    }

    /**
     * Hashes the whole asset and returns early when the result matches the saved hash. When no
     * hash is saved yet, equals fails and extraction runs. The hash is stored only after
     * extractZip returns normally, so a failed extraction is retried on the next prepare.
     */
    private static void refreshZipCache(Context context) throws IOException {
        // first load data.dat and calc md5
        String lastHash = PrefsUtils.getString(context, HASH_PREF_KEY);
        byte[] bytes = AssetUtils.readAssetBytes(context, "data.dat");
        byte[] md5Bytes = MD5.digest(bytes);
        String hash = StringUtils.toHex(md5Bytes);
        if (hash.equals(lastHash)) {
            return;
        }
        // extract zip pkg
        extractZip(context, bytes);
        // save latest md5 to prefs
        PrefsUtils.putString(context, HASH_PREF_KEY, hash);
    }

    /**
     * The path is resolved relative to the jscache directory, and a missing file surfaces as an
     * IOException when the stream is opened.
     */
    private static String readCachedFile(Context context, String path, String charset) throws IOException {
        File pf = context.getDir(CACHE_DIR_NAME, Context.MODE_PRIVATE);
        File target = new File(pf, path);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(target);
            return IOUtils.readText(fis, charset);
        } finally {
            Streams.closeQuietly(fis);
        }
    }

    /**
     * Returns null when neither source was found, while read errors propagate. In assets mode the
     * path becomes js/<name>, joined with the platform separator.
     */
    public static String loadScript(Context context, String name) throws IOException {
        prepareScripts(context);
        if (loadState == STATE_ASSETS) {
            String s = "js" + File.separator + name;
            return AssetUtils.readAssetText(context, s, "utf-8");
        } else if (loadState == STATE_CACHE) {
            return readCachedFile(context, name, "utf-8");
        }
        return null;
    }
}
