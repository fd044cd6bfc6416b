package com.opera.max.ui.v2;

public interface Sized {

    /** The fill colour of the given tab. */
    int size(int tab);
}
