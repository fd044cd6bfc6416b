/*
 * The three states a poll loop can be in.
 */
package com.opera.max.core.web;

enum PollState {
    POLL_STOPPED,
    POLL_STARTED,
    POLL_PAUSED
}
