/*
 * Message type that adds no fields: the Bundle constructor loads state through fromBundle, and
 * toBundle only delegates to the base class.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.base.BaseMessage;

public final class ExtendedRequest
    extends BaseMessage
{
    public ExtendedRequest()
    {
    }

    public ExtendedRequest(Bundle bundle)
    {
        fromBundle(bundle);
    }

    @Override
    public void toBundle(Bundle bundle)
    {
        super.toBundle(bundle);
    }
}
