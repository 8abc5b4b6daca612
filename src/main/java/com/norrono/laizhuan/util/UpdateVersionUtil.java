/*
 * Asks the server for release settings for this app's channel ("setting.edition"). It caches the
 * returned app list and share URL in shared preferences and starts an APK download when a newer
 * build exists. Request failures are ignored. A response that cannot be parsed shows the errorFail
 * toast. isVisible is passed on to the download and also controls the "latest version" toast.
 */
package com.norrono.laizhuan.util;

import android.content.Context;

import com.norrono.laizhuan.R;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.UpdateVersion;
import com.norrono.library.util.Util;

import org.json.JSONObject;

public class UpdateVersionUtil {

	public static void checkVersion(final Context context,final boolean isVisible) throws Exception {
		HttpParamsEntity mEntity = new HttpParamsEntity();
		mEntity.setApi("setting.edition");
		String channel = Util.getChannelNumber(context);
		mEntity.setChannel(channel);
		HttpRequest.requestHttpParams(mEntity, new HttpRequestCallback() {
			@Override
			public void onRequestFail(String errorMsg, int tag) {
			}
			
			@Override
			public void onRequestSuccess(String result) {
				String versionName = Util.getVersionName(context);
				int versionCodes = Util.getVersionCode(context);
				try {
					final JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("apps")) {
					    String apps = jsonObject.get("apps").toString();
					    // The old key is deleted before the new value is saved, so the stored
					    // value is always replaced by the latest response.
					    if (SharePreUtil.getString(context,"APP_TAG","APP_KEY") != null) {
					        SharePreUtil.deleteKey(context,"APP_TAG","APP_KEY");
					    }
						SharePreUtil.saveString(context,"APP_TAG","APP_KEY",apps);
					}
					if (jsonObject.has("shareurl")) {
					    String share_url = jsonObject.getString("shareurl");
					    if (SharePreUtil.getString(context,"SHARE_INVITE_TAG","SHARE_INVITE_KEY") != null) {
					        SharePreUtil.deleteKey(context,"SHARE_INVITE_TAG","SHARE_INVITE_KEY");
					    }
						SharePreUtil.saveString(context,"SHARE_INVITE_TAG","SHARE_INVITE_KEY",share_url);
					}
					if (jsonObject.has("version")) {
						String versionN = jsonObject.getString("version");
						// If "vername" is missing, getString throws, and the catch block shows
						// errorFail.
						String versionCode = jsonObject.getString("vername");
						// A download needs both a differing version name and a larger numeric
						// code. For example, local "1.2" with code 12 against server "1.3" with
						// vername "13" downloads, but vername "12" does nothing.
						if (!versionName.equalsIgnoreCase(versionN)) {
							if (!(Util.getInt(versionCode) > versionCodes)) {
							}else {
								if (jsonObject.has("android")) {
									String  url = jsonObject.getString("android");
									UpdateVersion.downloadApk(context,isVisible,url,versionN);
								}
							}
						}else {
							// With a matching version name, nothing is shown even when isVisible
							// is true.
							if (isVisible) {
								//不做提示
							}
						}
					}else {
					    // The "latest version" toast appears only when the response has no
					    // "version" key and isVisible is true.
					    if (isVisible) {
                            Util.showTextToast(context, context.getString(R.string.latestVersion));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Util.showTextToast(context, context.getString(R.string.errorFail));
				}
			}
		});

	}
}
