/*
 * Callbacks for a synthesize-and-play session: buffering and playback progress with their text
 * positions, pause and resume, and one final onEnd.
 */
package com.iflytek.speech;

/**
 * 语音合成播放监听接口
 */
public interface SynthesizerPlayerListener
{
	/**
	 * 缓冲进度回调
	 */
	public void onBufferPercent(int percent, int beginPos, int endPos);

	public void onPlayBegin();

	public void onPlayPaused();

	public void onPlayResumed();

	/**
	 * 播放进度回调
	 */
	public void onPlayPercent(int percent, int beginPos, int endPos);

	/**
	 * 播放结束，error为null表示正常结束
	 */
	public void onEnd(SpeechError error);
}
