/*
 * Stand-in for the native speech library and the speech service behind it, which cannot be had
 * here. It does the work with Debian's tools: recognition with pocketsphinx_continuous and the
 * pocketsphinx-en-us model, synthesis with espeak-ng resampled by sox.
 */
package com.iflytek.msc;

import com.iflytek.msc.util.ParamParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

public class MSC
{
	private static boolean debugLog = true;

	private static String appId = null;

	private static int upflow = 0;

	private static int downflow = 0;

	public static void DebugLog(boolean show)
	{
		debugLog = show;
	}

	/**
	 * 登录，参数中须有appid，返回0表示成功
	 */
	public static synchronized int login(String params)
	{
		String id = ParamParser.getString(params, "appid=");
		if (id == null || id.isEmpty())
		{
			return -1;
		}
		appId = id;
		return 0;
	}

	public static synchronized void logout()
	{
		appId = null;
	}

	/**
	 * 流量统计，名称以(char)0结尾
	 */
	public static synchronized int getIntParam(String name)
	{
		String key = name.replace("\0", "");
		return "upflow".equals(key) ? upflow : "downflow".equals(key) ? downflow : 0;
	}

	/**
	 * 识别16位单声道PCM，返回文本，无结果时返回空串
	 */
	public static String recognize(byte[] pcm, int sampleRate) throws IOException
	{
		count(pcm.length, 0);
		File raw = File.createTempFile("msc", ".raw");
		try
		{
			Files.write(raw.toPath(), pcm);
			if (sampleRate != 16000)
			{
				// The acoustic model is trained at 16 kHz.
				raw = resample(raw, sampleRate);
			}
			String text = new String(run(null, "pocketsphinx_continuous", "-infile", raw.getPath(),
					"-logfn", "/dev/null"), StandardCharsets.UTF_8).trim().replaceAll("\\s+", " ");
			count(0, text.getBytes(StandardCharsets.UTF_8).length);
			return text;
		}
		finally
		{
			raw.delete();
		}
	}

	/**
	 * 合成文本为16位单声道PCM；speed、pitch、volume取0到100，background非"0"时叠加背景音
	 */
	public static byte[] synthesize(String text, int sampleRate, String voice, int speed,
			int pitch, int volume, String background) throws IOException
	{
		byte[] input = text.getBytes(StandardCharsets.UTF_8);
		count(input.length, 0);
		byte[] pcm = run(input, "sh", "-c", "espeak-ng --stdin --stdout -v \"$1\" -s $2 -p $3 -a $4"
				+ " | sox -R -t wav - -t raw -r $5 -e signed -b 16 -c 1 -L -", "sh",
				voice == null ? "en-us+klatt2" : voice, "" + (100 + speed * 19 / 10),
				"" + Math.min(pitch, 99), "" + volume * 2, "" + sampleRate);
		if (background != null && !"0".equals(background))
		{
			// A quiet 220 Hz hum under the voice.
			for (int i = 0; i + 1 < pcm.length; i += 2)
			{
				int v = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))
						+ (int) (600 * Math.sin(2 * Math.PI * 220 * (i / 2) / sampleRate));
				v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
				pcm[i] = (byte) v;
				pcm[i + 1] = (byte) (v >> 8);
			}
		}
		count(0, pcm.length);
		return pcm;
	}

	/**
	 * 上传数据，返回 dataid=由数据算出的ID,size=字节数
	 */
	public static String upload(byte[] data, String tag, String params)
	{
		count(data.length, 0);
		String answer = "dataid=" + UUID.nameUUIDFromBytes(data) + ",size=" + data.length;
		count(0, answer.length());
		return answer;
	}

	private static synchronized void count(int up, int down)
	{
		upflow += up;
		downflow += down;
	}

	private static File resample(File raw, int sampleRate) throws IOException
	{
		File out = File.createTempFile("msc", ".raw");
		try
		{
			run(null, "sox", "-R", "-t", "raw", "-r", "" + sampleRate, "-e", "signed", "-b", "16", "-c",
					"1", raw.getPath(), "-r", "16000", out.getPath());
		}
		finally
		{
			raw.delete();
		}
		return out;
	}

	private static byte[] run(byte[] input, String... command) throws IOException
	{
		if (debugLog)
		{
			System.out.println("MSC: " + Arrays.toString(command));
		}
		Process process = new ProcessBuilder(command)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		try (OutputStream in = process.getOutputStream())
		{
			if (input != null)
			{
				in.write(input);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream stdout = process.getInputStream())
		{
			stdout.transferTo(out);
			if (process.waitFor() != 0)
			{
				throw new IOException(command[0] + " failed");
			}
		}
		catch (InterruptedException e)
		{
			throw new IOException(e);
		}
		return out.toByteArray();
	}
}
