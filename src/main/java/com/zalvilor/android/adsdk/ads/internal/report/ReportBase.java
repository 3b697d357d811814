package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.mediator.platform.JsonUtil;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;

/**
 * Fields common to every report event.
 */
public class ReportBase {
    protected int reportType;
    protected int platFormType;
    protected int typeCode;
    protected String hkUnitId;
    protected String thirdPartyUnitId;
    protected String sessionId;
    protected boolean isReport;

    public int getReportType() {
        return reportType;
    }

    public int getPlatFormType() {
        return platFormType;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getHkUnitId() {
        return hkUnitId;
    }

    public String getThirdPartyUnitId() {
        return thirdPartyUnitId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The ad type of the unit in the stored config ("type" of its space entry), 0 when unknown. */
    public int getAdType(Context context) {
        String space = JsonUtil.getString(JsonUtil.parse(PrefUtil.getString(context, "space", "")), hkUnitId);
        return JsonUtil.getInt(JsonUtil.parse(space), "type");
    }
}
