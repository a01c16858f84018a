/*
 * Drives SpeechRecognizer through each input mode using speech made by Events.speech: a fake
 * microphone, written audio, and given PCM as an array or a queue, plus the busy, cancel and
 * silence cases. The microphone helper replaces Robolectric's AudioRecord source, and listen stops
 * only after every audio byte has been buffered. tearDown restores the sample rate and record
 * interval and expects destory to succeed, so each test must leave the recognizer idle.
 */
package com.iflytek.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private final SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(app, "appid=test");

	@After
	public void tearDown()
	{
		ShadowAudioRecord.clearSource();
		recognizer.setSampleRate(SpeechConfig.RATE.rate16k);
		recognizer.setRecordInterval(100);
		assertTrue(recognizer.destory());
	}

	/** Feeds the microphone with the audio, then with silence at about real time. */
	private static void microphone(final byte[] audio)
	{
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			int position = 0;

			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking)
			{
				Arrays.fill(buffer, offset, offset + size, (byte) 0);
				// Each read moves position forward by the full request, and n is the real audio
				// left: with 5000 bytes left a 3200-byte request copies 3200. After the end, reads
				// return a full buffer of zeros after a short sleep, so the recorder sees no
				// error.
				int n = Math.max(0, Math.min(size, audio.length - position));
				position += size;
				if (n > 0)
				{
					System.arraycopy(audio, position - size, buffer, offset, n);
				}
				else
				{
					try
					{
						Thread.sleep(20);
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
					}
				}
				return size;
			}
		});
	}

	/** Listens to the audio from the microphone, stops once it is all read, and waits for the end. */
	private Events listen(byte[] audio, Events events) throws InterruptedException
	{
		microphone(audio);
		recognizer.startListening(events, null, "tag", null);
		// Pumps the main looper while the buffered count catches up with the audio length, then
		// stops, so no audio is cut off.
		while (events.buffered < audio.length)
		{
			Thread.sleep(20);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
		recognizer.stopListening();
		return events.await();
	}

	@Test
	public void microphoneSpeechIsRecognizedAfterStop() throws Exception
	{
		byte[] audio = Events.speech("hello world", 16000);
		assertTrue(SpeechRecognizer.getRecognizer() == recognizer);
		Events events = listen(audio, new Events());
		assertEquals(List.of("begin", "buffer", "endOfSpeech", "results true", "end 0"), events.names);
		assertEquals("hello world", events.text);
		int kept = 0;
		for (byte[] chunk : recognizer.getPcmBuffer())
		{
			kept += chunk.length;
		}
		// Each chunk reported to the listener is also kept in getPcmBuffer, so the byte totals
		// match.
		assertEquals(events.buffered, kept);
	}

	@Test
	public void writtenAudioIsRecognizedAfterStop() throws Exception
	{
		byte[] audio = Events.speech("play some music", 16000);
		Events events = new Events();
		// Before startAudioInput, writeAudio is refused; the stop below lets the stream session
		// drain the written 4000-byte pieces and recognize them.
		assertFalse(recognizer.writeAudio(audio));
		recognizer.startAudioInput(events, null, null, null);
		for (int i = 0; i < audio.length; i += 4000)
		{
			assertTrue(recognizer.writeAudio(Arrays.copyOfRange(audio, i, Math.min(audio.length, i + 4000))));
		}
		assertFalse(recognizer.writeAudio(null));
		assertFalse(recognizer.writeAudio(new byte[0]));
		recognizer.stopListening();
		assertEquals("play some music", events.await().text);
		assertEquals(audio.length, events.buffered);
	}

	@Test
	public void givenPcmIsRecognizedAndCounted() throws Exception
	{
		byte[] audio = Events.speech("hello world", 16000);
		int up = recognizer.getUpflowBytes(false);
		int msc = recognizer.getUpflowBytes(true);
		int down = recognizer.getDownflowBytes(false);
		Events bytes = new Events();
		recognizer.recognizePcm(bytes, audio, null, null, null);
		assertEquals("hello world", bytes.await().text);
		// Both upflow counters, the local one and the MSC one read with true, grow by the audio
		// length, and downflow grows by the text length, 11 bytes.
		assertEquals(up + audio.length, recognizer.getUpflowBytes(false));
		assertEquals(msc + audio.length, recognizer.getUpflowBytes(true));
		assertEquals(down + "hello world".length(), recognizer.getDownflowBytes(false));

		ConcurrentLinkedQueue<byte[]> queue = new ConcurrentLinkedQueue<byte[]>();
		// The queue form takes audio already split, here a 10000-byte head and the rest, and gives
		// the same callbacks as the array form.
		queue.add(Arrays.copyOf(audio, 10000));
		queue.add(Arrays.copyOfRange(audio, 10000, audio.length));
		Events queued = new Events();
		recognizer.recognizePcm(queued, queue, null, null, null);
		assertEquals("hello world", queued.await().text);
		assertEquals(List.of("begin", "buffer", "endOfSpeech", "results true", "end 0"), queued.names);
	}

	@Test
	public void recordIntervalAndSampleRateShapeTheSession() throws Exception
	{
		recognizer.setSampleRate(SpeechConfig.RATE.rate8k);
		recognizer.setRecordInterval(50);
		assertEquals(8000, recognizer.getSampleRate());
		byte[] audio = Events.speech("hello world", 8000);
		final ByteArrayOutputStream chunks = new ByteArrayOutputStream();
		Events events = new Events()
		{
			@Override
			public void onBufferReceived(byte[] buffer, int size)
			{
				super.onBufferReceived(buffer, size);
				// ByteArrayOutputStream.write(int) keeps only the low 8 bits of each size, which
				// is why the check below compares against (byte) 800.
				chunks.write(size);
			}
		};
		listen(audio, events);
		// 50 ms of 8 kHz 16-bit audio is 800 bytes.
		for (byte size : chunks.toByteArray())
		{
			assertEquals((byte) 800, size);
		}
		assertNull(events.error);
		assertTrue(events.text, events.text.contains("world"));
	}

	@Test
	public void secondStartIsBusyAndCancelEndsTheFirst() throws Exception
	{
		// An empty microphone source keeps the first session reading zeros until cancel, so the
		// second request meets a busy recognizer and ends with code 19.
		microphone(new byte[0]);
		Events first = new Events();
		Events second = new Events();
		recognizer.startListening(first, null, null, null);
		recognizer.recognizePcm(second, new byte[3200], null, null, null);
		assertEquals(19, second.await().code());
		// While the first session runs, the recognizer reports itself unavailable and destory
		// refuses.
		assertFalse(recognizer.isRecognitionAvailable());
		assertFalse(recognizer.destory());
		recognizer.cancel();
		first.await();
		assertEquals("cancel", first.names.get(first.names.size() - 1));
		assertNull(first.text);
		assertTrue(recognizer.isRecognitionAvailable());
	}

	@Test
	public void silenceEndsWithNoMatch() throws Exception
	{
		Events events = new Events();
		recognizer.recognizePcm(events, new byte[32000], null, null, null);
		assertEquals(10, events.await().code());
		assertNull(events.text);
		// Even with no match the given audio stays available: the first 3200-byte chunk of the
		// 32000 bytes of silence is all zeros.
		assertArrayEquals(new byte[3200], recognizer.getPcmBuffer().peek());
	}
}
