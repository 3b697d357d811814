// Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK (not served by any
// registry): the common type of every ad object handed to the ad listeners.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
