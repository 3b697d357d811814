/*
 * Checks that a card list view inflated from its layout shows one child per adapter card, fills in
 * the refresh time when a card's refresh icon is clicked, follows a new card order and drops
 * removed cards. TextCard is a collapsible card whose content is a text view holding its name and
 * whose refresh listener is answered at once.
 */
package com.ralsadex.support.cardlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.info.CardInfoDefault;
import com.ralsadex.support.cardlist.view.CardListView;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardListViewTest {

    /** A card whose data arrives as soon as a refresh is asked for. */
    static class TextCard extends CardInfoDefault {
        TextCard(Context context, String name) {
            super(context, name);
            // Every card is made collapsible when it is built.
            getStyle().setCollapsible(true);
        }

        @Override
        public View createContentView() {
            TextView text = new TextView(context);
            text.setText(name);
            return text;
        }

        @Override
        public void setRefreshListener(CardTitleRefreshView.RefreshListener listener) {
            // Calls back with STATE_UPDATE_TIME right away instead of loading anything, so the
            // update time can show straight after the click below.
            listener.onRefresh(CardTitleRefreshView.RefreshListener.STATE_UPDATE_TIME);
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_refresh;
        }

        @Override
        public int getTitleRes() {
            return R.string.weather_update;
        }
    }

    @Test
    public void listShowsRefreshesReordersAndRemovesCards() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Inflated without a parent; the adapter is attached afterwards.
        CardListView list = (CardListView) LayoutInflater.from(activity).inflate(R.layout.card_list_view, null);
        CardInfo weather = new TextCard(activity, "weather");
        CardInfo news = new TextCard(activity, "news");
        CardListAdapter adapter = new CardListAdapter(Arrays.asList(weather, news));
        list.setAdapter(adapter);
        // cards_container holds one child view per card, in adapter order.
        ViewGroup container = list.findViewById(R.id.cards_container);

        assertEquals(2, container.getChildCount());
        View weatherView = container.getChildAt(0);
        // The card's content view is placed in card_content as its first child.
        assertEquals("weather", ((TextView) ((ViewGroup) weatherView.findViewById(R.id.card_content)).getChildAt(0)).getText());

        weatherView.findViewById(R.id.card_refresh_icon).performClick();
        assertTrue(((TextView) weatherView.findViewById(R.id.card_refresh_time)).getText().toString().startsWith("Updated at "));

        adapter.notifyCardsChanged(Arrays.asList(news, weather));
        // Each child view carries its CardInfo as its tag, which lets order be checked by
        // identity.
        assertSame(news, container.getChildAt(0).getTag());
        assertSame(weather, container.getChildAt(1).getTag());

        adapter.removeCard(news);
        // Removing a card drops only its view and keeps the remaining card.
        assertEquals(1, container.getChildCount());
        assertSame(weather, container.getChildAt(0).getTag());
    }
}
