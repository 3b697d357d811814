// Stand-in for com.google.android.gms.ads.formats.MediaView of the Google Mobile Ads SDK: a plain
// frame that shows a placeholder colour where the ad's main image would be.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xA3, 0xC9, 0x8E));
    }
}
