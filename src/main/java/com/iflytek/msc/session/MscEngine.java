/*
 * Static wrapper over MSC for login, logout and integer parameter lookup; login and logout are
 * synchronized on the class so they do not interleave.
 */
package com.iflytek.msc.session;

import android.content.Context;

import com.iflytek.msc.MSC;
import com.iflytek.msc.util.Logger;
import com.iflytek.speech.SpeechError;

import java.io.IOException;

/**
 * MSC引擎：登录、注销与参数查询
 */
public class MscEngine
{
	/**
	 * 用初始化参数登录，失败时抛出错误18
	 */
	public static synchronized void init(Context context, String params)
			throws SpeechError, IOException
	{
		int ret = MSC.login(params);
		Logger.log("MSC login ret = " + ret);
		// Any nonzero login result becomes SpeechError 18, carrying that result as the engine
		// code.
		if (ret != 0)
		{
			throw new SpeechError(18, ret);
		}
	}

	public static synchronized void release()
	{
		MSC.logout();
	}

	public static int getIntParam(String name)
	{
		return MSC.getIntParam(name);
	}
}
