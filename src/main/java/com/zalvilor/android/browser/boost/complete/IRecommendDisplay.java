/*
 * Serializable contract for an entry that yields an Intent for a given Activity.
 */
package com.zalvilor.android.browser.boost.complete;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public interface IRecommendDisplay extends Serializable {

    public Intent doAction(Activity activity);

}
