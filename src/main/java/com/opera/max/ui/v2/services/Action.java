/*
 * Single-method command interface; SmsAction implements it to send a package-purchase SMS.
 */
package com.opera.max.ui.v2.services;

public interface Action {
    void execute();
}
