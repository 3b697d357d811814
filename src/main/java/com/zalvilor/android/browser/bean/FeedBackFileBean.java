package com.zalvilor.android.browser.bean;

/**
 * The answer of the feedback picture upload (callback.FileUploadService.uploadFiles); nothing reads its fields.
 */
public class FeedBackFileBean {
}
