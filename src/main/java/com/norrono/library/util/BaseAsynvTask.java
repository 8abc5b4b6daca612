/*
 * Runs one API request off the UI thread and turns the JSON reply into callbacks on the UI thread.
 * doInBackground adds the common parameters and a crc to the caller's map, picks the URL, and
 * sends GET when the first execute argument is "get" (any case), otherwise POST. onPostExecute
 * then checks "stat": only stat 0 with a "data" object reaches onRequestSuccess, and every other
 * outcome calls onRequestFail with FAIL001.
 */
package com.norrono.library.util;

import android.content.Context;
import android.os.AsyncTask;

import com.norrono.library.ExitApplication;
import com.norrono.library.R;
import com.norrono.library.interfaces.HttpRequestCallback;

import java.util.Map;

import org.json.JSONObject;

public class BaseAsynvTask extends AsyncTask<String, Integer, Object> {
	/**
	 * Default endpoint; it is replaced by SHARE_STATISCS_URL for the SHARE_LAIZHUAN api, and for
	 * GET the query string is appended to it.
	 */
	private String mUrl = HttpValue.APP_URL;
	private Map<String, String> mMap;
	private HttpRequestCallback mCallback;
	private Context mContext;

	/**
	 * @param map 请求参数，api 为必传参数，appkey 等公共参数会自动加入
	 */
	public BaseAsynvTask(Map<String, String> map,
			HttpRequestCallback callback) {
		this.mMap = map;
		this.mCallback = callback;
	}

	@Override
	protected Object doInBackground(String... params) {
		String result = null;

		try {
			if (mMap != null) {
				mMap.put("appkey", "YOUR_APP_KEY");
				mMap.put("ver", "1.0");
				mMap.put("from", "2");
				// The crc is computed after the three common keys are added, so the map passed to
				// getCrc already holds them.
				mMap.put("crc", HttpTool.getCrc(mMap));
			}

			// Kept so that onPostExecute can read the serverError string.
			mContext = ExitApplication.getInstance().currentActivity();
			// The map must hold an "api" entry; if it does not, the exception is caught below and
			// the request ends with a null result.
			if (mMap.get("api").equalsIgnoreCase(Constant.SHARE_LAIZHUAN)) {
				mUrl = Constant.SHARE_STATISCS_URL;
			}
			// 构造url地址
			if (params != null && params.length > 0 && params[0].equalsIgnoreCase("get")) {
				mUrl = mUrl + "?" + HttpTool.getMapAppendUrl(mMap);
				result = HttpTool.getRequest(mContext, mUrl);
			} else {
				result = HttpTool.postRequest(mContext, mUrl, mMap);
			}

		} catch (Exception e) {
			// Any failure leaves result null, and onPostExecute reports that as serverError.
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result != null) {
			try {
				String jsonStr = result.toString();
				JSONObject jsonObject = new JSONObject(jsonStr);
				if (jsonObject.has("stat")) {
					int stat = jsonObject.getInt("stat");
					if (stat == 0) {
						if (jsonObject.has("data")) {
							JSONObject dataObj = jsonObject
									.getJSONObject("data");
							mCallback.onRequestSuccess(dataObj.toString());
						} else {
							mCallback.onRequestFail(mContext
									.getString(R.string.serverError), Constant.FAIL001);
						}
					} else if (jsonObject.has("error")) {
						// A non-zero stat that has an "error" field passes the server's own
						// message on.
						String error = jsonObject.getString("error");
						mCallback.onRequestFail(error, Constant.FAIL001);
					} else {
						mCallback.onRequestFail(mContext
								.getString(R.string.serverError), Constant.FAIL001);
					}
				} else {
					mCallback.onRequestFail(mContext
							.getString(R.string.serverError), Constant.FAIL001);
				}
			} catch (Exception e) {
				mCallback
						.onRequestFail(mContext.getString(R.string.serverError),
								Constant.FAIL001);
			}
		} else {
			mCallback
					.onRequestFail(mContext.getString(R.string.serverError), Constant.FAIL001);
		}
	}

	private boolean isSuccess(Object json) {
		boolean isSuccess = false;
		try {
			JSONObject jsonObject = new JSONObject(json.toString());
			if (jsonObject.has("stat")) {
				int stat = jsonObject.getInt("stat");
				if (stat == 0) {
					isSuccess = true;
				} else if (jsonObject.has("error")) {
					String error = jsonObject.getString("error");
					mCallback.onRequestFail(error, Constant.FAIL001);
				}
			}
		} catch (Exception e) {
		}
		return isSuccess;
	}
}
