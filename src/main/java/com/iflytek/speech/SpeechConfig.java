/*
 * Static settings used by the sessions: the recording sample rate, the synthesis sample rate, and
 * the milliseconds of audio per recording read.
 */
package com.iflytek.speech;

/**
 * 全局配置：采样率与录音间隔
 */
public class SpeechConfig
{
	public enum RATE
	{
		rate8k(8000), rate16k(16000);

		private final int value;

		RATE(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	/**
	 * Both rates default to 16000 Hz; a recognizer copies the recording rate when it is
	 * constructed, so a change reaches only recognizers made afterwards.
	 */
	private static int sampleRate = RATE.rate16k.getValue();

	private static int ttsSampleRate = RATE.rate16k.getValue();

	// 每次录音读取的毫秒数
	private static int recordInterval = 100;

	public static void setSampleRate(RATE rate)
	{
		sampleRate = rate.getValue();
	}

	public static int getSampleRate()
	{
		return sampleRate;
	}

	public static void setTtsSampleRate(RATE rate)
	{
		ttsSampleRate = rate.getValue();
	}

	public static int getTtsSampleRate()
	{
		return ttsSampleRate;
	}

	public static void setRecordInterval(int value)
	{
		recordInterval = value;
	}

	public static int getRecordInterval()
	{
		return recordInterval;
	}
}
