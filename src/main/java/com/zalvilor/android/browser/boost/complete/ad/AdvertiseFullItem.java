/*
 * Ad bean made usable as a row in the multi-type result list.
 */
package com.zalvilor.android.browser.boost.complete.ad;

import com.zalvilor.android.browser.ad.AdBean;
import com.zalvilor.android.browser.boost.recyclerviewofmutitype.Item;

public class AdvertiseFullItem extends AdBean implements Item {
}
