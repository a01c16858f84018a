/*
 * Uploads one block of data on a new thread and reports connect, then the data ID taken from the
 * answer's dataid= field, then end. cancel only sets a flag, which is checked after the upload
 * call returns and turns the result into onCancel.
 */
package com.iflytek.msc.session;

import android.content.Context;

import com.iflytek.msc.MSC;
import com.iflytek.msc.util.ParamParser;
import com.iflytek.speech.DataUploadListener;

/**
 * 数据上传会话：在自己的线程里上传，返回数据ID
 */
public class MscDataUploader
{
	private volatile boolean cancelled = false;

	public MscDataUploader(Context context)
	{
	}

	public void upload(final byte[] data, final String tag, final String params,
			final DataUploadListener listener)
	{
		new Thread("MscDataUploader")
		{
			@Override
			public void run()
			{
				listener.onConnected();
				String answer = MSC.upload(data, tag, params);
				if (cancelled)
				{
					listener.onCancel();
					return;
				}
				listener.onDataUploaded(ParamParser.getString(answer, "dataid="), answer);
				listener.onEnd(null);
			}
		}.start();
	}

	public void cancel()
	{
		cancelled = true;
	}
}
