// Stand-in for com.facebook.ads.AdIconView of the Facebook Audience Network SDK: a plain image view
// that shows the placeholder icon of the ad registered with it.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdIconView extends ImageView {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
