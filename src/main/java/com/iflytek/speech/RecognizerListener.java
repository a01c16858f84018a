package com.iflytek.speech;

import java.util.ArrayList;

/**
 * 语音识别监听接口
 *
 */
public interface RecognizerListener
{
	/**
	 * 音频回调
	 */
	public void onBufferReceived(byte[] buffer,int size);
	
	/**
	 * 录音结束
	 */
	public void onEndOfSpeech();
	
	/**
	 * 录音开始
	 */
	public void onBeginOfSpeech();
	
	/**
	 * 识别结果回调
	 */
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast);
	
	/**
	 * 识别结束回调
	 * @param error 错误信息
	 */
	public void onEnd(SpeechError error);
	
	/**
	 * 识别用户取消（使用SpeechRecognizer.cancel()取消）
	 */
	public void onCancel();
}
