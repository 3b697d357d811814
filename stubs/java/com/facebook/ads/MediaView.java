// Stand-in for com.facebook.ads.MediaView of the Facebook Audience Network SDK: a plain image view
// that shows the placeholder image of the ad registered with it.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
