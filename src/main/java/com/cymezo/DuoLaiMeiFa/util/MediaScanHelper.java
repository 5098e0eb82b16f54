/*
 * Connects to the media scanner as soon as it is constructed, scans the one stored path once
 * connected, and disconnects when that scan completes.
 */
package com.cymezo.DuoLaiMeiFa.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
    final String filePath;
    final Context context;
    MediaScannerConnection connection;

    MediaScanHelper(Context ctx, String filePath) {
        this.context = ctx;
        this.filePath = filePath;
        connection = null;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // scanFile needs an established connection, which is why the scan waits for this callback.
        connection.scanFile(filePath, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }

}
