/*
 * Broadcast receiver that finishes the Activity handed to its constructor whenever any broadcast
 * reaches it; the no-argument constructor leaves that Activity unset.
 */
package com.elranor.phone.receive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinishReceive extends BroadcastReceiver
{
	private Activity activity;
	public FinishReceive()
	{
		
	}
	public FinishReceive(Activity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.finish();		
	}

}
