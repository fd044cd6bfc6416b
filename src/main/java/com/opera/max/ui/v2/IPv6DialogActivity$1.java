package com.opera.max.ui.v2;

import android.content.Intent;
import android.view.View;

final class IPv6DialogActivity$1 implements android.view.View.OnClickListener{
	final IPv6DialogActivity activity;
	IPv6DialogActivity$1(IPv6DialogActivity ipPv6dialogactivity)
	{
		super();
		activity=ipPv6dialogactivity;
	}

	public final void onClick(View view)
	{
		// Opens the system APN settings; the dialog stays open.
		android.content.Intent intent = new Intent("android.settings.APN_SETTINGS");
		activity.startActivity(intent);
	}
}
