/*
 * Contract for media payloads: each writes itself to and reads itself from a Bundle, reports a
 * type and validates its own arguments.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public abstract interface MessageObject
{
    public abstract void serialize(Bundle bundle);

    public abstract void unserialize(Bundle bundle);

    public abstract int type();

    public abstract boolean checkArgs();
}
