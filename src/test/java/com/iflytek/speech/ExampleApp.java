/*
 * Walks one app flow from start to end: synthesizes and plays a sentence while saving its PCM to a
 * file, recognizes that saved audio, uploads a word list, and finally destroys the recognizer,
 * printing each listener's events as they arrive.
 */
package com.iflytek.speech;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * What an app does with the SDK, with Robolectric as the Android host. Not part of the test run:
 * mvn -q test -Dtest=ExampleApp
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp
{
	private static Events listener(String what)
	{
		System.out.println(what + ":");
		Events events = new Events();
		events.print = true;
		return events;
	}

	@Test
	public void run() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(context, "appid=example");
		DataUploader uploader = DataUploader.createUploader(context, "appid=example");
		SynthesizerPlayer player = SynthesizerPlayer.createSynthesizerPlayer(context, "appid=example");

		File pcm = new File(context.getFilesDir(), "door.pcm");
		Events played = listener("playText");
		// bft and pcm_save_path are passed in the comma-separated params; the saved file then
		// becomes the input of recognizePcm.
		player.playText("Open the door please.", "bft=200,pcm_save_path=" + pcm, played);
		// Each await pumps the main looper, where the callbacks arrive, until the listener ends or
		// cancels.
		played.await();

		Events recognized = listener("recognizePcm");
		recognizer.recognizePcm(recognized, Files.readAllBytes(pcm.toPath()), null, null, null);
		System.out.println("recognized text: " + recognized.await().text);

		Events uploaded = listener("uploadData");
		uploader.uploadData("open the door please".getBytes(), "words", null, uploaded);
		System.out.println("data id: " + uploaded.await().dataId);

		System.out.println("destory: " + recognizer.destory());
	}
}
