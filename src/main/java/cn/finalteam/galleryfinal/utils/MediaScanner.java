package cn.finalteam.galleryfinal.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a new file to the MediaStore so galleries list it. Requests made before the scanner service
 * is connected are held and sent once it connects.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection connection;
    private String pendingPath;
    private String pendingMimeType;
    private final List<String[]> queued = new ArrayList<>();

    public MediaScanner(Context context) {
        connection = new MediaScannerConnection(context, this);
    }

    public void scanFile(String path, String mimeType) {
        if (connection.isConnected()) {
            connection.scanFile(path, mimeType);
        } else {
            if (pendingPath != null) {
                queued.add(new String[]{pendingPath, pendingMimeType});
            }
            pendingPath = path;
            pendingMimeType = mimeType;
            connection.connect();
        }
    }

    @Override
    public void onMediaScannerConnected() {
        for (String[] item : queued) {
            connection.scanFile(item[0], item[1]);
        }
        queued.clear();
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
        if (connection.isConnected() || pendingPath != null) {
            connection.disconnect();
        }
    }
}
