package com.zalvilor.android.browser.boost.builder;

/**
 * HashCodeBuilder implements this raw, so its build returns Object.
 */
public interface Builder<T> {

    /**
     * Build a <code>&lt;T&gt;</code> instance.
     * @return <code>&lt;T&gt;</code> instance
     */
    T build();

}
