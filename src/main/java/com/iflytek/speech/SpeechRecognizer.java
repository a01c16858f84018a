/*
 * Provides speech recognition sessions fed from the microphone, from audio the caller writes, or
 * from a PCM queue or byte array, plus traffic counters and settings. One static engine slot and
 * one static lock are shared by every instance, subclasses included, so only one session runs at a
 * time. Each start method fills the slot under the lock or reports busy through onEnd. Engine
 * callbacks pass through a wrapper that reposts them to a main-thread handler and empties the slot
 * on end or cancel, which is what lets the next session start and destory succeed.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.iflytek.msc.session.MscDataUploader;
import com.iflytek.msc.session.MscEngine;
import com.iflytek.msc.session.MscPcmRecognizer;
import com.iflytek.msc.session.MscRecognizer;
import com.iflytek.msc.session.MscStreamRecognizer;
import com.iflytek.msc.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 语音识别组件
 */
public class SpeechRecognizer
{
	// 全局语音识别
	private static SpeechRecognizer instance = null;
	// 初始化参数
	private static String initParam = "";

	/**
	 * 创建识别组件
	 * 
	 * @param context
	 *            应用上下文
	 * @param initParams
	 *            初始化参数
	 * @return 返回SpeechRecognizer对象
	 */
	public static SpeechRecognizer createRecognizer(Context context,
			String initParams)
	{
		// Not under the lock; the first call's context and parameters build the object, and later
		// calls get that same object back.
		if (instance == null)
		{
			instance = new SpeechRecognizer(context, initParams);
		}
		return instance;
	}

	/**
	 * 获取语音识别对象，如果尚未创建，则返回null
	 * 
	 * @return 返回SpeechRecognizer对象
	 */
	public static SpeechRecognizer getRecognizer()
	{
		return instance;
	}

	/**
	 * Holds the application context rather than the one passed in, or null if none was given;
	 * every engine built here receives it.
	 */
	protected Context appContext = null;
	/**
	 * Static, so one recognition or upload session exists across all recognizer objects. Non-null
	 * means busy, and every start method checks it under the lock, which is static for the same reason.
	 */
	private static volatile MscRecognizer engine = null;
	
	/**
	 * Guards engine in start, write, stop, cancel and destory; the wrapper's onEnd and onCancel
	 * clear engine without taking it, relying on the volatile field.
	 */
	private static Object lock = new Object();
	
	/**
	 * Set from the finished engine each time an owned session ends through onEnd; stays null until
	 * the first such end.
	 */
	protected ConcurrentLinkedQueue<byte[]> pcmBuffer = null;

	protected SpeechRecognizer(Context context, String initParams)
	{
		synchronized (lock) 
		{
			if(null != context)
			{
				this.appContext = context.getApplicationContext();
			}
			else
			{
				this.appContext = null;
			}
			
			// Static, so each construction overwrites the value getInitParam returns for every
			// instance.
			SpeechRecognizer.initParam = initParams;

			initMsc(context);
		}
	}
	
	public static String getInitParam()
	{
		return initParam;
	}
	
	private synchronized void initMsc(Context context) 
	{
		// Times engine start-up for the log; init failures are printed and swallowed, so
		// construction still completes when init throws.
		long begin = SystemClock.elapsedRealtime();
		try 
		{
			MscEngine.init(appContext, initParam);
		} 
		catch (SpeechError e1) 
		{
			e1.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		Logger.log("-----MSC init request time:" + (SystemClock.elapsedRealtime() - begin));
	}

	/**
	 * 开始监听
	 */
	public void startListening(RecognizerListener listener, String params,
			String tag, String uploadParams)
	{
		synchronized (lock) 
		{
			//有识别在跑的话，就返回忙。
			if (null != engine)
			{
				// The busy wrapper is non-owning, so it delivers the error on the main thread
				// without clearing the running session's engine.
				new MainThreadRecognizerListener(listener, false).onEnd(new SpeechError(19, 30000));
				return;
			}
			// The slot is filled before start; if start reported an error at once, the wrapper's
			// onEnd would clear it, whereas assigning after start would leave the slot stuck as
			// busy.
			engine =  new MscRecognizer(appContext);
			
			// 启动识别
			engine.start(params, tag, uploadParams, new MainThreadRecognizerListener(
					listener, true));

			Logger.log("use MscRecognizer, startListening mIsr = " + engine);
		}
	}
	
	public void startAudioInput(RecognizerListener listener, String params,
			String tag, String uploadParams) {
		synchronized (lock) 
		{
			//有识别在跑的话，就返回忙。
			if (null != engine)
			{
				new MainThreadRecognizerListener(listener, false).onEnd(new SpeechError(19, 30000));
				return;
			}
			// Stream session: audio arrives through writeAudio calls instead of being recorded
			// here.
			engine =  new MscStreamRecognizer(appContext);
			engine.start(params, tag, uploadParams, new MainThreadRecognizerListener(listener, true));
	
			Logger.log("use MscStreamRecognizer, startListening mIsr = " + engine);
		}
	}
	
	public boolean writeAudio(byte[] audio)
	{
		synchronized (lock) 
		{
			if (null == engine)
			{
				Logger.log("writeStream error, mIsr is null");
				return false;
			}
			
			// Null or zero-length audio is rejected with false and never forwarded; otherwise the
			// whole array is passed with its length.
			if(null != audio && 0 != audio.length)
			{
				engine.writeAudio(audio, audio.length);
				Logger.log("writeStream, size is "+audio.length+"byte");
				return true;
			}
			else
			{
				Logger.log("writeStream null");
				return false;
			}
		}
	}
	
	public boolean isRecognitionAvailable()
	{
		synchronized (lock) 
		{
			// True means idle, with no session holding the slot.
			return null == engine;
		}
	}
	
	/**
	 * 通过队列来进行识别。
	 * 
	 * @param listener 识别回调
	 * @param pcm 识别的内容
	 * @param rec_params 识别的参数
	 * @param tag 识别的标签
	 * @param up_params 上传的参数 
	 * @return 总是返回true
	 */
	public boolean recognizePcm(RecognizerListener listener,
			ConcurrentLinkedQueue<byte[]> pcm, String rec_params, String tag, String up_params)
	{
		synchronized (lock) 
		{
			if (null != engine)
			{
				new MainThreadRecognizerListener(listener, false).onEnd(new SpeechError(19, 30000));
				// Returns true even when busy; the busy state reaches the caller only through
				// listener.onEnd.
				return true;
			}
			engine =  new MscPcmRecognizer(pcm, appContext);
			engine.start(rec_params, tag, up_params, new MainThreadRecognizerListener(listener, true));
			Logger.log("recognizePcm mIsr = " + engine);
			return true;
		}
	}
	
	/**
	 * 通过byte数组来进行识别。
	 * 
	 * @param listener 识别回调
	 * @param pcm 识别的内容
	 * @param rec_params 识别的参数
	 * @param tag 识别的标签
	 * @param up_params 上传的参数 
	 * @return 总是返回true
	 */
	public boolean recognizePcm(RecognizerListener listener,
			byte[] pcm, String rec_params, String tag, String up_params)
	{
		synchronized (lock) 
		{
			if (null != engine)
			{
				new MainThreadRecognizerListener(listener, false).onEnd(new SpeechError(19, 30000));
				return true;
			}
			// Same flow as the queue form, with the whole buffer handed over at once.
			engine =  new MscPcmRecognizer(pcm, appContext);
			engine.start(rec_params, tag, up_params, new MainThreadRecognizerListener(listener, true));
			Logger.log("recognizePcm mIsr = " + engine);
			return true;
		}
	}

	/**
	 * 取消本次识别
	 */
	public void cancel()
	{
		synchronized (lock) 
		{
			if (engine != null)
			{
				// Only asks the engine to cancel; the slot stays taken until the wrapper's
				// onCancel or onEnd clears it, so a start called right after may still get the
				// busy error.
				engine.cancel();
			}
		}
	}
	
	public void stopListening()
	{
		synchronized (lock)
		{
			if(null != engine)
			{
				// Likewise, the slot stays set after stop until the session's end callback clears
				// it.
				engine.stop();
			}
		}
	}
	
	public ConcurrentLinkedQueue<byte[]> getPcmBuffer()
	{
		synchronized (lock) {
			return pcmBuffer;
		}
	}

	/**
	 * 销毁对象，识别进行中时不销毁并返回false
	 */
	public synchronized boolean destory()
	{
		// Refuses with false while a session runs. Otherwise it releases the engine and clears the
		// singleton so createRecognizer builds a fresh object; a second call finds instance null
		// and returns true without releasing again.
		synchronized (lock) {
			Logger.log("destory mIsr = " + engine);
			if (engine != null)
			{
				return false;
			}
			if (instance != null)
			{
				MscEngine.release();
				instance = null;
				
				return true;
			}
			return true;
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		Logger.log("SpeechRecognizer finalize called");
		super.finalize();
	}

	/**
	 * 主线程接收消息
	 * 
	 */
	private final class MainThreadRecognizerListener implements
			RecognizerListener
	{
		private RecognizerListener listener = null;

		/**
		 * Separates the wrapper of the running session from one built only to report busy; only
		 * the owner may empty the shared slot.
		 */
		private boolean ownsEngine = true;
		
		public MainThreadRecognizerListener(RecognizerListener listener,
				boolean ownsEngine)
		{
			this.listener = listener;
			this.ownsEngine = ownsEngine;
		}

		@Override
		public void onBufferReceived(byte[] buffer, int size)
		{
			Message msg = handler.obtainMessage(1, size, 0,
					buffer);
			handler.sendMessage(msg);
		}

		@Override
		public void onEndOfSpeech()
		{
			Message msg = handler.obtainMessage(3, 0, 0, null);
			handler.sendMessage(msg);
		}

		@Override
		public void onResults(ArrayList<RecognizerResult> results, boolean isLast)
		{
			// isLast travels as arg1 1 or 0: onResults(list, true) posts what 4 with arg1 1, and
			// the handler calls listener.onResults(list, true).
			Message msg = handler.obtainMessage(4, isLast ? 1 : 0,
					0, results);
			handler.sendMessage(msg);
		}

		@Override
		public void onBeginOfSpeech()
		{
			Message msg = handler.obtainMessage(2, 0, 0,
					null);
			handler.sendMessage(msg);
		}

		@Override
		public void onEnd(SpeechError error)
		{
			Message msg = handler.obtainMessage(0, error);
			handler.sendMessage(msg);
			
			if (ownsEngine)
			{
				// The engine's PCM buffer is saved before the slot is emptied, since getPcmBuffer
				// reads it after the session is gone.
				pcmBuffer = engine.getPcmBuffer();
				Logger.log("set mIsr = null");
				engine = null;
			}
		}

		@Override
		public void onCancel()
		{
			Message msg = handler.obtainMessage(5);
			handler.sendMessage(msg);
			
			if (ownsEngine)
			{
				Logger.log("set mIsr = null");
				engine = null;
			}
		}

		/**
		 * Codes: 0 end, 1 buffer (arg1 is the size), 2 begin, 3 end of speech, 4 results, 5
		 * cancel. The handler is built on the main looper, so every listener call runs on the main
		 * thread in posting order.
		 */
		private Handler handler = new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg)
			{
				if (listener == null)
				{
					return;
				}

				switch (msg.what)
				{
				case 2:
					listener.onBeginOfSpeech();
					break;
				case 1:
					listener.onBufferReceived((byte[]) msg.obj, msg.arg1);
					break;
				case 3:
					listener.onEndOfSpeech();
					break;
				case 0:
					listener.onEnd((SpeechError) msg.obj);
					break;
				case 4:
					listener.onResults((ArrayList<RecognizerResult>) msg.obj,
							msg.arg1 == 1);
					break;
				case 5:
					listener.onCancel();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * 获取下行流量统计
	 * 
	 * @param queryMsc
	 *            true表示从MSC查询,false表示返回本地统计
	 * @return 字节数
	 */
	public int getDownflowBytes(boolean queryMsc)
	{
		synchronized (lock) 
		{
			if (queryMsc)
			{
				// true asks the engine, using a key with a trailing NUL character; false returns
				// the counter kept on the recognizer class.
				return MscEngine.getIntParam("downflow" + (char) 0);
			}
			else
			{
				return MscRecognizer.downflowBytes;
			}
		}
	}

	public int getUpflowBytes(boolean queryMsc)
	{
		synchronized (lock) 
		{
			if (queryMsc)
			{
				return MscEngine.getIntParam("upflow" + (char) 0);
			}
			else
			{
				return MscRecognizer.upflowBytes;
			}
		}
	}


	/**
	 * 设置采样率
	 * 
	 * @param rate
	 */
	public void setSampleRate(SpeechConfig.RATE rate)
	{
		// Stored in the shared configuration, so it affects every recognizer object.
		SpeechConfig.setSampleRate(rate);
	}

	/**
	 * 获取采样率
	 */
	public int getSampleRate()
	{
		return SpeechConfig.getSampleRate();
	}
	
	/**
	 * 设置录音间隔
	 * 
	 * @param value
	 *            时间
	 */
	public void setRecordInterval(int value)
	{
		SpeechConfig.setRecordInterval(value);
	}
}
