/*
 * Collects synthesized PCM in arrival order as chunks tagged with the text range they came from,
 * and can stream the same bytes to a file. A synthesis side calls write with each batch and a
 * percent; a player reads chunks by index with getChunk, checks isFinished, and uses isBufferReady
 * to decide when to start. A percent of 100 closes the save file, and release drops every chunk
 * and also counts as finished, so a polling reader stops.
 */
package com.iflytek.audio;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 合成PCM的缓冲：按到达顺序保存每块数据及其文本位置，可同时写入文件
 */
public class PcmBuffer
{
	/**
	 * 一块PCM数据及其对应的文本位置
	 */
	public static class Chunk
	{
		public final byte[] data;

		public final int beginPos;

		public final int endPos;

		Chunk(byte[] data, int beginPos, int endPos)
		{
			this.data = data;
			this.beginPos = beginPos;
			this.endPos = endPos;
		}
	}

	private final int sampleRate;

	// 为true时追加到已有的保存文件，否则覆盖
	private final boolean appendSave;

	private final String savePath;

	private FileOutputStream saveStream = null;

	private final ArrayList<Chunk> chunks = new ArrayList<Chunk>();

	private int totalBytes = 0;

	private int percent = 0;

	private boolean released = false;

	private int textLength = 0;

	public PcmBuffer(Context context, int sampleRate, boolean appendSave, String savePath)
	{
		this.sampleRate = sampleRate;
		this.appendSave = appendSave;
		this.savePath = savePath;
	}

	public void setText(String text)
	{
		textLength = text == null ? 0 : text.length();
	}

	public synchronized void write(ArrayList<byte[]> cache, int percent, int beginPos, int endPos)
			throws IOException
	{
		// The file is opened on the first write, so a buffer that never receives data creates no
		// file; appendSave chooses between appending and overwriting.
		if (savePath != null && saveStream == null)
		{
			saveStream = new FileOutputStream(savePath, appendSave);
		}
		for (byte[] data : cache)
		{
			chunks.add(new Chunk(data, beginPos, endPos));
			totalBytes += data.length;
			if (saveStream != null)
			{
				saveStream.write(data);
			}
		}
		this.percent = percent;
		if (percent >= 100)
		{
			closeSave();
		}
	}

	/**
	 * 已缓冲ms毫秒的音频，或合成已完成
	 */
	public synchronized boolean isBufferReady(int ms)
	{
		// Bytes needed for ms milliseconds of 16-bit mono audio: 200 ms at 16000 Hz is
		// 200*16000*2/1000 = 6400 bytes. The long cast keeps the product from overflowing int.
		return percent >= 100 || totalBytes >= (long) ms * sampleRate * 2 / 1000;
	}

	/**
	 * 第index块数据，尚未到达时返回null
	 */
	public synchronized Chunk getChunk(int index)
	{
		return index < chunks.size() ? chunks.get(index) : null;
	}

	/**
	 * 不会再有数据：合成完成或已释放
	 */
	public synchronized boolean isFinished()
	{
		return percent >= 100 || released;
	}

	/**
	 * 播放到某块时的进度，按文本位置计算
	 */
	public int getPlayPercent(Chunk chunk)
	{
		// Progress comes from the chunk's end position against the whole text: endPos 30 in a
		// 60-character text gives 50, and empty or unset text gives 100.
		return textLength == 0 ? 100 : Math.min(100, chunk.endPos * 100 / textLength);
	}

	public int getSampleRate()
	{
		return sampleRate;
	}

	public synchronized void release()
	{
		released = true;
		chunks.clear();
		closeSave();
	}

	private void closeSave()
	{
		try
		{
			if (saveStream != null)
			{
				saveStream.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		saveStream = null;
	}
}
