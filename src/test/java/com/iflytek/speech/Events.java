package com.iflytek.speech;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.msc.MSC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records what a listener of the SDK receives, on the main looper that the tests pump.
 */
public class Events implements RecognizerListener, DataUploadListener, SynthesizerPlayerListener
{
	public final List<String> names = new ArrayList<String>();

	public String text = null;

	public String dataId = null;

	public SpeechError error = null;

	public int buffered = 0;

	public boolean ended = false;

	// Prints each event as it arrives, for the example.
	public boolean print = false;

	/** English speech from espeak-ng, as 16-bit mono PCM at the given rate. */
	public static byte[] speech(String text, int rate) throws IOException
	{
		return MSC.synthesize(text, rate, null, 50, 50, 50, "0");
	}

	/** Runs the main looper until the listener has ended or cancelled. */
	public Events await()
	{
		long deadline = System.currentTimeMillis() + 60000;
		while (!ended)
		{
			assertTrue("timed out: " + names, System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
		return this;
	}

	public int code()
	{
		return error == null ? 0 : error.getErrorCode();
	}

	public void onBufferReceived(byte[] buffer, int size)
	{
		buffered += size;
		add("buffer");
	}

	public void onEndOfSpeech()
	{
		add("endOfSpeech");
	}

	public void onBeginOfSpeech()
	{
		add("begin");
	}

	public void onResults(ArrayList<RecognizerResult> results, boolean isLast)
	{
		text = results.get(0).text;
		add("results " + isLast);
	}

	public void onEnd(SpeechError error)
	{
		this.error = error;
		ended = true;
		add("end " + code());
	}

	public void onCancel()
	{
		ended = true;
		add("cancel");
	}

	public void onConnected()
	{
		add("connected");
	}

	public void onDataUploaded(String dataId, String data)
	{
		this.dataId = dataId;
		add("uploaded");
	}

	public void onBufferPercent(int percent, int beginPos, int endPos)
	{
		add("buffer " + percent);
	}

	public void onPlayBegin()
	{
		add("playBegin");
	}

	public void onPlayPaused()
	{
		add("paused");
	}

	public void onPlayResumed()
	{
		add("resumed");
	}

	public void onPlayPercent(int percent, int beginPos, int endPos)
	{
		add("play " + percent);
	}

	private void add(String name)
	{
		if (print)
		{
			System.out.println("  " + name);
		}
		// Runs of the same event count once.
		if (names.isEmpty() || !names.get(names.size() - 1).equals(name))
		{
			names.add(name);
		}
	}
}
