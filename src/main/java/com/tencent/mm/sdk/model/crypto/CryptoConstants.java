/*
 * Empty final class with no fields, methods or behavior.
 */
package com.tencent.mm.sdk.model.crypto;

public final class CryptoConstants {
}
