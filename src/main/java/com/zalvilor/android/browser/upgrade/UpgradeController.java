package com.zalvilor.android.browser.upgrade;

import com.zalvilor.android.browser.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the periodic server updates: the config intervals (ConfigUpgrade) and the recommended sites
 * (BrowserRecommendUpgrade), each when it is allowed and due.
 */
public class UpgradeController {

    private final List<AbsUpgradeAction> actions = new ArrayList<>();

    public UpgradeController() {
        actions.add(new ConfigUpgrade());
        actions.add(new BrowserRecommendUpgrade(this));
        for (AbsUpgradeAction action : actions) {
            action.init();
        }
    }

    /** Starts every action that is allowed and due. */
    public void checkUpdates() {
        for (AbsUpgradeAction action : actions) {
            if (action.isAllowed() && action.isUpdateNeeded()) {
                action.execute();
            }
        }
    }

    /** An action stored new data; it may run again when next due. */
    public void onActionUpdated(AbsUpgradeAction action) {
        Logger.info("upgrade", action.getClass().getSimpleName() + " updated, next at " + action.getNextUpdateTime());
        action.reset();
    }
}
