/*
 * A card title row with a refresh icon and a time label. setCardInfo stores the card and shows its
 * refresh icon. Tapping the icon registers a RefreshListener on the card through
 * setRefreshListener, and each later refresh report rewrites the label with a localized message,
 * adding the current time for the update and failure states. A tap before any card is set does
 * nothing.
 */
package com.ralsadex.support.cardlist.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.info.CardInfo;

import java.text.SimpleDateFormat;

public class CardTitleRefreshView extends LinearLayout {
    /**
     * Assigned during inflation; a setCardInfo call before that stores the card but cannot set the
     * icon.
     */
    private ImageView refreshIcon;
    private CardInfo cardInfo;

    public CardTitleRefreshView(Context context) {
        super(context);
    }

    public CardTitleRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardTitleRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Declared final so the refresh listener can capture it and update it later.
        final TextView refreshTime = (TextView) findViewById(R.id.card_refresh_time);
        refreshIcon = (ImageView) findViewById(R.id.card_refresh_icon);
        refreshIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardInfo != null) {
                    cardInfo.setRefreshListener(new RefreshListener() {
                        @Override
                        public void onRefresh(int type) {
                            // A 24-hour clock, so 2:05 pm shows as 14:05.
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            String str = "";
                            String time = sdf.format(System.currentTimeMillis());
                            // An unrecognized type leaves the string empty and clears the label.
                            // The weather state shows its message without a time.
                            switch (type) {
                                case RefreshListener.STATE_UPDATE_TIME:
                                    str = getResources().getString(R.string.update_time)+" "+time;
                                    break;
                                case RefreshListener.STATE_WEATHER_UPDATE:
                                    str = getResources().getString(R.string.weather_update);
                                    break;
                                case RefreshListener.STATE_UPDATE_FAILED:
                                    str = getResources().getString(R.string.update_failed)+" "+time;
                                    break;
                            }
                            refreshTime.setText(str);
                        }
                    });
                }
            }
        });
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
        // The icon changes only when inflation is done and the card is non-null; a null card
        // leaves the previous icon in place.
        if (refreshIcon != null && cardInfo != null) {
            refreshIcon.setImageDrawable(this.cardInfo.getRefreshIcon());
        }
    }

    /**
     * Defines the three state codes that onRefresh may receive, 0 to 2.
     */
    public interface RefreshListener {
        int STATE_UPDATE_TIME = 0;
        int STATE_WEATHER_UPDATE = 1;
        int STATE_UPDATE_FAILED = 2;
        void onRefresh(int type);
    }
}
