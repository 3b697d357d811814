/*
 * Serializable row shared by title rows, which set title, and link rows, which set name, address,
 * icon, description, hot count and index; itemType tells them apart.
 */
package com.ralsalia.newsflow.independent.hotUrl;

import java.io.Serializable;

public class HotUrlItem implements Serializable {



    /**
     * Cached lists are read back by Java serialization, so changing this value makes existing
     * cache files fail to load.
     */
    private static final long serialVersionUID = 100122547L;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_BODY = 3;

    public int itemType;
    public String title;
    public String urlName;
    public long urlHotNumber;
    public String url;
    public String iconUrl;
    public String urlDesc;

    public int bodyIndex;

    /**
     * 999 gives "999"; 1499 gives 1.499 + 0.5, cut to "1K"; 1500 gives 2.0, so "2K".
     */
    public static String getNumberDescK(long num) {
        if (num < 1000) {
            return num + "";
        } else {
            return (int) (0.5f + num / 1000f) + "K";
        }
    }
}
