/*
 * Groups several third-party ad position beans under one ad position, keyed by unit id, along with
 * a type, an ad count and a timeout. The timeout is kept in milliseconds: setTimeOut takes seconds
 * and multiplies by 1000 (5 becomes 5000), while setTiemOutMillis stores its value as given.
 */
package com.zalvilor.android.adsdk.ads.mediator.bean;

import java.util.HashMap;
import java.util.Map;

/**
 *@描述：    汇合融合多个第三方广告
 */

public class HawkAdIdBean<T extends AdPositionBean> extends AdPositionBean {
    private int type;
    private int adCount;
    private long tiemOut;
    private Map<String, T> mOtherAdIdBeens = new HashMap<String, T>();

    /**
     * A bean whose unit id is already a key replaces the earlier entry, so only the last one
     * appended per unit id is kept. A null bean is ignored.
     */
    public void append(T bean) {
        if (mOtherAdIdBeens != null && bean != null) {
            mOtherAdIdBeens.put(bean.getUnitId(), bean);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, T> getOtherAdIdBeens() {
        return mOtherAdIdBeens;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public boolean isEmpty(){
       return mOtherAdIdBeens.isEmpty();
    }

    public long getTiemOutMillis() {
        return tiemOut;
    }

    public void setTiemOutMillis(long tiemOut) {
        this.tiemOut = tiemOut;
    }

    public void setTimeOut(long tiemOut) {
        this.tiemOut = tiemOut * 1000;
    }

    @Override
    public String toString() {
        return "HawkAdIdBean{" +
                "type=" + type +
                ", mOtherAdIdBeens=" + mOtherAdIdBeens.toString() +
                '}';
    }
}
