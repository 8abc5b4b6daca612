/*
 * Downloads an APK and opens it with the package installer, reusing an earlier download when it
 * still matches. downAPk works out the file name, looks in the app's Download folder, and opens
 * the file found there if the archive reports the requested versionName; otherwise it deletes the
 * file and starts DownloadAsynctask. The task resolves one redirect to learn the real URL and file
 * name, streams the body into the file with an optional progress notification, and calls openApk
 * when the stream ends.
 */
package com.norrono.library.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.norrono.library.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;

public class DLManagerUpdate {
    /**
     * Fallback file name, used when the URL contains no ".apk".
     */
    private static String APKNAME = "appName.apk";

    public static void downAPk(Context context, String appUrl, boolean isVisibleUI, String versionName) {
        String appName = APKNAME;
        if (appUrl.contains(".apk")) {
            // Keeps everything after the last slash, e.g. a URL ending in "/files/app-2.apk" gives
            // "app-2.apk"; any query string after the name is kept as part of it.
            appName = appUrl.substring(appUrl.lastIndexOf("/") + 1, appUrl.length());
        }

        File file = new File(FileUtils.getAppPath() + "/" + "Download" + "/" + appName);
        if (file != null && file.exists()) {

            String apk_path = file.getAbsolutePath();

            PackageManager packageManager = context.getPackageManager();
            // Parses the APK on disk; null means the file is not a readable package, and it is
            // then deleted and downloaded again.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);
            // Version names are compared ignoring case; any mismatch triggers a fresh download.
            if (packageInfo != null && packageInfo.versionName.equalsIgnoreCase(versionName)) {
                openApk(appName, context,versionName);
            }else{

                file.delete();
                downloadApk(context, appUrl, appName, versionName, isVisibleUI);
            }
        } else {
            downloadApk(context, appUrl, appName, versionName, isVisibleUI);
        }
    }

    private static void downloadApk(Context context, String mUrl,
                                    String apkName, String versionName, boolean isVisibleUI) {
        new DownloadAsynctask(context, mUrl, apkName, versionName, isVisibleUI).execute();
    }

    /**
     * Holds the arguments for one download. appName can be replaced in doInBackground after a
     * redirect, and the file that is written and opened then uses the new name.
     */
    private static class DownloadAsynctask extends
            AsyncTask<String, String, String> {
        private String mUrl;
        private Context context;
        private String appName;
        private String versionName;
        private boolean isVisibleUI;

        public DownloadAsynctask(Context context, String mUrl,
                                 String appName, String versionName, boolean isVisibleUI) {
            super();
            this.mUrl = mUrl;
            this.context = context;
            this.appName = appName;
            this.versionName = versionName;
            this.isVisibleUI = isVisibleUI;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String realUrl = mUrl;
                HttpURLConnection conn = NetUtil.buildConnection(mUrl);
                // Redirects are not followed, so that the Location header can be read to learn the
                // final file name.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestProperty(HttpConnPars.REFERER.content, mUrl);
                // Only 301 and 302 are handled, and only one hop; the Location value is used as it
                // stands.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                        || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                    realUrl = conn.getHeaderField(HttpConnPars.LOCATION.content);
                    if (realUrl.contains(".apk")) {
                        appName = realUrl.substring(realUrl.lastIndexOf("/") + 1, realUrl.length());
                    }
                }
                // This probe connection is closed, and the actual download is a second request
                // through HttpTool.getRequestContent to the resolved URL.
                conn.disconnect();
                HttpTool.getRequestContent(context, realUrl,
                        new HttpCallback() {

                            @Override
                            public Object contentReceived(Header[] headers,
                                                          long contentLength, InputStream is) throws Exception {
                                // When there is no stream, or the length is not positive, nothing
                                // is written and nothing is opened.
                                if (is == null || contentLength <= 0) return null;
                                long downloadedLength = 0;
                                int readedSize;
                                byte[] buffer = new byte[10 * 1024];
                                NotificationCompat.Builder mBuilder = null;
                                NotificationManager mNotificationManager = null;
                                int notificationId = 0;
                                if (isVisibleUI) {
                                    mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    mBuilder = new NotificationCompat.Builder(context).setContentTitle(context.getString(R.string.app_name)).setSmallIcon(R.drawable.share_img);
                                    // The URL's hash is used as the notification id, so repeated
                                    // downloads of the same URL update the same notification
                                    // entry.
                                    notificationId = mUrl.hashCode();
                                }

                                // Created after the length check, so an empty response leaves any
                                // earlier file alone; this stream overwrites the file from the
                                // start.
                                FileOutputStream file = new FileOutputStream(FileUtils.getAppPath() + "/" + "Download" + "/" + appName);
                                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                                do {
                                    readedSize = is.read(buffer);
                                    // read returns -1 at end of stream, and a zero-byte read is
                                    // treated as the end too.
                                    if (readedSize <= 0) {
                                        // download finished: close streams and install
                                        is.close();
                                        byteStream.close();
                                        file.close();
                                        if (isVisibleUI)
                                            mNotificationManager.cancel(notificationId);
                                        // The installer is opened only here, after every byte has
                                        // been written and the file has been closed.
                                        openApk(appName, context,versionName);
                                        return null;
                                    }
                                    downloadedLength += readedSize;
                                    if (isVisibleUI) {
                                        // Computed in long before the cast to int, e.g. 2,500,000
                                        // of 10,000,000 bytes gives 25; in int,
                                        // downloadedLength*100 would overflow past about 21 MB.
                                        int progress = (int) (downloadedLength * 100 / contentLength);
                                        mBuilder.setProgress(100, progress, false);
                                        mBuilder.setContentText(progress + "%");
                                        // The notification is posted again after every read of up
                                        // to 10 KB.
                                        mNotificationManager.notify(notificationId, mBuilder.build());
                                    }

                                    file.write(buffer, 0, readedSize);
                                } while (!isCancelled());
                                is.close();
                                byteStream.close();
                                file.close();

                                return null;
                            }
                        });

            } catch (Exception e) {
                // Errors from the redirect probe or from the download are only printed; no
                // callback or notification reports them.
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Starts the installer for the named file in the Download folder; returns false when that file
     * does not exist.
     */
    private static boolean openApk(String appName, Context context,String versionName) {
        File file = new File(FileUtils.getAppPath() + "/" + "Download" + "/" + appName);
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (uri != null) {
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
