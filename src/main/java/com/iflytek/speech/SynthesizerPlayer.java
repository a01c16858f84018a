/*
 * Turns text into speech: the engine produces PCM chunks, a buffer collects them, and a player
 * starts once enough is buffered. playText cancels the previous session and builds a new player
 * and buffer before asking the engine to synthesize, because synthesisCallback writes into them.
 * Two callback objects relay engine and playback events to one caller listener, which each
 * playText replaces. Playback errors also cancel the engine, and synthesis errors stop the player.
 */
package com.iflytek.speech;

import android.content.Context;

import com.iflytek.audio.PcmBuffer;
import com.iflytek.audio.PcmPlayer;
import com.iflytek.msc.util.ParamParser;
import com.iflytek.msc.util.TimeLog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 语音合成播放器（TTS Player）
 * 
 * 本类接受合成方法的回调，得到PCM数据后进行缓冲并播放。
 * 
 */
public class SynthesizerPlayer
{
	/**
	 * Kept as given, not converted to the application context.
	 */
	private Context appContext = null;

	private TtsEngine ttsEngine = null;

	private PcmPlayer audioPlayer = null;

	private PcmBuffer pcmSource = null;

	// 全局语音合成对象
	private static SynthesizerPlayer instance = null;

	private SynthesizerPlayerListener listener = null;

	/**
	 * Read from the "bft=" parameter in playText, 0 if absent, and passed to the buffer to decide
	 * when playback may begin.
	 */
	private int bufferThreshold = 0;

	/**
	 * Reset by each playText so playback starts once per session, on the first chunk that makes
	 * the buffer ready.
	 */
	private boolean playStarted = false;

	/**
	 * 获取 SynthesizerPlayer 语音合成对象
	 * 
	 * @param context
	 *            . 应用程序上下文
	 * @param initParams
	 *            初始化参数
	 * @return SynthesizerPlayer对象
	 */
	public static SynthesizerPlayer createSynthesizerPlayer(Context context,
			String initParams)
	{
		if (instance == null)
		{
			instance = new SynthesizerPlayer(context, initParams);
		}
		return instance;
	}

	/**
	 * 获取SynthesizerPlayer语音合成对象
	 * 
	 * @return SynthesizerPlayer对象
	 */
	public static SynthesizerPlayer getSynthesizerPlayer()
	{
		return instance;
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            应用程序上下文
	 */
	private SynthesizerPlayer(Context context, String initParams)
	{
		this.appContext = context;
		this.ttsEngine = TtsEngine.create(this.appContext, initParams);
	}

	/**
	 * 获取PCM播放状态
	 * 
	 * @return 播放状态
	 */

	public PcmPlayer.State getState()
	{
		if (pcmSource != null && audioPlayer != null)
		{
			return audioPlayer.getState();
		}
		else
		{
			// Before any session is built, the state reads as stopped instead of asking a player
			// that does not exist.
			return PcmPlayer.State.STOPED;
		}
	}

	/**
	 * 播放文本
	 * 
	 * @param text
	 *            要播放的文本
	 * @param params
	 *            合成参数
	 * @param listener
	 *            TTS播放回调
	 */
	public void playText(String text, String params,
			SynthesizerPlayerListener listener)
	{
		// The old engine, player and buffer are stopped before these fields are replaced.
		cancel();

		this.listener = listener;

		// 创建播放对象
		audioPlayer = new PcmPlayer(appContext);

		// 创建数据源
		String savePcmPath = ParamParser.getString(params, "pcm_save_path=");
		// pcm_save_path is optional; it goes to the new buffer along with the TTS sample rate.
		pcmSource = new PcmBuffer(appContext, SpeechConfig.getTtsSampleRate(), false, savePcmPath);
		pcmSource.setText(text);

		bufferThreshold = ParamParser.getInt(params, "bft=", 0);

		playStarted = false;
		TimeLog.reset();
		TimeLog.log("Tts session begin", true);

		// 开始合成
		ttsEngine.synthesize(text, params, synthesisCallback);
	}

	/**
	 * 暂停播放
	 */
	public void pause()
	{
		if (pcmSource != null && audioPlayer != null)
			audioPlayer.pause();
	}

	/**
	 * 重新播放
	 */
	public void replay()
	{
		if (pcmSource != null && audioPlayer != null)
			audioPlayer.play(pcmSource, playCallback);
	}

	/**
	 * 恢复播放
	 */
	public void resume()
	{
		if (pcmSource != null && audioPlayer != null)
			audioPlayer.resume();
	}

	/**
	 * 取消播放和合成
	 */
	public void cancel()
	{
		if (ttsEngine != null)
			ttsEngine.cancel();
		if (audioPlayer != null)
			audioPlayer.stop();
		// The fields stay set after cancel, so getState and the pause and resume guards still
		// reach the stopped player.
		if (pcmSource != null)
			pcmSource.release();
	}

	/**
	 * 获取下行流量统计
	 * 
	 * @param queryMsc
	 *            传给合成引擎的统计方式
	 * @return 字节数
	 */
	public int getDownflowBytes(boolean queryMsc)
	{
		return this.ttsEngine.getDownflowBytes(queryMsc);
	}

	/**
	 * 获取上传流量
	 * 
	 * @param queryMsc
	 *            传给合成引擎的统计方式
	 * @return byte
	 */
	public int getUpflowBytes(boolean queryMsc)
	{
		return this.ttsEngine.getUpflowBytes(queryMsc);
	}

	/**
	 * 设置合成音音调
	 * 
	 * @param value
	 *            音调
	 */
	public void setPitch(int value)
	{
		ttsEngine.setPitch(value);
	}

	/**
	 * 设置合成发音人
	 * 
	 * @param voiceName
	 *            发音人
	 */
	public void setVoiceName(String voiceName)
	{
		ttsEngine.setVoiceName(voiceName);
	}

	/**
	 * 设置采样率
	 * 
	 * @param rate
	 *            采样率
	 */
	public void setSampleRate(SpeechConfig.RATE rate)
	{
		ttsEngine.setSampleRate(rate);
	}

	/**
	 * 设置合成音语速
	 * 
	 * @param speed
	 *            语速
	 */
	public void setSpeed(int speed)
	{
		ttsEngine.setSpeed(speed);
	}

	/**
	 * 设置合成音音量
	 * 
	 * @param value
	 *            音量
	 */
	public void setVolume(int value)
	{
		ttsEngine.setVolume(value);
	}

	/**
	 * 设置合成音背景
	 * 
	 * @param sound
	 *            背景音
	 */
	public void setBackgroundSound(String sound)
	{
		ttsEngine.setBackgroundSound(sound);
	}

	private SynthesisListener synthesisCallback = new SynthesisListener()
	{
		@Override
		public void onReady()
		{

		}

		@Override
		public void onPcmData(ArrayList<byte[]> cache, int percent,
				int beginPos, int endPos)
		{
			if (listener != null)
			{
				listener.onBufferPercent(percent, beginPos, endPos);
			}
			try
			{
				TimeLog.log(
						"pcm data arrived:",
						"percent=" + percent + "," + "text begindex="
								+ beginPos + ",endindex" + endPos);
				pcmSource.write(cache, percent, beginPos, endPos);
				// 缓冲达到阈值后开始播放
				if (!playStarted && pcmSource.isBufferReady(bufferThreshold))
				{
					playStarted = true;
					audioPlayer.play(pcmSource, playCallback);
					if (listener != null)
					{
						listener.onPlayBegin();
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();

				// A write failure is reported through this callback's own error handler, then the
				// whole session is cancelled.
				onSynthesisError(new SpeechError(14, 30000));
				cancel();
			}
		}

		@Override
		public void onSynthesisError(SpeechError errorCode)
		{
			if (listener != null)
			{
				// A null error produces no onEnd here, while the time log is saved on every call.
				if (errorCode != null)
				{
					listener.onEnd(errorCode);
					audioPlayer.stop();
				}
			}
			TimeLog.save(appContext, "tts_");
		}
	};

	private PcmPlayer.Listener playCallback = new PcmPlayer.Listener()
	{
		@Override
		public void onPaused()
		{
			if (listener != null)
			{
				listener.onPlayPaused();
			}
		}

		@Override
		public void onResumed()
		{
			if (listener != null)
			{
				listener.onPlayResumed();
			}
		}

		@Override
		public void onPercent(int percent, int beginPos, int endPos)
		{
			if (listener != null)
			{
				listener.onPlayPercent(percent, beginPos, endPos);
			}
		}

		@Override
		public void onError(SpeechError errorCode)
		{
			// The player is stopped and the engine cancelled only when a listener is set.
			if (listener != null)
			{
				listener.onEnd(errorCode);
				if (audioPlayer != null)
				{
					audioPlayer.stop();
				}
				if (ttsEngine != null)
				{
					ttsEngine.cancel();
				}
			}
		}

		@Override
		public void onCompleted()
		{
			if (listener != null)
			{
				// Normal completion reaches the listener as onEnd with a null error.
				listener.onEnd(null);
			}
		}
	};
}
