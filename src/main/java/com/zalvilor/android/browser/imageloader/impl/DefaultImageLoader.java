/*
 * Loads images into views through three tiers: a memory cache, a disk cache under the app's
 * external cache directory, and the network. displayImage checks memory first, on the calling
 * thread. On a miss it shows an optional placeholder and, if a cached file exists, decodes it on
 * the background looper. Otherwise it submits an InternalHandler to NetworkServices. Every
 * successful decode is stored in memory under the cache key and set on the view from a posted
 * runnable. Network results are also written back to disk as PNG. preload runs the same
 * download-and-cache path but needs no view.
 */
package com.zalvilor.android.browser.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.zalvilor.android.browser.BackgroundHandler;
import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.imageloader.ImageConfig;
import com.zalvilor.android.browser.imageloader.ImageLoader;
import com.zalvilor.android.browser.imageloader.cached.MemoryCache;
import com.zalvilor.android.browser.imageloader.cached.WeakMemoryCache;
import com.zalvilor.android.browser.imageloader.cached.disk.DiskCache;
import com.zalvilor.android.browser.imageloader.cached.disk.UnlimitedDiskCache;
import com.zalvilor.android.browser.imageloader.utils.MemoryCacheUtils;
import com.zalvilor.android.browser.network.Network;
import com.zalvilor.android.browser.network.NetworkServices;
import com.zalvilor.android.browser.network.UpdateHandler;
import com.zalvilor.android.browser.util.ThreadUtils;
import com.zalvilor.android.browser.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultImageLoader implements ImageLoader {
    private static final String TAG = "DefaultImageLoader";
    private Context context;
    /**
     * Read only by displayImage and written after each successful decode, always under the
     * generated cache key rather than the raw url.
     */
    private MemoryCache memoryCache = new WeakMemoryCache();
    /**
     * Static and overwritten by each no-arg construction; if the external cache directory is
     * unavailable, a value left by an earlier instance is reused. saveToDisk writes into this
     * directory.
     */
    private static String cacheDir ;
    private DiskCache diskCache;
    /**
     * Bound to the looper of the thread that built this loader, so network and preload results
     * reach the view on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Sets up the disk cache but leaves context null; call setContext before any network load,
     * because the context is handed to InternalHandler and Network.download.
     */
    public DefaultImageLoader() {
        File externalCacheDir = Browser.getInstance().getExternalCacheDir();
        if (externalCacheDir != null) {
            cacheDir = externalCacheDir.getPath();
        }
        if (cacheDir != null) {
            diskCache = new UnlimitedDiskCache(new File(cacheDir));
        }
    }

    /**
     * Stores only the context, so diskCache stays null: displayImage can then serve memory hits
     * only, and loadFromNetwork submits nothing.
     */
    public DefaultImageLoader(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void displayImage(final ImageConfig config) {
        // The same key is used to read here and to store after disk or network decodes, so later
        // calls for this url hit memory.
        String cacheKey = MemoryCacheUtils.generateKey(config.url, null);
        final Bitmap bitmap = getMemoryBitmap(cacheKey);
        ImageView imageView = (ImageView) config.view;
        if (bitmap != null) {
            Logger.d(TAG, "Load image from memory " + config.url);
            imageView.setImageBitmap(bitmap);
        } else {
            // A placeholder is set only for a positive resource id; it keeps the view from showing
            // its previous image while the load runs.
            if (config.placeholderResId > 0) {
                imageView.setImageResource(config.placeholderResId);
            }

            // loadFromDisk returns true as soon as the file exists, before any decoding. If
            // decoding later fails, a network fetch is tried from there.
            if (!loadFromDisk(config.url, cacheKey, imageView)) {
                loadFromNetwork(config.url, context, cacheKey, config.view);
            }
        }
    }

    private Bitmap getMemoryBitmap(String url) {
        return memoryCache.get(url);
    }


    /**
     * Returns true when a cached file exists and a decode has been scheduled, not when a bitmap
     * was produced; false tells the caller to go to the network.
     */
    private boolean loadFromDisk(final String url, final String cacheKey, final View view) {
        File cacheFile = null;
        if (diskCache != null) {
            cacheFile = diskCache.get(url);
        }
        boolean exist = cacheFile != null && cacheFile.exists();
        if (exist) {
            new Handler(BackgroundHandler.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    // The file is looked up again on the background thread because it may have
                    // been removed after the check on the caller's thread.
                    File cacheFile = null;
                    if (diskCache != null) {
                        cacheFile = diskCache.get(url);
                    }
                    if (cacheFile != null && cacheFile.exists()) {
                        final ImageInfo info = new ImageInfo(cacheFile);
                        Logger.d(TAG, "Load image from local " + url);
                        bitmap = decodeFile(info);
                    }
                    if (bitmap != null) {
                        /* put in memory cache */
                        memoryCache.put(cacheKey, bitmap);
                        final Bitmap bitmap1 = bitmap;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView)view).setImageBitmap(bitmap1);
                            }
                        });
                    } else {
                        // Runs on the background looper; the network path only submits a task, so
                        // this thread is not blocked by the download.
                        loadFromNetwork(url, context, cacheKey, view);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * info.file is never read by InternalHandler, which uses only cacheKey, url and view from the
     * ImageInfo.
     */
    private void loadFromNetwork(final String url, final Context context, final String cacheKey, final View view) {
        File cacheFile = null;
        if (diskCache != null) {
            cacheFile = diskCache.get(url);
        }

        // With no disk cache, nothing is submitted and the view keeps whatever the placeholder
        // step left.
        if (diskCache != null) {
            final ImageInfo info = new ImageInfo(cacheFile);
            info.cacheKey = cacheKey;
            info.url = url;
            info.view = view;
            Logger.d(TAG, "Load image from network " + url);
            NetworkServices.getInstance().submit(new InternalHandler(context, info));
        }
    }

    /**
     * Returns true at once if the file is already on disk. Otherwise it returns the download
     * result, and any exception gives false.
     */
    @Override
    public boolean preload(final ImageConfig config) {
        File cacheFile = null;
        if (diskCache != null) {
            cacheFile = diskCache.get(config.url);
        }

        /* if exist , pass downloading */
        if (cacheFile != null && cacheFile.exists()) {
            Logger.i(TAG, "The cache has been , pass " + config.url);
            return true;
        } else {
            final String cacheKey = MemoryCacheUtils.generateKey(config.url, null);
            try {
                Network.OutsourceHandler outsourceHandler = new Network.OutsourceHandler() {
                    @Override
                    public boolean handle(InputStream inputStream) {
                        // Returning false when the stream does not decode; this return value is
                        // what handle gives back to Network.download.
                        final Bitmap bitmap = decodeStream(inputStream);
                        if (bitmap == null) {
                            return false;
                        }

                        /* put in memory cache */
                        memoryCache.put(cacheKey, bitmap);
                        /* set in view */
                        if (config.view != null) {
                            // preload works without a view; when one is given, it is updated
                            // through handler on the loader's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView) config.view).setImageBitmap(bitmap);
                                }
                            });
                        }
                        /* save to disk */
                        saveToDisk(config.url, bitmap);
                        return true;
                    }
                };
                return Network.download(context, config.url, outsourceHandler);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns null when the file is null, missing or cannot be decoded.
     */
    private Bitmap decodeFile(final ImageInfo imageInfo) {
        Bitmap bitmap = null;
        /* nothing to load */
        if (imageInfo.file == null || !imageInfo.file.exists()) {
            return null;
        }

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(imageInfo.file);
            bitmap = decodeStream(fileInputStream);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Default Options decode at full size with no sampling, so a large image yields a
     * full-resolution bitmap.
     */
    private Bitmap decodeStream(InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream, null, new BitmapFactory.Options());
    }

    private void saveToDisk(String url, Bitmap bitmap) {
        if (diskCache != null) {
            FileOutputStream out = null;
            try {
                // The name comes from diskCache.getFileName so the file can later be found through
                // diskCache.get for the same url.
                out = new FileOutputStream(new File(cacheDir, diskCache.getFileName(url)));
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                Logger.d(TAG, "Save image " + url + " to disk " + diskCache.getFileName(url));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Network task submitted by loadFromNetwork that carries one ImageInfo; NetworkServices runs
     * sendRequest, and a failure is only logged.
     */
    private class InternalHandler extends UpdateHandler {

        private ImageInfo info;

        public InternalHandler(Context context, ImageInfo info) {
            super(context);
            this.info = info;
        }

        @Override
        public void onRequestFailed() {
            super.onRequestFailed();
            Logger.i(String.format(" download fail %s ", this.info.url));

        }

        @Override
        public boolean sendRequest() {
            boolean success = false;
            try {
                Network.OutsourceHandler outsourceHandler = new Network.OutsourceHandler() {
                    @Override
                    public boolean handle(InputStream inputStream) {
                        final Bitmap bitmap = decodeStream(inputStream);
                        if (bitmap == null) {
                            return false;
                        }

                        /* put in memory cache */
                        memoryCache.put(info.cacheKey, bitmap);
                        /* set in view */
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) info.view).setImageBitmap(bitmap);
                            }
                        });
                        Logger.i(" download ok , begin set imageVIew");
                        /* save to disk */
                        saveToDisk(info.url, bitmap);
                        return true;
                    }
                };
                // Reported as the download's own result.
                success = Network.download(context, this.info.url, outsourceHandler);
            } catch (SecurityException | IOException e) {
                e.printStackTrace();
            }
            return success;
        }
    }

    /**
     * Bundles what the network path needs after a download: the key to cache under, the target
     * view and the url.
     */
    class ImageInfo {
        public String cacheKey;
        public View view;
        public String url;
        public File file;

        public ImageInfo(File file) {
            this.file = file;
        }
    }

}
