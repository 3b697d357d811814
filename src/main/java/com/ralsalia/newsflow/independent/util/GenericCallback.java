/*
 * Callback with one method that receives a single result of the type parameter.
 */
package com.ralsalia.newsflow.independent.util;

public interface GenericCallback<XXX> {
    void onResult(XXX data);

}
