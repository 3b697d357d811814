package com.zalvilor.android.browser.menu;

import com.zalvilor.android.browser.boost.complete.score.LanguageBean;

import java.util.List;

/**
 * The search bar switch config answer: {"configuration":[{"key":..,"value":..}]}, as the other
 * config-keys answers.
 */
public class SearchBarSwitchFortune {
    public List<LanguageBean> configuration;
}
