package com.opera.max.core.web;

public interface UpdateCallback {
    void onUpdate();
}
