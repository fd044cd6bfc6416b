package com.opera.max.core.web;

public enum ViewAction {
    HIDE,
    SHOW,
    REMOVE
}
