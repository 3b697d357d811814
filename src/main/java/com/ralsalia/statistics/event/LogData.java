/*
 * One upload batch: a header built from device and app information plus a list of events. update
 * keeps the batch while the network type stays the same and otherwise starts a new one. Equality
 * compares only id.
 */
package com.ralsalia.statistics.event;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class LogData {

    /**
     * transient keeps the row key out of Gson's JSON, so LogDB holds it only in the _id column.
     */
    public transient String id;  //用于存在数据库中的唯一id
    public String appkey;

    public LogDataBase he;
    public LogDataEventArray d;

    public LogData(Context context) {
        appkey = StatisticManager.APPKEY;
        he = LogDataBase.build(context);
        d = new LogDataEventArray();
    }

    public LogData update(Context context, String networkType) {
        if (TextUtils.equals(he.nw, networkType)) { //网络未变化
            return this;
        } else { //网络变化，重新创建数据
            return new LogData(context);
        }
    }

    public void addEvent(LogDataEvent event) {
        d.et.add(event);
    }

    public void addEvent(List<LogDataEvent> event) {
        d.et.addAll(event);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof LogData)) return false;
        return TextUtils.equals(((LogData) obj).id, id);
    }

}
