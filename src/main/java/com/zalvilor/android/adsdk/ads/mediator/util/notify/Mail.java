package com.zalvilor.android.adsdk.ads.mediator.util.notify;

/**
 * A message between the ad pools: a type code and its content.
 */
public class Mail {
    private final int type;
    private final Object centent;

    public Mail(int type, Object centent) {
        this.type = type;
        this.centent = centent;
    }

    public int getType() {
        return type;
    }

    public Object getCentent() {
        return centent;
    }
}
