/*
 * Home page weather widget. After inflation it shows a WeatherInfo pushed in by setWeatherInfo,
 * picking an icon from the numeric code and a Celsius or Fahrenheit temperature from a stored
 * preference. Taps on the unit area toggle that preference; taps elsewhere while the icon code is
 * 0 ask the registered listener for a fresh location with an error toast.
 */
package com.zalvilor.android.browser.homepages.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

public class WeatherView extends RelativeLayout implements View.OnClickListener {
    private ImageView weatherIcon;

    private TextView tempText;

    private TextView weatherDesc;

    private TextView locationText;

    private TextView celsiusText;

    private TextView fahrenheitText;

    private View separator;

    private View unitLayout;

    private WeatherInfo weatherInfo;

    private OnUpdateLocationListener updateListener;

    /**
     * Implemented by WeatherService; the flag asks for a toast when location access fails with its
     * specific error code.
     */
    public interface OnUpdateLocationListener {
        public void onUpdateLocation(boolean showErrorToast);
    }

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are inflated here, so every view field stays null and setWeatherInfo or
        // setCelsiusSelected cannot be used until inflation finishes.
        LayoutInflater.from( getContext() ).inflate (R.layout.title_weather, this);
        weatherIcon = (ImageView) findViewById(R.id.weather_pic);
        weatherDesc = (TextView) findViewById(R.id.weather_des);
        tempText = (TextView) findViewById(R.id.weather_temp);
        locationText = (TextView) findViewById(R.id.weather_location);
        celsiusText =(TextView) findViewById(R.id.weather_unit_cel);
        fahrenheitText = (TextView) findViewById(R.id.weather_unit_fa);
        separator = findViewById(R.id.separator);
        unitLayout = findViewById(R.id.weather_unit_layout);
        // The unit area and the whole widget share this listener; onClick tells them apart by the
        // clicked view.
        unitLayout.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until the first setWeatherInfo call.
        if (weatherInfo != null) {
            if (v == unitLayout) {
                // Flips the stored choice; with no value stored it reads false, so the first tap
                // switches to Celsius.
                boolean celsiusSelected = !SharedPreferencesUtils.getBoolean("is_cel_focus", false);
                setCelsiusSelected(celsiusSelected);
            } else {
                // Icon 0 is the cached default before any successful update, so a tap on an empty
                // widget starts a new location lookup.
                if (weatherInfo.getIcon() == 0 && updateListener != null) { // no weather data
                    updateListener.onUpdateLocation(true);
                }
            }
        }
    }

    public void setCelsiusSelected(boolean celsiusSelected) {
        // Passing false shows the Fahrenheit text and highlights its label, and true does the same
        // for Celsius; the label colours change even when there is no data.
        if (!celsiusSelected) {
            if (weatherInfo != null) {
                tempText.setText(weatherInfo.getFaTemperature());
            }
            fahrenheitText.setTextColor(getResources().getColor(R.color.weather_unit_checked));
            celsiusText.setTextColor(getResources().getColor(R.color.weather_unit_uncheck));
        } else {
            if (weatherInfo != null) {
                tempText.setText(weatherInfo.getTemperature());
            }
            celsiusText.setTextColor(getResources().getColor(R.color.weather_unit_checked));
            fahrenheitText.setTextColor(getResources().getColor(R.color.weather_unit_uncheck));
        }
        // Persisted so the choice survives restarts and is reapplied by each setWeatherInfo call.
        SharedPreferencesUtils.putBoolean("is_cel_focus", celsiusSelected);
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;

        weatherDesc.setText(weatherInfo.getWeatherText());
        weatherDesc.setPadding(3,0,0,0);

        boolean isCelsiusSelected = SharedPreferencesUtils.getBoolean("is_cel_focus", false);
        setCelsiusSelected(isCelsiusSelected);

        locationText.setText(weatherInfo.getLocalizedName());

        // Reset to visible on every call because the no-data branch hides these views; a later
        // good reading brings them back.
        celsiusText.setVisibility(View.VISIBLE);
        fahrenheitText.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
        tempText.setVisibility(View.VISIBLE);

        // At night any nonzero code shows the night icon, and codes 33 to 44 do so in daytime too.
        // Example: code 7 gives cloud by day and night by night, while code 0 always falls to the
        // no-data branch.
        if (!weatherInfo.isDayTime() && weatherInfo.getIcon() != 0) {
            weatherIcon.setImageResource(R.drawable.ic_browser_weather_night);
        } else {
            switch (weatherInfo.getIcon()) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 30:
                    weatherIcon.setImageResource(R.drawable.ic_browser_weather_sunny);
                    break;
                case 4:
                case 7:
                case 8:
                    weatherIcon.setImageResource(R.drawable.ic_browser_weather_cloud);
                    break;
                case 11:
                    weatherIcon.setImageResource(R.drawable.ic_browser_weather_fog);
                    break;
                case 18:
                case 26:
                case 24:
                case 12:
                case 13:
                case 14:
                    weatherIcon.setImageResource(R.drawable.ic_browser_weather_rain);
                    break;
                case 15:
                case 16:
                case 17:
                    weatherIcon.setImageResource(R.drawable.ic_browser_weather_storm);
                    break;
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 25:
                case 29:
                case 31:
                    weatherIcon.setImageResource(R.drawable.ic_browser_weather_snow);
                    break;
                case 32:
                    weatherIcon.setImageResource(R.drawable.ic_browser_weather_wind);
                    break;
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                    weatherIcon.setImageResource(R.drawable.ic_browser_weather_night);
                    break;
                // Any unlisted code, including 0 and for example 9 or 10, replaces the description
                // with the no-data text, adds bottom padding and hides the temperature and unit
                // labels.
                default:
                    weatherIcon.setImageResource(R.drawable.ic_browser_weather_nodata);
                    weatherDesc.setText(R.string.weather_no_data);
                    weatherDesc.setPadding(3, 0, 0, 10);
                    tempText.setVisibility(View.GONE);
                    celsiusText.setVisibility(View.GONE);
                    fahrenheitText.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Set by WeatherService.initLocation; until then, taps on an empty widget do nothing.
     */
    public void setOnUpdateLocationListener(OnUpdateLocationListener listener) {
        this.updateListener = listener;
    }
}
