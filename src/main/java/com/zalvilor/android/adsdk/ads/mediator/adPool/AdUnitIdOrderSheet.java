/*
 * Copies one ad position's placements into a list sorted once by OtherAdIdBean's own ordering. The
 * list is never changed afterwards, and each SheetQueryer keeps its own index into it, so several
 * walks can run side by side.
 */
package com.zalvilor.android.adsdk.ads.mediator.adPool;

import com.zalvilor.android.adsdk.ads.mediator.bean.HawkAdIdBean;
import com.zalvilor.android.adsdk.ads.mediator.bean.OtherAdIdBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The placements of an ad position in priority order; each queryer walks them once from the top.
 */
public class AdUnitIdOrderSheet {
    private final List<OtherAdIdBean> sheet = new ArrayList<>();

    public AdUnitIdOrderSheet(HawkAdIdBean<OtherAdIdBean> hawkAdIdBean) {
        sheet.addAll(hawkAdIdBean.getOtherAdIdBeens().values());
        Collections.sort(sheet);
    }

    public SheetQueryer sheetQueryer() {
        return new SheetQueryer();
    }

    public class SheetQueryer {
        private int index;

        public boolean hasNext() {
            return index < sheet.size();
        }

        public OtherAdIdBean next() {
            // Past the end this yields null instead of throwing.
            return hasNext() ? sheet.get(index++) : null;
        }
    }
}
