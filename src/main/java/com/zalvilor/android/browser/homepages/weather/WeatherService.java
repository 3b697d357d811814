/*
 * Keeps the home page weather view filled. At start it shows the cached reading from shared
 * preferences, then asks a location provider for the device position. Each location result, or on
 * failure the last saved coordinates, starts a chain of two network requests: the first turns
 * latitude and longitude into a location key and place name, and the second fetches current
 * conditions for that key. The single WeatherInfo instance is shared with the view; every update
 * is posted to the main thread, and successful results are written back to preferences, where they
 * also throttle the next lookup.
 */
package com.zalvilor.android.browser.homepages.weather;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.location.LocationCallback;
import com.zalvilor.android.browser.location.LocationProvider;
import com.zalvilor.android.browser.location.LocationProviderFactory;
import com.zalvilor.android.browser.network.Network;
import com.zalvilor.android.browser.network.NetworkServices;
import com.zalvilor.android.browser.network.UpdateHandler;
import com.zalvilor.android.browser.util.DeviceInfoUtils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.util.ToastUtil;
import com.zalvilor.android.browser.util.log.Logger;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherService implements WeatherView.OnUpdateLocationListener {
    private static WeatherService instance;

    /**
     * Minimum gap between lookups: 4 × 60 × 60 × 1000 = 14,400,000 ms, which is four hours.
     */
    private static final long UPDATE_INTERVAL = 4l * 60 * 60 * 1000;

    private static final String LOG_TAG = "WeatherService";

    private static final String latitudeKey = "key_latitude";

    private static final String longitudeKey = "key_longitude";

    /** The weather server; system property "browser.weather.url" points it at another server. */
    private static String server() {
        return System.getProperty("browser.weather.url", "http://api.accuweather.com");
    }

    private Context context;

    private LocationProvider locationProvider;

    private LocationCallback locationCallback;

    private WeatherView weatherView;

    private WeatherInfo weatherInfo = new WeatherInfo();

    private Handler handler;

    /**
     * Creates the single instance lazily; context and view stay null until init is called.
     */
    public static WeatherService getInstance() {
        if (instance == null) {
            instance = new WeatherService();
        }
        return instance;
    }

    private WeatherService() {
        // Bound to the main looper so notifyView runs view updates on the UI thread, whichever
        // thread calls it.
        handler = new Handler(Looper.getMainLooper());
        // Default callback used by init, with the error toast turned off.
        locationCallback = new WeatherLocationCallback();
    }

    /**
     * Must be called before onUpdateLocation does anything, since it creates the location
     * provider; calling it again replaces the context and view but reuses the provider.
     */
    public void init(Context context, WeatherView weatherView) {
        this.context = context;
        this.weatherView = weatherView;
        initLocation();
    }

    private void initLocation() {
        Logger.debug(LOG_TAG, "init location begin");
        // Cached data is loaded and shown first, so the view has something to display before any
        // location or network result arrives.
        loadCachedWeather();
        if (locationProvider == null) {
            locationProvider = LocationProviderFactory.getInstance().createLocationProvider(context);
        }
        locationProvider.requestLocation(locationCallback);
        weatherView.setOnUpdateLocationListener(this);
    }

    private void notifyView() {
        // The posted task reads the field when it runs, so the view gets the shared object itself
        // and holds the same reference that later updates change.
        handler.post(new Runnable() {
            @Override
            public void run() {
                weatherView.setWeatherInfo(weatherInfo);
            }
        });
    }

    /**
     * Both outcomes lead to a weather request: a fix uses its own coordinates, and a failure falls
     * back to the last saved ones.
     */
    class WeatherLocationCallback implements LocationCallback {

        private boolean showErrorToast = false;

        public WeatherLocationCallback() {
        }

        public WeatherLocationCallback(boolean showErrorToast) {
            this.showErrorToast = showErrorToast;
        }

        @Override
        public void onSuccess(Location location) {
            updateWeatherForLocation(context, location);
        }

        @Override
        public void onFailure(int errorCode) {
            Logger.error(LOG_TAG, "get location error " + errorCode);
            // The toast appears only for callbacks built with the flag set, as onUpdateLocation
            // does, and only for error code 5; other errors are just logged.
            if (showErrorToast && errorCode == 5) {
                ToastUtil.show(context, R.string.location_access);
            }

            updateWeatherForLocation(context, null);
        }
    }

    /**
     * Missing keys give icon 0, empty strings and day time true, which the view shows as its
     * no-data state. It runs at start and after each failed request, overwrites whatever the
     * shared object held, then notifies the view.
     */
    private void loadCachedWeather() {
        weatherInfo.setIcon(SharedPreferencesUtils.getInt("weather_icon", 0));
        weatherInfo.setWeatherText(SharedPreferencesUtils.getString("weather_text", ""));
        weatherInfo.setLocalizedName(SharedPreferencesUtils.getString("localized_name", ""));
        weatherInfo.setTemperature(SharedPreferencesUtils.getString("temperature", ""));
        weatherInfo.setFaTemperature(SharedPreferencesUtils.getString("fa_temperature", ""));
        weatherInfo.setDayTime(SharedPreferencesUtils.getBoolean("is_day_time", true));
        notifyView();
    }

    private void updateWeatherForLocation(Context context, Location location) {
        // With no fix and no saved coordinates, no request is made and the view keeps the cached
        // reading.
        if (location == null) {
            String[] coordinates = getSavedCoordinates();
            if (coordinates != null) {
                new LocationUpdateHandler(context, coordinates[0], coordinates[1]).startRequest();
            }
        } else {
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            // Saved before the request so that a later location failure can still look up this
            // place.
            saveCoordinates(latitude, longitude);
            new LocationUpdateHandler(context, latitude, longitude).startRequest();
        }
    }

    private void saveCoordinates(String latitude, String longitude) {
        SharedPreferencesUtils.putString(latitudeKey, latitude);
        SharedPreferencesUtils.putString(longitudeKey, longitude);
    }

    private String[] getSavedCoordinates() {
        String latitude = SharedPreferencesUtils.getString(latitudeKey, "");
        String longitude = SharedPreferencesUtils.getString(longitudeKey, "");

        // Returns null unless both values are present; for example, a saved latitude with an empty
        // longitude gives null.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            return new String[] {latitude, longitude};
        }
        return null;
    }

    @Override
    public void onUpdateLocation(boolean showErrorToast) {
        // The provider exists only after init, so before that the call is ignored. A fresh
        // callback carries the caller's toast flag.
        if (locationProvider != null) {
            locationProvider.requestLocation(new WeatherLocationCallback(showErrorToast));
        }
    }

    /**
     * First request of the chain: resolves coordinates to a location key and place name, then
     * submits a ConditionUpdateHandler for that key.
     */
    private class LocationUpdateHandler extends UpdateHandler {

        private String response;

        public LocationUpdateHandler(Context context, String latitude, String longitude) {
            super(context);
            // Coordinates are sent as one value; for example, latitude 52.52 and longitude 13.405
            // give "52.52,13.405".
            addParam("q", latitude + "," + longitude);
            addParam("apikey", "YOUR_ACCUWEATHER_API_KEY");
            addParam("language", context.getResources().getConfiguration().locale.getLanguage());
        }

        public void startRequest() {
            NetworkServices.getInstance().submit(this);
        }

        @Override
        public boolean isNetworkReady() {
            // Both stored values are written only after a successful conditions update, so
            // failures never delay the next try. Example: with the last update at 09:00 and the
            // same locale, 12:00 gives false, while at 13:00, or at once after a locale change,
            // the result defers to the base check.
            boolean isIntervalSatisfied = System.currentTimeMillis() - SharedPreferencesUtils.getLong("last_update_weather", 0L) >= UPDATE_INTERVAL;
            String lastLanguage = SharedPreferencesUtils.getString("last_language_for_weather", "");
            return (isIntervalSatisfied || !lastLanguage.equals(DeviceInfoUtils.getLocale())) && super.isNetworkReady();
        }

        @Override
        public boolean sendRequest() {
            // True only when the request returned without an exception; an empty response still
            // counts as success and is skipped in onResponse.
            boolean success = false;
            try {
                response = Network.request(context, server() + "/locations/v1/cities/geoposition/search.json", getParams(), false);
                success = true;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return success;
        }

        @Override
        public void onResponse() {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Missing fields read as empty strings, and the English name is used when no
                    // localized name is given.
                    String key = object.optString("Key");
                    String localizedName = object.optString("LocalizedName");
                    if (TextUtils.isEmpty(localizedName)) {
                        localizedName = object.optString("EnglishName");
                    }
                    // The name is only stored in memory here; it reaches the view and preferences
                    // when the conditions request succeeds.
                    weatherInfo.setLocalizedName(localizedName);
                    new ConditionUpdateHandler(context, key).startRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestFailed() {
            // Falls back to the cached reading and posts it to the view again.
            loadCachedWeather();
        }

        @Override
        public void onCheckFailed() {
            loadCachedWeather();
        }
    }

    /**
     * Second request of the chain: fetches current conditions for the location key, fills the
     * shared WeatherInfo, shows it and persists it. It does not override isNetworkReady, so the
     * four-hour check applies only to the location step.
     */
    private class ConditionUpdateHandler extends UpdateHandler {

        private String locationKey;
        private String response;

        public ConditionUpdateHandler(Context context, String locationKey) {
            super(context);
            this.locationKey = locationKey;
            addParam("apikey", "YOUR_ACCUWEATHER_API_KEY");
            addParam("language", context.getResources().getConfiguration().locale.getLanguage());
        }

        public void startRequest() {
            NetworkServices.getInstance().submit(this);
        }

        @Override
        public boolean sendRequest() {
            boolean success = false;
            try {
                response = Network.request(context, server() + "/currentconditions/v1/" + locationKey + ".json", getParams(), false);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return success;
        }

        @Override
        public void onResponse() {
            if (!TextUtils.isEmpty(response)) {
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(response);
                    // Only the first element of the returned array is read; an empty array throws
                    // JSONException, which is caught, and nothing is shown or saved.
                    JSONObject object = (JSONObject) jsonArray.get(0);
                    String temperature = object.optJSONObject("Temperature").optJSONObject("Metric").optString("Value");
                    // Keeps the text before the first dot, which truncates toward zero: "23.7"
                    // becomes "23", "-1.5" becomes "-1", and "20" stays "20".
                    temperature = temperature.split("\\.")[0];

                    weatherInfo.setTemperature(temperature);
                    weatherInfo.setWeatherText(object.optString("WeatherText"));
                    // A missing icon reads as 0 and a missing day flag as false; icon 0 makes the
                    // view show no data.
                    weatherInfo.setIcon(object.optInt("WeatherIcon"));
                    weatherInfo.setDayTime(object.optBoolean("IsDayTime"));

                    String faTemperature = object.optJSONObject("Temperature").optJSONObject("Imperial").optString("Value");
                    faTemperature = faTemperature.split("\\.")[0];
                    weatherInfo.setFaTemperature(faTemperature);
                    // The view is updated before saving. The timestamp and locale are written
                    // last, and they are what LocationUpdateHandler.isNetworkReady compares
                    // against.
                    notifyView();

                    SharedPreferencesUtils.putString("weather_text", weatherInfo.getWeatherText());
                    SharedPreferencesUtils.putInt("weather_icon", weatherInfo.getIcon());

                    SharedPreferencesUtils.putString("temperature", weatherInfo.getTemperature());
                    SharedPreferencesUtils.putString("localized_name", weatherInfo.getLocalizedName());
                    SharedPreferencesUtils.putBoolean("is_day_time", weatherInfo.isDayTime());
                    SharedPreferencesUtils.putString("fa_temperature", weatherInfo.getFaTemperature());
                    SharedPreferencesUtils.putLong("last_update_weather", System.currentTimeMillis());
                    SharedPreferencesUtils.putString("last_language_for_weather", DeviceInfoUtils.getLocale());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestFailed() {
            // Reloading the cache discards the place name the location step already stored, so the
            // view shows the last persisted reading as a whole.
            loadCachedWeather();
        }

        @Override
        public void onCheckFailed() {
            loadCachedWeather();
        }

    }
}
