/*
 * Holds the content of a native ad from the server. It carries title and text, icon and screenshot
 * images, a rating, the click target, and three lists of tracking URLs for click, load and
 * exposure. Each field has a getter and setter, except rating, which has only a getter here.
 */
package com.zalvilor.android.adsdk.ads.entity;

import java.util.List;

/**
 * The content of a native ad from the ad server, with its click target and tracking URLs.
 */
public class NativeData {
    private String clickTarget;
    /**
     * Each tracking list is null until set, so callers have to check before iterating.
     */
    private List<String> clickReport;
    private List<String> loadReport;
    private List<String> exposeReport;
    private String title;
    private String text;
    /**
     * Icons are a list of Image entries, each with its own URL and size.
     */
    private List<Image> icon;
    private List<Image> screenshots;
    private String cta;
    /**
     * No setter is declared in this class, so this holds 0.0 unless set by other means.
     */
    private double rating;

    public String getClickTarget() {
        return clickTarget;
    }

    public void setClickTarget(String clickTarget) {
        this.clickTarget = clickTarget;
    }

    public List<String> getClickReport() {
        return clickReport;
    }

    public void setClickReport(List<String> clickReport) {
        this.clickReport = clickReport;
    }

    public List<String> getLoadReport() {
        return loadReport;
    }

    public void setLoadReport(List<String> loadReport) {
        this.loadReport = loadReport;
    }

    public List<String> getExposeReport() {
        return exposeReport;
    }

    public void setExposeReport(List<String> exposeReport) {
        this.exposeReport = exposeReport;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Image> getIcon() {
        return icon;
    }

    public void setIcon(List<Image> icon) {
        this.icon = icon;
    }

    public List<Image> getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(List<Image> screenshots) {
        this.screenshots = screenshots;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public double getRating() {
        return rating;
    }
}
