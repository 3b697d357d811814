/*
 * Holds a news item's images; NewsAdapter tries mainImage, then mainImageThumbnail, then
 * additionalImages.
 */
package com.zalvilor.android.browser.news.newsrecycle;

import java.util.List;

class NewsImages {
    public MainImage mainImage;
    public MainImageThumbnail mainImageThumbnail;
    public List<AdditionalImage> additionalImages;
}
