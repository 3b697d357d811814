/*
 * Keeps one JavaScript bridge object per video source, keyed by the source's enum ordinal, and
 * adds them to or removes them from a WebView as named JavaScript interfaces. create registers the
 * two default bridgers. attach and attachAll mark a proxy attached, expose it under its name and
 * hand JsBridger instances the callback, while detach and detachAll undo this and clear the
 * callback. The attached flag sits on the shared proxy rather than per WebView, so a bridger
 * attached to one view is skipped for another view until it is detached.
 */
package com.zalvilor.android.browser.video.util;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.webkit.WebView;

import com.zalvilor.android.browser.video.facebook.FBJSBridger;
import com.zalvilor.android.browser.video.instagram.InstagramJsBridger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Js bridgers per video source, attached to and detached from a webview.
 *
 */
public class JSBridgerFactory {

    /**
     * Holds a bridger, the name it was registered under and whether it is currently exposed on a
     * WebView.
     */
    static class BridgerProxy {
        String bridgerName;
        Object bridger;
        boolean attached;
    }

    private JSBridgerFactory() {
        this.bridgers = new SparseArray<>();
    }

    private final SparseArray<BridgerProxy> bridgers;

    public static JSBridgerFactory create() {
        JSBridgerFactory factory = new JSBridgerFactory();
        factory.registerBridger(VideoSource.facebook, new FBJSBridger());
        factory.registerBridger(VideoSource.instagram, new InstagramJsBridger());
        return factory;
    }

    public synchronized void removeBridger(VideoSource source) {
        bridgers.remove(source.ordinal());
    }

    /**
     * Throws NullPointerException when the bridger or its name is null. Registering again for the
     * same source replaces the earlier proxy, and that proxy's attached flag goes with it.
     */
    public synchronized void registerBridger(VideoSource source, JsBridger bridger) {
        Objects.requireNonNull(bridger);
        Objects.requireNonNull(bridger.getName(), "bridger name must not null");
        BridgerProxy proxy = new BridgerProxy();
        // bridger name from web must equals {@link JsBridger#getName()}
        // or will collection call failed
        proxy.bridgerName = bridger.getName();
        proxy.bridger = bridger;

        // SparseArray keeps its keys sorted, so attachAll and detachAll visit bridgers in the
        // order the sources are declared.
        bridgers.put(source.ordinal(), proxy);
    }

    /**
     * Returns null when no bridger is registered for the source.
     */
    public String getBridgerName(VideoSource source) {
        BridgerProxy proxy = bridgers.get(source.ordinal());
        if (proxy == null) return null;
        return proxy.bridgerName;
    }

    @SuppressLint("JavascriptInterface")
    public Collection<Object> attachAll(WebView wv, BridgeCallback callback) {
        int size = bridgers.size();
        List<Object> attachs = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            BridgerProxy proxy = bridgers.valueAt(i);
            if (proxy == null || proxy.attached) continue;
            proxy.attached = true;
            wv.addJavascriptInterface(proxy.bridger, proxy.bridgerName);
            attachs.add(proxy.bridger);
            if (proxy.bridger instanceof JsBridger) {
                ((JsBridger) proxy.bridger).setCallback(callback);
            }
        }
        return attachs;
    }

    public void detachAll(WebView wv) {
        int size = bridgers.size();
        for (int i = 0; i < size; i++) {
            BridgerProxy proxy = bridgers.valueAt(i);
            if (!proxy.attached) continue;
            proxy.attached = false;
            wv.removeJavascriptInterface(proxy.bridgerName);
            if (proxy.bridger instanceof JsBridger) {
                ((JsBridger) proxy.bridger).setCallback(null);
            }
        }
    }

    /**
     * Returns null both when the source has no bridger and when it is already attached, so a null
     * result does not say which case applied.
     */
    @SuppressLint("JavascriptInterface")
    public Object attach(WebView wv, VideoSource source, BridgeCallback callback) {
        BridgerProxy proxy = bridgers.get(source.ordinal());
        if (proxy == null || proxy.attached) {
            return null;
        }
        proxy.attached = true;
        wv.addJavascriptInterface(proxy.bridger, proxy.bridgerName);
        if (proxy.bridger instanceof JsBridger) {
            ((JsBridger) proxy.bridger).setCallback(callback);
        }
        return proxy.bridger;
    }

    /**
     * Returns null when nothing is registered for the source or it is not attached; otherwise it
     * returns the bridger that was just removed.
     */
    public Object detach(WebView wv, VideoSource source) {
        BridgerProxy proxy = bridgers.get(source.ordinal());
        if (proxy == null || !proxy.attached) {
            return null;
        }
        proxy.attached = false;
        wv.removeJavascriptInterface(proxy.bridgerName);
        if (proxy.bridger instanceof JsBridger) {
            ((JsBridger) proxy.bridger).setCallback(null);
        }
        return proxy.bridger;
    }

}
