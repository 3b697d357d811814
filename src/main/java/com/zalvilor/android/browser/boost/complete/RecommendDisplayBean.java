/*
 * Serializable result-list entry carrying the text, resource ids and target of a recommendation
 * card; identity rests on the integer code alone, so equal beans always share a hash.
 */
package com.zalvilor.android.browser.boost.complete;

import android.app.Activity;
import android.content.Intent;

import com.zalvilor.android.browser.boost.recyclerviewofmutitype.Item;

import java.io.Serializable;

public class RecommendDisplayBean implements IRecommendDisplay,Item,Serializable {

    public String type;
    public int order;
    public int code;
    public String icon = "";
    public String title = "";
    public String content = "";
    public String btnContent = "";
    public String language = "";
    public String resultPageType = "";
    public int iconDefaultId;
    public int backgroundColorId;
    public int contentId;
    public int tyle;
    public String target = "";

    @Override
    public String toString() {
        return "RecommendDisplayBean{" +
                "icon=" + icon +
                ", title='" + title + '\'' +
                ", target=" + target +
                '}';
    }

    /**
     * Returns the numeric contentId as text, e.g. 0 becomes "0" when it was never set.
     */
    public String getContentId() {
        return String.valueOf(contentId);
    }

    @Override
    public Intent doAction(Activity owner) {
        if (target == null || owner == null || owner.isFinishing()) {
            return null;
        }

        return null;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals a plain bean even with the
        // same code.
        if (getClass() != obj.getClass()) {
            return false;
        }

        // Only code is compared: two beans with code 7 but different titles are equal.
        return ((RecommendDisplayBean) obj).code == (code);
    }
}
