/*
 * Reacts to screen and power broadcasts. Screen off opens the lock screen activity. Screen on or
 * unlock resets the stored lock state once the saved time is old enough. Plugging or unplugging
 * power opens the battery activity.
 */
package com.nordelor.keep.alivecool.lockscreenpkg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordelor.keep.alivecool.coolbattery.ABatteryCoolActivity;
import com.nordelor.keep.alivecool.controlmethod.ScreenLockHelper;

public class ScreenStateReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
				// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
				// activity.
				Intent it = new Intent(context, CLockScreenCoolActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
			else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)
					|| intent.getAction().equals(Intent.ACTION_USER_PRESENT))
			{
				//判断最后一次退出时间的时间间隔是否大于30分钟
				Long curTime = System.currentTimeMillis();
				// The time is stored as a string, and the default "0" means no time was saved; a
				// non-numeric value throws and is caught below.
				Long lastStopTime = Long.valueOf(ScreenLockHelper.getPrefString(context, "xq_sp", "time", "0"));
				if (lastStopTime != 0)
				{
					// Compared in milliseconds: a time saved 31 minutes ago gives 1860000 and
					// resets the state, while 29 minutes does not.
					if ((curTime - lastStopTime) > 1800000)
					{
						ScreenLockHelper.saveLockState(context, 0);
					}
				}
			}
			else if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)
					|| intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED))
			{
				Intent batteryIntent = new Intent(context, ABatteryCoolActivity.class);                //充电状态开屏
				batteryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(batteryIntent);

			}
		}
		catch (Exception e)
		{
			// Any failure, such as a broadcast with no action, is printed and otherwise ignored.
			e.printStackTrace();
		}
	}
}
