/*
 * Loads app icons by package name into ImageViews without blocking the main thread. loadIcon
 * serves a soft-cached drawable directly; otherwise it cancels any pending request for the same
 * view, records the new LoadIconAction and runs a LoadRunnable on the shared thread pool. The
 * runnable checks the cache again, loads the icon, caches it and posts the result to a main-looper
 * Handler, which applies the drawable or the placeholder to the view. getIcon offers the same
 * cache but loads on the calling thread.
 */
package com.zalvilor.android.browser.boost.iconloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalvilor.android.browser.boost.appmgr.util.AppInfoUtils;
import com.zalvilor.android.browser.boost.utils.PackageUtils;
import com.zalvilor.android.browser.util.CommonThreadPool;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class AppIconLoader {
    public static final String TAG = "AppIconLoader";

    /**
     * Volatile together with LOCK lets getInstance check it once without locking and once more
     * under the lock.
     */
    private static volatile AppIconLoader instance;
    private static Object LOCK = new Object();

    private static final int MSG_LOAD_DONE = 36;
    private static final int MSG_SHOW_PLACEHOLDER = 37;

    /**
     * Soft references let the runtime reclaim icons under memory pressure; a cleared entry reads
     * as a miss and is loaded again. The map itself is guarded by lock.
     */
    private HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>(100,0.75f);

    private Context context;
    /**
     * Once set, loadIcon and getIcon on this object return at once, even for callers that still
     * hold it after destroy.
     */
    private volatile boolean destroyed = false;

    private Object lock = new Object();

    /**
     * Weak keys drop an entry once its ImageView is collected, and weak values keep the map from
     * holding actions alive.
     */
    final Map<Object, WeakReference<LoadIconAction> > viewActions;

    private AppIconLoader(Context context) {
        this.context = context;
        viewActions = new WeakHashMap<Object, WeakReference<LoadIconAction> >();
    }

    /**
     * Only the context of the first call is kept; later contexts are ignored until destroy clears
     * the instance.
     */
    public static AppIconLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppIconLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance call builds a new loader with its own cache.
     */
    public void destroy() {
        destroyed = true;
        clearCache();
        instance = null;
    }

    public void clearCache() {
        synchronized (lock) {
            drawableCache.clear();
        }
    }

    /**
     * Returns without doing anything for a null view or an empty package name.
     */
    public void loadIcon(ImageView view, String packageName, boolean useAppInfo , int placeholderRes) {
        if (destroyed) return;

        if (view == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        //先从缓存中取图片

        SoftReference<Drawable> reference;
        synchronized (lock) {
            reference = drawableCache.get(packageName);
        }
        Drawable cacheDrawable = null;

        if (reference != null) {
            cacheDrawable = reference.get();
        }

        if (cacheDrawable != null) {
            view.setImageDrawable(cacheDrawable);
        }
        else{
            //如果view上有未完成action，先取消，再切换为后一个action
            //对后续action取代前一个action的情况，前一个的句柄引用会丢弃
            //由于ImageView本身又有可能复用，所以给出一个弱引用，方便判断ImageView是否被回收
            WeakReference<LoadIconAction> referenceAction = viewActions.get(view);
            if (referenceAction != null) {
                LoadIconAction laction = referenceAction.get();
                if (laction != null) {
                    laction.cancel();
                }
            }

            //提交一个后台工作线程
            LoadIconAction action = new LoadIconAction(new WeakReference<View>(view), packageName, useAppInfo, placeholderRes);
            // Stored so a later call for this same view can cancel this action before its result
            // arrives.
            viewActions.put(view,new WeakReference<LoadIconAction>(action));
            enqueueLoad(action);
        }
    }

    /**
     * On a miss the icon is loaded on the calling thread, so a call from the main thread blocks
     * it. A null result is stored too, but its reference yields null, so the next call loads it
     * again.
     */
    public Drawable getIcon(String packageName) {

        if (destroyed) return null;

        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        Drawable cacheDrawable = null;

        final SoftReference<Drawable> ref;
        synchronized (lock) {
            ref = drawableCache.get(packageName);
        }
        if (ref != null ) {
            cacheDrawable = ref.get();
        }

        if (cacheDrawable != null) {
            return cacheDrawable;

        }else {

            Drawable drawable = AppInfoUtils.getAppIcon(context, packageName);
            synchronized (lock) {
                drawableCache.put(packageName, new SoftReference<Drawable>(drawable));
            }
            return drawable;
        }

    }

    /**
     * Loads run in parallel on the pool, so results for different views may arrive in any order.
     */
    private void enqueueLoad(LoadIconAction loadIconAction) {
        LoadRunnable action = new LoadRunnable(loadIconAction);
        CommonThreadPool.getInstance().getExecutor().execute(action);
    }

    class LoadRunnable implements Runnable{
        private LoadIconAction action ;
        public LoadRunnable(LoadIconAction action){
            this.action = action;
        }

        @Override
        public void run() {
            Drawable drawable=null;
            final SoftReference<Drawable> ref;
            // Checked again because another request for the same package may have filled the cache
            // since loadIcon ran.
            synchronized (lock) {
                ref = drawableCache.get(action.packageName);
            }
            if (ref != null) {
                drawable = ref.get();
            }

            if (drawable != null) {
                action.drawable = drawable;
                handler.sendMessage(handler.obtainMessage(MSG_LOAD_DONE, action));

            } else {
                // useAppInfo chooses between an installed app's icon and the icon read from a
                // package archive file.
                if (action.useAppInfo) {
                    drawable = AppInfoUtils.getAppIcon(context, action.packageName);
                } else {
                    drawable = PackageUtils.getArchiveIcon(context, action.packageName);
                }

                if (drawable != null) {
                    action.drawable = drawable;
                    handler.sendMessage(handler.obtainMessage(MSG_LOAD_DONE, action));
                    //放入缓存
                    synchronized (lock) {
                        // Cached after the message is sent; the main thread uses action.drawable,
                        // not the cache.
                        drawableCache.put(action.packageName, new SoftReference<Drawable>(drawable));
                    }

                } else {
                    handler.sendMessage(handler.obtainMessage(MSG_SHOW_PLACEHOLDER, action));
                }
            }
        }
    }

    /**
     * Bound to the main looper so all view updates happen on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LoadIconAction action;
            switch (msg.what) {
                case MSG_LOAD_DONE:
                    action = (LoadIconAction) msg.obj;
                    // A cancelled action belongs to a view that has since asked for another icon,
                    // so its drawable is dropped.
                    if (!action.isCancelled() && action.drawable != null) {
                        action.applyDrawable();
                    }
                    break;

                case MSG_SHOW_PLACEHOLDER:
                    action = (LoadIconAction) msg.obj;
                    action.applyPlaceholder();
                    break;

                default:
                    break;
            }
        }
    };
}
