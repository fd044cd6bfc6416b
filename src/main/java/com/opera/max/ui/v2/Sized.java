package com.opera.max.ui.v2;

public interface Sized {

    int size();
}
