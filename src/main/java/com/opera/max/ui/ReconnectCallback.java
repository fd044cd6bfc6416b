/*
 * Timer callback that rebuilds the ApnGuideController's usage collector whenever that collector's
 * timer completes.
 */
package com.opera.max.ui;

import com.opera.max.core.web.DoneCallback;

final class ReconnectCallback
	implements DoneCallback
{

	final ApnGuideController outer;

	ReconnectCallback(ApnGuideController controller)
	{
		outer = controller;
	}

	@Override
	public final void onDone()
	{
		outer.startMonitoring();
	}
}
