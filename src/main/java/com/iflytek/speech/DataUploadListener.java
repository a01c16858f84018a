package com.iflytek.speech;

/**
 * 数据上传监听器
 * 
 */
public interface DataUploadListener
{
	/**
	 * 数据连接建立成功
	 */
	void onConnected();

	/**
	 * 上传完成回调
	 * 
	 * @param dataId
	 *            本次上传数据返回的ID
	 * @param data
	 *            本次上传结果
	 */
	void onDataUploaded(String dataId, String data);

	/**
	 * 数据上传结束
	 * 
	 * @param error
	 *            错误信息
	 */
	void onEnd(SpeechError error);

	/**
	 * 数据上传结束，用户取消
	 */
	void onCancel();
}
