/*
 * Runs BaseAsynvTask on the test thread by calling doInBackground and then onPostExecute directly,
 * after preparing TestSupport.server() and registering a live activity with ExitApplication. The
 * reply passed to onPostExecute, not whatever the server returned, decides the outcome. A reply
 * with stat 0 and no data must end in exactly one fail callback carrying the serverError text, and
 * never in a success.
 */
package com.norrono.library.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norrono.laizhuan.TestSupport;
import com.norrono.library.ExitApplication;
import com.norrono.library.R;
import com.norrono.library.interfaces.HttpRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseAsynvTaskTest {

	@Test
	public void aSuccessWithoutDataStillEndsTheRequest() {
		TestSupport.server();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExitApplication.getInstance().add(activity);
		final List<String> got = new ArrayList<String>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("api", "setting.problem");
		BaseAsynvTask task = new BaseAsynvTask(map, new HttpRequestCallback() {
			@Override
			public void onRequestSuccess(String json) {
				got.add("success " + json);
			}

			@Override
			public void onRequestFail(String error, int errorCode) {
				got.add("fail " + error);
			}
		});
		task.doInBackground();
		// This string replaces the server's answer.
		task.onPostExecute("{\"stat\":0}");
		assertEquals("[fail " + activity.getString(R.string.serverError) + "]", got.toString());
	}
}
