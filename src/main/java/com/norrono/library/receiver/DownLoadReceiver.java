/*
 * Broadcast receiver that takes the DownloadManager download id from the intent and compares it
 * with the id stored under key "app" in the "downloadapp" preferences. On a match it asks
 * DownloadManager for the downloaded file's Uri and, if there is one, opens it with the package
 * installer.
 */
package com.norrono.library.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class DownLoadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1 and a missing preference gives 0, so when neither is present
        // the ids differ and nothing is installed.
        long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences sPreferences = context.getSharedPreferences("downloadapp", Context.MODE_PRIVATE);
        long refernece = sPreferences.getLong("app", 0);
        if (refernece == myDwonloadID) {
            DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Intent install = new Intent(Intent.ACTION_VIEW);
            Uri downloadFileUri = dManager.getUriForDownloadedFile(myDwonloadID);
            if (downloadFileUri == null) {
                // The download failed or was cancelled: there is no file to install.
                return;
            }
            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the activity is started from the receiver's Context, not
            // from an Activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }
}
