/*
 * Request of type 3 that carries a language and a country; toBundle and fromBundle mirror each
 * other on the same two keys after the base-class fields, and checkArgs accepts any state,
 * including null values.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.base.BaseRequest;

public final class GetMessageReq
    extends BaseRequest
{
    public String lang;
    public String country;

    public GetMessageReq()
    {
    }

    public GetMessageReq(Bundle bundle)
    {
        fromBundle(bundle);
    }

    @Override
    public int getType()
    {
        return 3;
    }

    @Override
    public void toBundle(Bundle bundle)
    {
        super.toBundle(bundle);
        // A null lang or country is stored under its key and read back as null.
        bundle.putString("_wxapi_getmessage_req_lang", this.lang);
        bundle.putString("_wxapi_getmessage_req_country", this.country);
    }

    @Override
    public void fromBundle(Bundle bundle)
    {
        super.fromBundle(bundle);
        this.lang = bundle.getString("_wxapi_getmessage_req_lang");
        this.country = bundle.getString("_wxapi_getmessage_req_country");
    }

    @Override
    public boolean checkArgs()
    {
        return true;
    }
}
