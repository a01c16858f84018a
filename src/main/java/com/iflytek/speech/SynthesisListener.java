package com.iflytek.speech;

import java.util.ArrayList;

/**
 * 语音合成监听接口
 * 
 */
public interface SynthesisListener
{
	/**
	 * SynthesizerPlayer's own callback leaves this empty, so no playback step depends on it.
	 */
	public void onReady();

	/**
	 * 缓冲进度回调
	 * 
	 * @param cache
	 *            合成的PCM数据
	 * @param percent
	 *            缓冲进度
	 * @param beginPos
	 *            文本开始位置
	 * @param endPos
	 *            文本结束位置
	 */
	public void onPcmData(ArrayList<byte[]> cache, int percent, int beginPos, int endPos);

	public void onSynthesisError(SpeechError error);
}
