package com.zalvilor.android.adsdk.ads.mediator.util.notify;

/**
 * Receiver of the ad pools' messages. Codes: 5 pool not filled, 6 start a pool, 1000 new config,
 * 111111111 pool filled (or one ad loaded).
 */
public abstract class PostMan {
    public abstract void mailBox(Mail mail);

    public void send(int type, Object content) {
        mailBox(new Mail(type, content));
    }
}
