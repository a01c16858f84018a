/*
 * Checks the upload flow through DataUploader: the callbacks and their order, that the returned ID
 * depends only on the data, and that a second upload during a running one is refused while cancel
 * ends the first.
 */
package com.iflytek.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataUploaderTest
{
	private final DataUploader uploader = DataUploader.createUploader(
			RuntimeEnvironment.getApplication(), "appid=test");

	private Events upload(byte[] data)
	{
		Events events = new Events();
		uploader.uploadData(data, "words", "dtt=text", events);
		return events.await();
	}

	@Test
	public void uploadHandsBackAnIdComputedFromTheData()
	{
		assertTrue(DataUploader.getUploader() == uploader);
		Events first = upload("open the door".getBytes());
		assertEquals(List.of("connected", "uploaded", "end 0"), first.names);
		assertEquals(first.dataId, upload("open the door".getBytes()).dataId);
		assertNotEquals(first.dataId, upload("close the door".getBytes()).dataId);
	}

	@Test
	public void secondUploadIsBusyAndCancelEndsTheFirst()
	{
		Events first = new Events();
		// A 100000000-byte upload keeps the first session busy long enough that the second call
		// ends at once with code 19.
		uploader.uploadData(new byte[100000000], "words", null, first);
		Events second = upload(new byte[1]);
		assertEquals(List.of("end 19"), second.names);
		uploader.cancel();
		first.await();
		assertEquals("cancel", first.names.get(first.names.size() - 1));
		// After cancel the first listener gets onCancel and no data ID.
		assertNull(first.dataId);
	}
}
