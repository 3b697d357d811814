/*
 * Checks the home page weather widget of BrowserActivity in two cases: against a local HTTP server
 * whose base URL goes in the browser.weather.url system property, and in its empty state when
 * given a WeatherInfo with no data. The server answers the location search for the saved
 * coordinates, then the current conditions for the location key that search returned. tearDown
 * stops the server and clears the property.
 */
package com.zalvilor.android.browser.homepages.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherViewTest {

    private HttpServer server;

    /**
     * Every request to the path gets the same JSON, encoded as UTF-8 so the declared length
     * matches the bytes sent.
     */
    private void serve(String path, String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("browser.weather.url");
    }

    @Test
    public void homeShowsServerTemperatureInChosenUnit() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/locations/v1/cities/geoposition/search.json", "{\"Key\":\"42\",\"LocalizedName\":\"Testville\"}");
        // The path carries the Key "42" that the location search returns, so both requests must
        // succeed, in that order.
        serve("/currentconditions/v1/42.json", "[{\"WeatherText\":\"Sunny\",\"WeatherIcon\":1,\"IsDayTime\":true,"
                + "\"Temperature\":{\"Metric\":{\"Value\":21.5},\"Imperial\":{\"Value\":70.7}}}]");
        server.start();
        System.setProperty("browser.weather.url", "http://127.0.0.1:" + server.getAddress().getPort());
        // No location permission: the last saved coordinates are used.
        SharedPreferencesUtils.putString("key_latitude", "48.1");
        SharedPreferencesUtils.putString("key_longitude", "11.5");

        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        TextView temp = activity.findViewById(R.id.weather_temp);
        // Polls every 20 ms, at most 1500 times or about 30 seconds, idling the main looper so the
        // fetched result reaches the views.
        for (int i = 0; i < 1500 && !"Sunny".contentEquals(((TextView) activity.findViewById(R.id.weather_des)).getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Testville", ((TextView) activity.findViewById(R.id.weather_location)).getText().toString());
        assertEquals("Sunny", ((TextView) activity.findViewById(R.id.weather_des)).getText().toString());
        // The Imperial value 70.7 is shown as 70, cut rather than rounded.
        assertEquals("70", temp.getText().toString());

        activity.findViewById(R.id.weather_unit_layout).performClick();
        // Tapping the unit switches to Metric: 21.5 is shown as 21, and that same text is stored
        // under "temperature".
        assertEquals("21", temp.getText().toString());
        assertEquals("21", SharedPreferencesUtils.getString("temperature", ""));
    }

    @Test
    public void noWeatherDataShowsTheNoDataIconAndMessage() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WeatherView weather = activity.findViewById(R.id.home_weather);
        // A WeatherInfo with nothing set takes the no-data path: the message, the no-data icon and
        // a hidden temperature.
        weather.setWeatherInfo(new WeatherInfo());
        assertEquals(activity.getString(R.string.weather_no_data),
                ((TextView) weather.findViewById(R.id.weather_des)).getText().toString());
        assertEquals(R.drawable.ic_browser_weather_nodata,
                shadowOf(((ImageView) weather.findViewById(R.id.weather_pic)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, weather.findViewById(R.id.weather_temp).getVisibility());
    }
}
