package com.zalvilor.android.browser.ad;

/**
 * HomeAdView treats resultCode 4 as a failed load and retries.
 */
public interface AdCallback {

    /**
     * 加载结果回调
     * @param requestAd 返回的AdBean对象
     * @param resultCode 结果状态码
     */
    void onResult(AdBean requestAd, int resultCode);
}
