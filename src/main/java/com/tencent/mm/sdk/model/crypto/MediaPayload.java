/*
 * Plain public holder for extras, path, app id and token.
 */
package com.tencent.mm.sdk.model.crypto;

import android.os.Bundle;

public final class MediaPayload {
	public Bundle extras;

	public String path;

	public String appId;
	
	public String token;
}
