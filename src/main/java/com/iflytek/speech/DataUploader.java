/*
 * Runs a single data upload through the engine layer and relays its progress to a caller's
 * listener on the Android main thread. It reuses the recognizer base for context and engine
 * start-up, but keeps its own uploader field as the busy marker. uploadData refuses with a busy
 * error while that field is set, and the wrapping listener clears it when its session ends or is
 * cancelled. Uploader callbacks become handler messages, so the caller's listener never runs on
 * the uploader's thread.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.msc.session.MscDataUploader;

/**
 * 数据上传组件
 *
 */
public class DataUploader extends SpeechRecognizer
{
	/**
	 * Separate from the recognizer's own singleton field, so createUploader builds its object
	 * independently of createRecognizer, although construction still runs the base constructor and
	 * its engine init.
	 */
	private static DataUploader instance = null;
	
	/**
	 * 创建数据上传组件
	 * 
	 * @param context
	 *            应用上下文
	 * @param initParams
	 *            初始化参数
	 * @return 返回DataUploader对象
	 */
	public static DataUploader createUploader(Context context,
			String initParams)
	{
		if (instance == null)
		{
			instance = new DataUploader(context, initParams);

		}
		return instance;
	}

	/**
	 * 获取数据上传组件对象
	 * 
	 * @return 返回DataUploader对象，如果没有创建，则返回null。
	 */
	public static DataUploader getUploader()
	{
		return instance;
	}
	
	protected DataUploader(Context context, String initParams)
	{
		super(context, initParams);
	}

	
	/**
	 * 以下属性为DataUploader独有 
	 */
	private MscDataUploader uploader = null;
	
	/**
	 * 启动数据上传流程，上传完成后通过监听器返回dataId
	 * 
	 * @param data 要上传的数据
	 * @param tag 用户的标签
	 * @param params 上传数据的参数
	 * @param listener 数据上传监听器 
	 */
	public void uploadData(byte[] data, String tag, String params, DataUploadListener listener)
	{
		// On the busy path the wrapper gets ownsUploader false, so its onEnd does not clear the
		// uploader of the session that is still running.
		if (null != uploader)
		{
			// 已有上传在进行，直接返回忙。
			new MainThreadUploadListener(listener, false).onEnd(new SpeechError(19, 30000));
			return;
		}

		uploader = new MscDataUploader(appContext);
		uploader.upload(data, tag, params, new MainThreadUploadListener(listener, true));
	}
	
	/**
	 * 取消数据上传
	 */
	@Override
	public void cancel()
	{
		if (null != uploader)
		{
			// The field is cleared here rather than by a callback, so a new upload may start at
			// once after cancel.
			uploader.cancel();
			uploader = null;
		}
	}
	
	/**
	 * 主线程接收消息
	 *
	 */
	private final class MainThreadUploadListener implements DataUploadListener
	{
		DataUploadListener listener = null;
		
		String dataId = null;
		String dataResult = null;
		
		/**
		 * True only for the wrapper given to a started upload; only then do onEnd and onCancel
		 * reset the outer uploader so the next upload can start.
		 */
		boolean ownsUploader = true;
		
		public MainThreadUploadListener(DataUploadListener listener, boolean ownsUploader)
		{
			this.listener = listener;
			this.ownsUploader = ownsUploader;
		}
		
		@Override
		public void onConnected()
		{
			Message msg = handler.obtainMessage(1, 0, 0, null);
			handler.sendMessage(msg);
		}

		@Override
		public void onDataUploaded(String dataId, String data)
		{
			// The id and result are kept in fields, not in the message; the handler reads them
			// when it runs, so a second onDataUploaded before delivery would replace them.
			this.dataId = dataId;
			this.dataResult = data;
			
			Message msg = handler.obtainMessage(2, 0, 0,
					null);
			handler.sendMessage(msg);
		}

		@Override
		public void onEnd(SpeechError error)
		{
			Message msg = handler.obtainMessage(0, error);
			handler.sendMessage(msg);
			
			if(ownsUploader)
			{
				DataUploader.this.uploader = null;
			}
		}

		@Override
		public void onCancel()
		{
			Message msg = handler.obtainMessage(3);
			handler.sendMessage(msg);
			
			if(ownsUploader)
			{
				DataUploader.this.uploader = null;
			}
		}
		
		/**
		 * Message codes: 0 end (obj is the error), 1 connected, 2 data uploaded, 3 cancelled;
		 * other codes are ignored.
		 */
		private Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg)
			{
				if (listener == null)
				{
					return;
				}

				switch (msg.what)
				{
				case 0:
					listener.onEnd((SpeechError) msg.obj);
					break;
				case 1:
					listener.onConnected();
					break;
				case 2:
					listener.onDataUploaded(dataId, dataResult);
					break;
				case 3:
					listener.onCancel();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
