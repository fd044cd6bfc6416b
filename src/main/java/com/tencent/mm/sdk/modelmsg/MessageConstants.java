/*
 * Empty final class that declares no members and holds nothing.
 */
package com.tencent.mm.sdk.modelmsg;

public final class MessageConstants {
}
