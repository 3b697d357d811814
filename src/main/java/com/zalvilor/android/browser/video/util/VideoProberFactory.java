/*
 * Keeps, per VideoSource, the prober classes to build for that source and creates instances on
 * request by reflection. The shared instance is built lazily through Singleton with Facebook and
 * Instagram probers registered, and callers may register or unregister more later. URL probers are
 * required and a missing one is an error. JS probers are optional and a missing one yields null.
 */
package com.zalvilor.android.browser.video.util;

import android.content.Context;
import android.util.SparseArray;

import com.zalvilor.android.browser.video.facebook.FBJsProber;
import com.zalvilor.android.browser.video.facebook.FaceBookVideoProber;
import com.zalvilor.android.browser.video.instagram.InstagramJsProber;
import com.zalvilor.android.browser.video.instagram.InstagramVideoProber;
import com.wcc.common.util.Singleton;

public class VideoProberFactory {
    private static final Singleton<VideoProberFactory> instance = new Singleton<VideoProberFactory>() {
        @Override
        protected VideoProberFactory create() {
            return buildFactory();
        }

        protected VideoProberFactory buildFactory() {
            final VideoProberFactory factory = new VideoProberFactory();
            factory.register(VideoSource.facebook, FaceBookVideoProber.class, FBJsProber.class);
            factory.register(VideoSource.instagram, InstagramVideoProber.class, InstagramJsProber.class);
            return factory;
        }
    };
    /**
     * Both maps are keyed by the source's enum ordinal.
     */
    private final SparseArray<Class<? extends URLProber>> urlProberClasses;
    private final SparseArray<Class<? extends JsProber>> jsProberClasses;

    public static VideoProberFactory getInstance() {
        return instance.get();
    }

    private VideoProberFactory() {
        this.urlProberClasses = new SparseArray<>();
        this.jsProberClasses = new SparseArray<>();
    }

    public synchronized void unregister(VideoSource source) {
        this.urlProberClasses.remove(source.ordinal());
        this.jsProberClasses.remove(source.ordinal());
    }

    public synchronized void register(VideoSource source, Class<? extends URLProber> urlProberClazz, Class<? extends JsProber> jsProberClazz) {
        this.urlProberClasses.put(source.ordinal(), urlProberClazz);
        // A null JS class keeps any JS class registered earlier, whereas the URL class is always
        // replaced.
        if (jsProberClazz != null) {
            this.jsProberClasses.put(source.ordinal(), jsProberClazz);
        }
    }

    public URLProber createUrlProber(Context context, VideoSource source) throws Exception {
        // An unregistered source, or one registered with a null URL class, throws
        // IllegalStateException.
        final Class uClass = urlProberClasses.get(source.ordinal());
        if (uClass == null) {
            throw new IllegalStateException("not URLProber implements for source " + source);
        }
        try {
            // Prefers a constructor taking Context and falls back to the no-argument one; other
            // reflection failures reach the caller.
            return (URLProber) uClass.getConstructor(Context.class).newInstance(context);
        } catch (NoSuchMethodException e) {
            return (URLProber) uClass.newInstance();
        }
    }

    public JsProber createJsProber(Context context, VideoSource source) throws Exception {
        return createJsProberWithBridge(context, source, null);
    }

    public JsProber createJsProberWithBridge(Context context, VideoSource source, JSBridgerFactory factory) throws Exception {
        final Class jClass = jsProberClasses.get(source.ordinal());
        if (jClass == null) {
            // Unlike createUrlProber, a source without a JS prober yields null rather than an
            // exception.
            return null;
        }
        JsProber jsProbe;
        try {
            jsProbe = (JsProber) jClass.getConstructor(Context.class).newInstance(context);
        } catch (NoSuchMethodException e) {
            jsProbe = (JsProber) jClass.newInstance();
        }
        // The bridge name is applied only when a bridger factory is given and the prober is a
        // DefaultJsProber.
        if (jsProbe != null && jsProbe instanceof DefaultJsProber && factory != null) {
            ((DefaultJsProber) jsProbe).setBridgeName(factory.getBridgerName(source));
        }
        return jsProbe;
    }
}
