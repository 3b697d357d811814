package com.zalvilor.android.browser;

/**
 * What the menu and the views hold of the browser controller; Controller implements it.
 */
public interface UiController {
}
