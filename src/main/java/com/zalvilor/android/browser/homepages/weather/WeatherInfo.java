/*
 * Holds one weather reading as a plain mutable bean: place name, Celsius and Fahrenheit
 * temperature text, description, icon code and day flag. WeatherService fills a single shared
 * instance, and WeatherView reads that same instance.
 */
package com.zalvilor.android.browser.homepages.weather;

public class WeatherInfo {
    private String locationKey;

    private String localizedName;

    /**
     * Holds whole-number Celsius text, the integer part of the metric value; faTemperature holds
     * the same for the imperial value.
     */
    private String temperature;
    private String faTemperature;
    private String weatherText;

    /**
     * Holds the icon code from the server; 0 is the unset default, which WeatherView shows as no
     * data.
     */
    private int icon;

    private boolean dayTime;

    public String getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isDayTime() {
        return dayTime;
    }

    public void setDayTime(boolean dayTime) {
        this.dayTime = dayTime;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getFaTemperature() {
        return faTemperature;
    }

    public void setFaTemperature(String faTemperature) {
        this.faTemperature = faTemperature;
    }
}
