/*
 * Recognizes audio given up front by running the stream recognizer's session over a queue; the
 * session ends once the queue is empty.
 */
package com.iflytek.msc.session;

import android.content.Context;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * PCM识别会话：识别给定的音频，用完即结束
 */
public class MscPcmRecognizer extends MscStreamRecognizer
{
	private final ConcurrentLinkedQueue<byte[]> source;

	public MscPcmRecognizer(ConcurrentLinkedQueue<byte[]> pcm, Context context)
	{
		super(context);
		this.source = pcm;
	}

	public MscPcmRecognizer(byte[] pcm, Context context)
	{
		super(context);
		this.source = new ConcurrentLinkedQueue<byte[]>();
		// A byte array is split into chunkSize pieces, 3200 bytes at 16000 Hz and 100 ms, and the
		// last piece may be shorter.
		for (int i = 0; i < pcm.length; i += chunkSize())
		{
			source.add(Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + chunkSize())));
		}
	}

	@Override
	protected byte[] readAudio()
	{
		return source.poll();
	}
}
