/*
 * Holds shared string constants: a feed identifier, a home identifier, and labels naming the
 * position below the thumbnails of the homepage and of the entertainment, politics, sports,
 * lifestyle and business sections.
 */
package com.zalvilor.android.browser.news;

public class Constants {

    public static final String editorialFeed = "editorial-feed";
    public static final String home="home";

    //Thumbnails
    public static final String homepageThumbnails= "Below Homepage Thumbnails";
    public static final String entertainmentThumbnails= "Below Entertainment Thumbnails";
    public static final String politicsThumbnails= "Below Politics Thumbnails";
    public static final String sportsThumbnails= "Below Sports Thumbnails";
    public static final String lifestyleThumbnails= "Below Lifestyle Thumbnails";
    public static final String businessThumbnails= "Below Business Thumbnails";


}
