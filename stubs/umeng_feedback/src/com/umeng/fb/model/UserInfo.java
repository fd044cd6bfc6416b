/*
 * Stand-in for UserInfo of the Umeng feedback SDK, which can't be had here: the user's contact
 * details as a map (the app uses the key "plain"). FeedbackAgent keeps it on the device.
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
