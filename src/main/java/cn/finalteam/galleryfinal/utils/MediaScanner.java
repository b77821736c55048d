package cn.finalteam.galleryfinal.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Adds a new file to the MediaStore so galleries list it. Requests made before the scanner service
 * is connected are held and sent once it connects.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection connection;
    private String pendingPath;
    private String pendingMimeType;

    public MediaScanner(Context context) {
        connection = new MediaScannerConnection(context, this);
    }

    public void scanFile(String path, String mimeType) {
        if (connection.isConnected()) {
            connection.scanFile(path, mimeType);
        } else {
            pendingPath = path;
            pendingMimeType = mimeType;
            connection.connect();
        }
    }

    @Override
    public void onMediaScannerConnected() {
        if (pendingPath != null) {
            connection.scanFile(pendingPath, pendingMimeType);
            pendingPath = null;
            pendingMimeType = null;
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }

    public void release() {
        if (connection.isConnected()) {
            connection.disconnect();
        }
    }
}
