/*
 * Robolectric tests that drive SynthesizerPlayer from text to sound and compare what it saves with
 * what it plays. Each run passes a pcm_save_path temp file in the params and waits on an Events
 * object that records callback names, an error and a code. A ShadowAudioTrack listener collects
 * every byte written to audio output into played, so the saved file can be checked byte for byte
 * against the played audio. tearDown removes the listener and puts the player back to 16 kHz,
 * volume 50 and background "0".
 */
package com.iflytek.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.audio.PcmPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SynthesizerPlayerTest
{
	private static final String TEXT = "Hello world. Play some music.";

	private final SynthesizerPlayer player = SynthesizerPlayer.createSynthesizerPlayer(
			RuntimeEnvironment.getApplication(), "appid=test");

	private final ByteArrayOutputStream played = new ByteArrayOutputStream();

	/**
	 * Appends each chunk written to a shadowed AudioTrack, so played keeps growing across playText
	 * and replay within one test.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener track = (t, data, format) -> played.write(data, 0, data.length);

	@Before
	public void setUp()
	{
		ShadowAudioTrack.addAudioDataListener(track);
	}

	@After
	public void tearDown()
	{
		ShadowAudioTrack.removeAudioDataListener(track);
		ShadowAudioTrack.enableIllegalStateOnPlay(false);
		player.setSampleRate(SpeechConfig.RATE.rate16k);
		player.setVolume(50);
		player.setBackgroundSound("0");
	}

	/**
	 * The save path is appended after a comma, so params must be a comma-separated key=value list.
	 * The file is read only after await returns.
	 */
	private byte[] play(Events events, String params) throws Exception
	{
		File file = File.createTempFile("tts", ".pcm");
		player.playText(TEXT, params + ",pcm_save_path=" + file.getPath(), events);
		events.await();
		return Files.readAllBytes(file.toPath());
	}

	@Test
	public void textIsSynthesizedPieceByPiecePlayedSavedAndReplayed() throws Exception
	{
		assertTrue(SynthesizerPlayer.getSynthesizerPlayer() == player);
		int up = player.getUpflowBytes(false);
		Events events = new Events();
		// With bft=0 playback starts after the first buffer callback, so buffer 41 comes before
		// playBegin and buffer 100 comes later.
		byte[] saved = play(events, "bft=0");
		assertEquals("buffer 41", events.names.get(0));
		assertEquals("playBegin", events.names.get(1));
		assertTrue(events.names.toString(), events.names.indexOf("buffer 100") > 1);
		assertTrue(events.names.contains("play 100"));
		assertEquals("end 0", events.names.get(events.names.size() - 1));
		// At 16 kHz with 16-bit mono, one second is 32000 bytes, so this requires more than one
		// second of speech.
		assertTrue(saved.length > 32000);
		assertArrayEquals(saved, played.toByteArray());
		// TEXT is ASCII, so its 29 characters are also 29 UTF-8 bytes of upflow.
		assertEquals(up + TEXT.length(), player.getUpflowBytes(false));
		assertEquals(PcmPlayer.State.STOPED, player.getState());

		player.replay();
		// Runs the main looper until the replay has written a second copy. If replay wrote less
		// than that, this loop would never end.
		while (played.size() < 2 * saved.length)
		{
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
		assertEquals(2 * saved.length, played.size());
	}

	@Test
	public void playbackWaitsForTheBufferThreshold() throws Exception
	{
		Events events = new Events();
		play(events, "bft=60000");
		// With a 60000-byte threshold, playback starts only once buffering reaches 100.
		assertEquals(events.names.indexOf("buffer 100") + 1, events.names.indexOf("playBegin"));
	}

	@Test
	public void pauseAndResumeReachThePlayer() throws Exception
	{
		final PcmPlayer.State[] states = new PcmPlayer.State[2];
		// The pause and the resume run inside the onPlayBegin callback, so the player is already
		// playing when they are called.
		Events events = new Events()
		{
			@Override
			public void onPlayBegin()
			{
				super.onPlayBegin();
				player.pause();
				states[0] = player.getState();
				player.resume();
				states[1] = player.getState();
			}
		};
		play(events, "bft=0");
		assertEquals(PcmPlayer.State.PAUSED, states[0]);
		assertEquals(PcmPlayer.State.PLAYING, states[1]);
		assertTrue(events.names.indexOf("resumed") > events.names.indexOf("paused"));
		assertNull(events.error);
	}

	@Test
	public void settersReachTheNextSynthesis() throws Exception
	{
		byte[] normal = play(new Events(), "");
		player.setSampleRate(SpeechConfig.RATE.rate8k);
		player.setVolume(0);
		byte[] silent = play(new Events(), "");
		// Halving the rate from 16 kHz to 8 kHz halves the byte count, allowing 200 bytes of
		// slack.
		assertEquals(normal.length / 2, silent.length, 200);
		assertTrue(peak(silent) < 50);
		player.setBackgroundSound("1");
		// Volume is still 0 here, so a peak above 500 can come only from the background sound.
		assertTrue(peak(play(new Events(), "")) > 500);
	}

	/**
	 * Returns the largest absolute value among little-endian signed 16-bit samples, ignoring an
	 * odd trailing byte. For example, bytes 0x00 then 0x80 give -32768, and Math.abs on the int
	 * result gives 32768.
	 */
	private static int peak(byte[] pcm)
	{
		int peak = 0;
		for (int i = 0; i + 1 < pcm.length; i += 2)
		{
			peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
		}
		return peak;
	}

	@Test
	public void emptyTextAndAudioTrackFailureEndWithErrors() throws Exception
	{
		Events empty = new Events();
		player.playText("", null, empty);
		assertEquals(13, empty.await().code());

		// Makes AudioTrack.play throw IllegalStateException until tearDown turns it off.
		ShadowAudioTrack.enableIllegalStateOnPlay(true);
		Events failed = new Events();
		play(failed, "bft=0");
		assertEquals(15, failed.code());
	}
}
