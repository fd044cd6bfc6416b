/*
 * Request of type 4 that carries lang, country and a WXMediaMessage. toBundle flattens the message
 * fields into a separate Bundle, tags the media object with its class name moved from the modelmsg
 * package to the openapi package, lets the object serialize itself, adds the base-class fields and
 * then merges everything into the caller's bundle. fromBundle reads the base fields and the two
 * language keys, then hands the whole bundle to MediaMessageParser to rebuild the message.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.base.BaseRequest;
import com.tencent.mm.sdk.util.Logger;

public final class ShowMessageReq
    extends BaseRequest
{
    public String lang;
    public String country;
    public WXMediaMessage  mediaMessage;

    public ShowMessageReq()
    {
    }

    public ShowMessageReq(Bundle bundle)
    {
        fromBundle(bundle);
    }

    @Override
    public int getType()
    {
        return 4;
    }

    @Override
    public void toBundle(Bundle bundle)
    {
        // mediaMessage must be set before calling toBundle, since its fields are read without a
        // check.
        WXMediaMessage msg = mediaMessage;
        Bundle msgBundle = new Bundle();
        msgBundle.putInt("_wxobject_sdkVer", msg.sdkVer);
        msgBundle.putString("_wxobject_title", msg.title);
        msgBundle.putString("_wxobject_description", msg.description);
        msgBundle.putByteArray("_wxobject_thumbdata", msg.thumbData);
        if (msg.mediaObject != null)
        {
            String clsName = msg.mediaObject.getClass().getName();
            // A name under com.tencent.mm.sdk.modelmsg, such as com.tencent.mm.sdk.modelmsg.Foo,
            // is stored as com.tencent.mm.sdk.openapi.Foo.
            if (clsName == null || clsName.length() == 0)
                Logger.error("MicroMsg.SDK.WXMediaMessage", "pathNewToOld fail, newPath is null");
            else
                clsName = clsName.replace("com.tencent.mm.sdk.modelmsg", "com.tencent.mm.sdk.openapi");
            msgBundle.putString("_wxobject_identifier_", clsName);
            msg.mediaObject.serialize(msgBundle);
        }
        msgBundle.putString("_wxobject_mediatagname", msg.mediaTagName);
        msgBundle.putString("_wxobject_message_action", msg.messageAction);
        msgBundle.putString("_wxobject_message_ext", msg.messageExt);

        // Base fields go into msgBundle, so the putAll below carries them along with the message
        // keys.
        super.toBundle(msgBundle);

        bundle.putString("_wxapi_showmessage_req_lang", lang);
        bundle.putString("_wxapi_showmessage_req_country", country);
        // putAll runs last, so message keys replace any same-named keys already in bundle.
        bundle.putAll(msgBundle);
    }

    @Override
    public void fromBundle(Bundle bundle)
    {
        super.fromBundle(bundle);
        lang = bundle.getString("_wxapi_showmessage_req_lang");
        country = bundle.getString("_wxapi_showmessage_req_country");
        mediaMessage = MediaMessageParser.parse(bundle);
    }

    @Override
    public boolean checkArgs()
    {
        // A missing message fails validation; otherwise the message's own checkArgs decides.
        if (mediaMessage == null)
            return false;
        return mediaMessage.checkArgs();
    }
}
