/*
 * Checks that each MscSetting switch changes behaviour: showLog gates Logger output, logSaved
 * makes TimeLog.save write a file, checkNetwork makes recognition fail without an active network,
 * and the language picks which error texts SpeechError returns. tearDown puts all four settings
 * back so the static state does not carry into other tests.
 */
package com.iflytek.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.iflytek.msc.util.Logger;
import com.iflytek.msc.util.TimeLog;
import com.iflytek.resource.MscSetting;
import com.iflytek.resource.ResourceLookup;
import com.iflytek.resource.SimplifiedChineseStrings;
import com.iflytek.resource.TraditionalChineseStrings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MscSettingTest
{
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown()
	{
		MscSetting.setShowLog(true);
		MscSetting.setLogSaved(false);
		MscSetting.setCheckNetwork(true);
		MscSetting.setLanguage(Locale.SIMPLIFIED_CHINESE);
	}

	@Test
	public void showLogSilencesTheLogger()
	{
		MscSetting.setShowLog(false);
		Logger.log("hidden");
		MscSetting.setShowLog(true);
		Logger.log("shown");
		// Robolectric's ShadowLog keeps messages per tag, so only the one logged with showLog on
		// is present.
		assertEquals(1, ShadowLog.getLogsForTag("MscSpeechLog").size());
		assertEquals("shown", ShadowLog.getLogsForTag("MscSpeechLog").get(0).msg);
	}

	@Test
	public void logSavedMakesTheTimeLogWriteItsFile() throws Exception
	{
		TimeLog.reset();
		TimeLog.log("Tts session begin", true);
		TimeLog.save(app, "tts_");
		// With logSaved off, save returns before creating anything, so the files directory stays
		// empty.
		assertEquals(0, app.getFilesDir().list().length);
		MscSetting.setLogSaved(true);
		TimeLog.save(app, "tts_");
		File[] files = app.getFilesDir().listFiles();
		assertTrue(files[0].getName().startsWith("tts_"));
		assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("ms Tts session begin"));
	}

	@Test
	public void checkNetworkEndsRecognitionWithoutNetwork()
	{
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(app, "appid=test");
		Events offline = new Events();
		recognizer.recognizePcm(offline, new byte[3200], null, null, null);
		assertEquals(1, offline.await().code());
		MscSetting.setCheckNetwork(false);
		Events unchecked = new Events();
		recognizer.recognizePcm(unchecked, new byte[3200], null, null, null);
		// With the check off, the 3200 bytes of silence reach recognition, and the session ends
		// with code 10 instead.
		assertEquals(10, unchecked.await().code());
		assertTrue(recognizer.destory());
	}

	@Test
	public void languageSelectsTheErrorTexts()
	{
		SpeechError error = new SpeechError(10, 30000);
		MscSetting.setLanguage(Locale.ENGLISH);
		assertEquals("No match", error.getMessage());
		// A null language falls back to the English texts.
		MscSetting.setLanguage(null);
		assertEquals("No match", error.getMessage());
		MscSetting.setLanguage(Locale.TRADITIONAL_CHINESE);
		assertEquals(TraditionalChineseStrings.errorMessages[10], error.getMessage());
		MscSetting.setLanguage(Locale.US);
		// Locale.US gives the simplified Chinese text, so a locale with a country is not treated
		// as English.
		assertEquals(SimplifiedChineseStrings.errorMessages[10], error.getMessage());
		// Codes outside 1..24 give label 2.
		assertEquals(ResourceLookup.getErrorLabel(2), ResourceLookup.getErrorMessage(0));
		assertEquals(ResourceLookup.getErrorLabel(2), ResourceLookup.getErrorMessage(25));
		assertEquals(SimplifiedChineseStrings.errorMessages[24], ResourceLookup.getErrorMessage(24));
	}
}
