/*
 * Carries one icon request from AppIconLoader's caller, through the worker thread, to the
 * main-thread handler. The view is held weakly so a pending load does not keep it alive, and the
 * worker fills drawable before the handler calls applyDrawable or applyPlaceholder.
 */
package com.zalvilor.android.browser.boost.iconloader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class LoadIconAction {

        public String packageName;

        public boolean useAppInfo;

        public int placeholderRes;

        public WeakReference<View> viewRef;

        public Drawable drawable;

        /**
         * Volatile so a cancel made on one thread is seen by a read on another.
         */
        private volatile boolean cancelled;

        public LoadIconAction(WeakReference<View> viewRef, String packageName, boolean useAppInfo, int placeholderRes) {
            this.viewRef = viewRef;
            this.packageName = packageName;
            this.useAppInfo = useAppInfo;
            this.placeholderRes = placeholderRes;
        }

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * The cast holds for actions made by AppIconLoader.loadIcon, which passes an ImageView;
         * nothing is done once the view has been collected.
         */
        public void applyDrawable() {
            if (viewRef != null && viewRef.get() != null) {
                ((ImageView)viewRef.get()).setImageDrawable(drawable);
            }
        }

        public void applyPlaceholder() {
            if (viewRef != null && viewRef.get() != null) {
                ((ImageView)viewRef.get()).setImageResource(placeholderRes);
            }
        }
    }
