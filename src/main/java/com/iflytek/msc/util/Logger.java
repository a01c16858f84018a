/*
 * Writes debug messages under one tag, but only while MscSetting.showLog is set.
 */
package com.iflytek.msc.util;

import android.util.Log;

import com.iflytek.resource.MscSetting;

/**
 * 日志输出，受MscSetting.showLog控制
 */
public class Logger
{
	private static final String TAG = "MscSpeechLog";

	public static void log(String msg)
	{
		if (MscSetting.showLog)
		{
			Log.d(TAG, msg);
		}
	}
}
