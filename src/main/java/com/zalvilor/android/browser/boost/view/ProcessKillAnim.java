/*
 * Defines the contract for a process-stopping rocket animation. RocketAnimatorView, shown here,
 * calls onRocketUp when the rocket starts and onRocketClosed(true, null) when it completes.
 */
package com.zalvilor.android.browser.boost.view;

import java.util.List;

public interface ProcessKillAnim {

	public interface RocketUpCallback {
		void onRocketUp();
	}

	public interface RocketCloseCallback {
		void onRocketClosed(boolean isAnimationEnd, Object data);
	}

	public void showProcess(String processName, String appName);
	public void showProcesses(List<String> processNames);
	public void update(Object arg);
	public void cancel();
	public void launch(boolean isFullScreen, RocketCloseCallback callback);
	public void launchCount(boolean isFullScreen, RocketCloseCallback callback, int amount);
	public void launchFull(boolean isFullScreen, RocketCloseCallback callback, int amount,
			boolean isNone, int waitRocketTime);
}
