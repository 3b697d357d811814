/*
 * Shape of the server's JSON reply: a status code, a message and a typed data body.
 */
package com.ralsalia.statistics.event;

public class HttpBean<T> {
    public int code;
    public String msg;
    public T data;
}
