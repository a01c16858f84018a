/*
 * Exception carrying an SDK error code and the engine's own code; its message is looked up from
 * the error code when asked for, so it follows the current language.
 */
package com.iflytek.speech;

import com.iflytek.resource.ResourceLookup;

/**
 * 错误信息：错误码对应ResourceLookup中的本地化描述
 */
public class SpeechError extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	// 引擎自身的错误号
	private final int engineCode;

	public SpeechError(int errorCode, int engineCode)
	{
		this.errorCode = errorCode;
		this.engineCode = engineCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public int getEngineCode()
	{
		return engineCode;
	}

	/**
	 * 当前语言的错误描述
	 */
	@Override
	public String getMessage()
	{
		return ResourceLookup.getErrorMessage(errorCode);
	}
}
