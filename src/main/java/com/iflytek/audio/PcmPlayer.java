/*
 * Plays a PcmBuffer through a streaming AudioTrack on a background thread, reading chunks by index
 * from the start and sleeping briefly while paused or while the buffer is still filling. The state
 * and the current track are volatile fields shared by the caller and the playback thread; stop
 * clears the track, which ends the loop, and play always calls stop first. Listener callbacks are
 * posted to the main looper and are dropped if the track they belong to is no longer current.
 */
package com.iflytek.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.msc.util.Logger;
import com.iflytek.speech.SpeechError;

/**
 * PCM播放器：在自己的线程里从头播放PcmBuffer，合成未完成时等待数据，回调在主线程
 */
public class PcmPlayer
{
	public enum State
	{
		STOPED, PLAYING, PAUSED
	}

	public interface Listener
	{
		void onPaused();

		void onResumed();

		void onPercent(int percent, int beginPos, int endPos);

		void onError(SpeechError error);

		void onCompleted();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	private volatile State state = State.STOPED;

	// 当前播放所用的AudioTrack，stop后为null，播放线程据此退出
	private volatile AudioTrack track = null;

	private Listener listener = null;

	public PcmPlayer(Context context)
	{
	}

	public State getState()
	{
		return state;
	}

	/**
	 * 从头播放buffer，正在播放的先停止
	 */
	public synchronized void play(final PcmBuffer buffer, final Listener listener)
	{
		stop();
		this.listener = listener;
		final AudioTrack audioTrack;
		try
		{
			int rate = buffer.getSampleRate();
			int size = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(size, rate / 5), AudioTrack.MODE_STREAM);
			audioTrack.play();
		}
		catch (RuntimeException e)
		{
			Logger.log("AudioTrack failed: " + e);
			// Posted with a null owner, so it is delivered only while no track is current, which
			// holds after the stop above unless another play follows first.
			post(null, new Runnable()
			{
				@Override
				public void run()
				{
					listener.onError(new SpeechError(15, 30000));
				}
			});
			return;
		}
		track = audioTrack;
		state = State.PLAYING;
		new Thread("PcmPlayer")
		{
			@Override
			public void run()
			{
				int index = 0;
				// The loop runs while this thread's track is still the current one; a stop or a
				// new play replaces it, and the thread then leaves and releases its own track.
				while (track == audioTrack)
				{
					final PcmBuffer.Chunk chunk = buffer.getChunk(index);
					// Waits 10 ms and retries while paused, or while the next chunk is missing but
					// more data may still come; a missing chunk after the buffer is finished means
					// the end.
					if (state == PcmPlayer.State.PAUSED || (chunk == null && !buffer.isFinished()))
					{
						try
						{
							Thread.sleep(10);
						}
						catch (InterruptedException e)
						{
							break;
						}
						continue;
					}
					if (chunk == null)
					{
						state = PcmPlayer.State.STOPED;
						post(audioTrack, new Runnable()
						{
							@Override
							public void run()
							{
								listener.onCompleted();
							}
						});
						break;
					}
					// In streaming mode this write blocks until the track has room, which paces
					// the loop at playback speed.
					audioTrack.write(chunk.data, 0, chunk.data.length);
					index++;
					post(audioTrack, new Runnable()
					{
						@Override
						public void run()
						{
							listener.onPercent(buffer.getPlayPercent(chunk), chunk.beginPos,
									chunk.endPos);
						}
					});
				}
				audioTrack.release();
			}
		}.start();
	}

	public synchronized void pause()
	{
		if (state == State.PLAYING)
		{
			state = State.PAUSED;
			track.pause();
			post(track, new Runnable()
			{
				@Override
				public void run()
				{
					listener.onPaused();
				}
			});
		}
	}

	public synchronized void resume()
	{
		if (state == State.PAUSED)
		{
			state = State.PLAYING;
			track.play();
			post(track, new Runnable()
			{
				@Override
				public void run()
				{
					listener.onResumed();
				}
			});
		}
	}

	public synchronized void stop()
	{
		state = State.STOPED;
		track = null;
	}

	/**
	 * 送到主线程；owner为播放所用的AudioTrack，停止或重播后不再送出旧播放的回调
	 */
	private void post(final AudioTrack owner, final Runnable callback)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The check runs on the main thread at delivery time, so a callback queued by an
				// older playback is skipped once stop or play has changed the track.
				if (owner == track)
				{
					callback.run();
				}
			}
		});
	}
}
