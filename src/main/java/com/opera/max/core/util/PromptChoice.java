/*
 * Three plain choice constants with no attached data or behaviour.
 */
package com.opera.max.core.util;

public enum PromptChoice {
    NO_MORE_PROMPT,
    CANCEL,
    GO_TO_SETTING;
}
