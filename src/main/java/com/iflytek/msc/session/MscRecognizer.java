/*
 * Runs one recognition session on its own thread: it can check the network, opens the audio
 * source, reads chunks until readAudio returns null, then sends the collected audio to
 * MSC.recognize and reports the text. Subclasses override openAudio, readAudio and closeAudio to
 * replace the microphone with written or given audio. stop makes readAudio end the input, while
 * cancel ends the session at its next check and reports onCancel instead of onEnd. Each chunk is
 * also kept in pcmBuffer, and byte counts add up in static totals shared by every session.
 */
package com.iflytek.msc.session;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.msc.MSC;
import com.iflytek.msc.util.Logger;
import com.iflytek.resource.MscSetting;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 识别会话：在自己的线程里从麦克风录音，stop后把音频送去识别
 */
public class MscRecognizer
{
	public static int upflowBytes = 0;

	public static int downflowBytes = 0;

	protected Context context = null;

	protected final int sampleRate = SpeechConfig.getSampleRate();

	// 本次会话的全部音频
	protected final ConcurrentLinkedQueue<byte[]> pcmBuffer = new ConcurrentLinkedQueue<byte[]>();

	protected volatile boolean stopped = false;

	protected volatile boolean cancelled = false;

	private AudioRecord recorder = null;

	public MscRecognizer(Context context)
	{
		this.context = context;
	}

	public void start(String params, String tag, String uploadParams,
			final RecognizerListener listener)
	{
		new Thread("MscRecognizer")
		{
			@Override
			public void run()
			{
				SpeechError error = null;
				try
				{
					if (!session(listener))
					{
						listener.onCancel();
						return;
					}
				}
				catch (SpeechError e)
				{
					error = e;
				}
				finally
				{
					// closeAudio runs even when the session throws, so the recorder is released;
					// onEnd then gets the error or null, while a cancelled session returns after
					// onCancel and skips onEnd.
					closeAudio();
				}
				listener.onEnd(error);
			}
		}.start();
	}

	/**
	 * 录音并识别，取消时返回false
	 */
	private boolean session(RecognizerListener listener) throws SpeechError
	{
		if (MscSetting.checkNetwork)
		{
			NetworkInfo info = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info == null || !info.isConnected())
			{
				throw new SpeechError(1, 30000);
			}
		}
		openAudio();
		listener.onBeginOfSpeech();
		ByteArrayOutputStream audio = new ByteArrayOutputStream();
		byte[] chunk;
		// Zero-length chunks are skipped; the stream subclass returns them while it waits for more
		// input.
		while (!cancelled && (chunk = readAudio()) != null)
		{
			if (chunk.length > 0)
			{
				pcmBuffer.add(chunk);
				audio.write(chunk, 0, chunk.length);
				listener.onBufferReceived(chunk, chunk.length);
			}
		}
		closeAudio();
		if (cancelled)
		{
			return false;
		}
		listener.onEndOfSpeech();
		String text;
		try
		{
			text = MSC.recognize(audio.toByteArray(), sampleRate);
		}
		catch (IOException e)
		{
			Logger.log("recognize failed: " + e);
			throw new SpeechError(8, 30000);
		}
		// Upflow adds the audio sent and downflow the UTF-8 length of the text, 11 bytes for
		// "hello world"; the class lock guards totals that every session updates.
		synchronized (MscRecognizer.class)
		{
			upflowBytes += audio.size();
			downflowBytes += text.getBytes(StandardCharsets.UTF_8).length;
		}
		// A cancel that arrives during recognition throws the result away.
		if (cancelled)
		{
			return false;
		}
		// Empty text ends the session with error 10 instead of an empty result.
		if (text.isEmpty())
		{
			throw new SpeechError(10, 30000);
		}
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		results.add(new RecognizerResult(text));
		listener.onResults(results, true);
		return true;
	}

	/**
	 * 每次读取的字节数：录音间隔内的音频
	 */
	protected int chunkSize()
	{
		// Bytes per read for 16-bit mono: 16000 Hz and 100 ms give 16000*2*100/1000 = 3200 bytes.
		return sampleRate * 2 * SpeechConfig.getRecordInterval() / 1000;
	}

	/**
	 * 打开音频来源，录音失败时抛出错误9
	 */
	protected void openAudio() throws SpeechError
	{
		try
		{
			int min = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// The recorder's buffer holds at least two reads, or the platform minimum if that is
			// larger.
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(min, chunkSize() * 2));
			recorder.startRecording();
		}
		catch (RuntimeException e)
		{
			Logger.log("recorder failed: " + e);
			throw new SpeechError(9, 30000);
		}
	}

	/**
	 * 读取下一段音频，结束时返回null
	 */
	protected byte[] readAudio() throws SpeechError
	{
		if (stopped)
		{
			return null;
		}
		byte[] buffer = new byte[chunkSize()];
		int size = recorder.read(buffer, 0, buffer.length);
		// A negative count is an AudioRecord error and ends the session with error 9; a short read
		// is trimmed to its size.
		if (size < 0)
		{
			throw new SpeechError(9, 30000);
		}
		return size == buffer.length ? buffer : Arrays.copyOf(buffer, size);
	}

	protected void closeAudio()
	{
		if (recorder != null)
		{
			recorder.release();
			recorder = null;
		}
	}

	public void writeAudio(byte[] data, int length)
	{
		Logger.log("writeAudio ignored while recording from the microphone");
	}

	public void stop()
	{
		stopped = true;
	}

	public void cancel()
	{
		cancelled = true;
	}

	public ConcurrentLinkedQueue<byte[]> getPcmBuffer()
	{
		return pcmBuffer;
	}
}
