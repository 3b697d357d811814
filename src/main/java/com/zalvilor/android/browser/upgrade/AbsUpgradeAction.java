package com.zalvilor.android.browser.upgrade;

/**
 * One periodic server update run by UpgradeController: due when isUpdateNeeded, started by execute,
 * and reported back through controller.onActionUpdated when it stored something new.
 */
public abstract class AbsUpgradeAction {

    protected UpgradeController controller;

    public AbsUpgradeAction() {
    }

    public AbsUpgradeAction(UpgradeController controller) {
        this.controller = controller;
    }

    public abstract void init();

    public abstract void execute();

    public abstract void reset();

    public abstract boolean isAllowed();

    public abstract boolean isUpdateNeeded();

    public abstract long getNextUpdateTime();

    public abstract void saveUpdateTime();
}
