/*
 * Keeps a process-wide list of event lines, each prefixed by the milliseconds since the last
 * reset, and writes them to a file in the app's files directory when MscSetting.logSaved is set.
 */
package com.iflytek.msc.util;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.resource.MscSetting;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * 会话计时日志：记录每个事件距reset的毫秒数
 */
public class TimeLog
{
	private static long begin = SystemClock.elapsedRealtime();

	private static final ArrayList<String> events = new ArrayList<String>();

	public static synchronized void reset()
	{
		begin = SystemClock.elapsedRealtime();
		events.clear();
	}

	/**
	 * 记录事件，print为true时同时输出到Logger
	 */
	public static synchronized void log(String event, boolean print)
	{
		// An event 250 ms after reset is stored as "250ms event".
		String line = (SystemClock.elapsedRealtime() - begin) + "ms " + event;
		events.add(line);
		if (print)
		{
			Logger.log(line);
		}
	}

	public static void log(String event, String detail)
	{
		log(event + detail, false);
	}

	/**
	 * MscSetting.logSaved为true时，把记录写入应用目录下的 prefix+时间.log
	 */
	public static synchronized void save(Context context, String prefix)
	{
		if (!MscSetting.logSaved)
		{
			return;
		}
		// The name adds the current time in milliseconds to the prefix, so each save makes a new
		// file.
		File file = new File(context.getFilesDir(), prefix + System.currentTimeMillis() + ".log");
		try (Writer writer = new FileWriter(file))
		{
			for (String line : events)
			{
				writer.write(line + "\n");
			}
		}
		catch (IOException e)
		{
			Logger.log("TimeLog save failed: " + e);
		}
	}
}
