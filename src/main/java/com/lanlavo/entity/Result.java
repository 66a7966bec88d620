/*
 * Wraps each reply in one generic envelope, so callers check event for 200 before reading obj as
 * the type T they asked for.
 */
package com.lanlavo.entity;

/**
 * Every server reply: event (200 = success), msg, the session token and obj, the payload.
 */
public class Result<T> {
    private int event;
    private String msg;
    private String token;
    /**
     * Null until setObj is called, so read it only after the event check.
     */
    private T obj;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }
}
