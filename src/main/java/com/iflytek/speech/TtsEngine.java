/*
 * Synthesizes text sentence by sentence on a background thread and hands each sentence's PCM, with
 * progress and text positions, to the listener on the main looper. Each call stores a new token in
 * session; the worker stops, and posted callbacks are dropped, once session no longer holds that
 * token, which happens on cancel, on a newer synthesize, or after the final callback. Voice
 * settings are copied when synthesize is called, so setters change only the next run. Byte counts
 * add up in static totals.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.msc.MSC;
import com.iflytek.msc.session.MscEngine;
import com.iflytek.msc.util.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 合成引擎：在自己的线程里逐句合成，回调在主线程
 */
public class TtsEngine
{
	// 一句：到句末标点或文本结尾为止
	private static final Pattern SENTENCE = Pattern.compile("(?s).+?([.!?;。！？；\\n]+|$)");

	private static int upflowBytes = 0;

	private static int downflowBytes = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());

	// 当前合成会话，cancel后为null，旧会话的回调不再送出
	private volatile Object session = null;

	private String voiceName = null;

	private int speed = 50;

	private int pitch = 50;

	private int volume = 50;

	private String backgroundSound = "0";

	/**
	 * A failed login is only printed; an engine is returned either way.
	 */
	public static TtsEngine create(Context context, String initParams)
	{
		try
		{
			MscEngine.init(context, initParams);
		}
		catch (SpeechError e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return new TtsEngine();
	}

	/**
	 * 合成文本，逐句回调onPcmData，结束时回调onSynthesisError(null)
	 */
	public void synthesize(final String text, String params, final SynthesisListener listener)
	{
		final Object token = new Object();
		session = token;
		final String voice = voiceName;
		final int spd = speed, pit = pitch, vol = volume;
		final String bgs = backgroundSound;
		final int rate = SpeechConfig.getTtsSampleRate();
		new Thread("TtsEngine")
		{
			@Override
			public void run()
			{
				// Null or blank text ends with error 13 without calling MSC.
				if (text == null || text.trim().isEmpty())
				{
					post(token, listener, null, 0, 0, 0, new SpeechError(13, 30000));
					return;
				}
				Matcher matcher = SENTENCE.matcher(text);
				try
				{
					// Each match is the shortest run up to a run of sentence punctuation or the
					// end: "Hi. Bye!" gives "Hi." and " Bye!". A blank piece yields empty PCM
					// without calling MSC.
					while (session == token && matcher.find())
					{
						String piece = matcher.group();
						byte[] pcm = piece.trim().isEmpty() ? new byte[0]
								: MSC.synthesize(piece, rate, voice, spd, pit, vol, bgs);
						countFlow(piece.getBytes(StandardCharsets.UTF_8).length, pcm.length);
						ArrayList<byte[]> cache = new ArrayList<byte[]>();
						cache.add(pcm);
						// Percent is the match end over the text length: a match ending at 20 in a
						// 40-character text gives 50.
						post(token, listener, cache, matcher.end() * 100 / text.length(),
								matcher.start(), matcher.end(), null);
					}
					post(token, listener, null, 0, 0, 0, null);
				}
				catch (IOException e)
				{
					Logger.log("synthesize failed: " + e);
					post(token, listener, null, 0, 0, 0, new SpeechError(8, 30000));
				}
			}
		}.start();
	}

	/**
	 * 送到主线程：cache非空时为数据，否则为结束
	 */
	private void post(final Object token, final SynthesisListener listener,
			final ArrayList<byte[]> cache, final int percent, final int beginPos,
			final int endPos, final SpeechError error)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (session != token)
				{
					return;
				}
				if (cache != null)
				{
					listener.onPcmData(cache, percent, beginPos, endPos);
				}
				else
				{
					// The final callback clears session, so nothing more from this run is
					// delivered.
					session = null;
					listener.onSynthesisError(error);
				}
			}
		});
	}

	private static synchronized void countFlow(int up, int down)
	{
		upflowBytes += up;
		downflowBytes += down;
	}

	public void cancel()
	{
		session = null;
	}

	public int getDownflowBytes(boolean queryMsc)
	{
		// With queryMsc the totals come from the MSC parameter instead of this class's counters.
		return queryMsc ? MscEngine.getIntParam("downflow" + (char) 0) : downflowBytes;
	}

	public int getUpflowBytes(boolean queryMsc)
	{
		return queryMsc ? MscEngine.getIntParam("upflow" + (char) 0) : upflowBytes;
	}

	public void setVoiceName(String voiceName)
	{
		this.voiceName = voiceName;
	}

	public void setSpeed(int speed)
	{
		this.speed = speed;
	}

	public void setPitch(int pitch)
	{
		this.pitch = pitch;
	}

	public void setVolume(int volume)
	{
		this.volume = volume;
	}

	public void setSampleRate(SpeechConfig.RATE rate)
	{
		SpeechConfig.setTtsSampleRate(rate);
	}

	public void setBackgroundSound(String sound)
	{
		this.backgroundSound = sound;
	}
}
