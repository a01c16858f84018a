/*
 * Takes audio from writeAudio calls instead of a microphone: writes are copied into a queue that
 * readAudio drains, and with nothing to open or close the session polls until stop.
 */
package com.iflytek.msc.session;

import android.content.Context;

import com.iflytek.speech.SpeechError;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 音频流识别会话：音频由writeAudio写入，直到stop
 */
public class MscStreamRecognizer extends MscRecognizer
{
	private final ConcurrentLinkedQueue<byte[]> input = new ConcurrentLinkedQueue<byte[]>();

	public MscStreamRecognizer(Context context)
	{
		super(context);
	}

	@Override
	protected void openAudio()
	{
	}

	@Override
	protected byte[] readAudio() throws SpeechError
	{
		byte[] chunk = input.poll();
		if (chunk != null)
		{
			return chunk;
		}
		// Queued chunks are drained before stop takes effect, so audio written before stop is
		// still recognized; while waiting, an empty chunk keeps the read loop polling every 10 ms.
		if (stopped)
		{
			return null;
		}
		try
		{
			Thread.sleep(10);
		}
		catch (InterruptedException e)
		{
			return null;
		}
		return new byte[0];
	}

	@Override
	protected void closeAudio()
	{
	}

	@Override
	public void writeAudio(byte[] data, int length)
	{
		input.add(Arrays.copyOf(data, length));
	}
}
