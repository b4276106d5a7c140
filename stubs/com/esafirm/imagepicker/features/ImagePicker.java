// Stand-in for the esafirm ImagePicker library (not served by any registry): opens the system
// picker for one image and turns the picked Uri into a file path.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class ImagePicker {

    static final int REQUEST_CODE = 553;

    private static Context appContext;

    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    public ImagePicker single() {
        return this;
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        // The picker asks for images only.
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        // The system picker has its own layout.
        return this;
    }

    public ImagePicker theme(int theme) {
        // The system picker has its own theme.
        return this;
    }

    public void start() {
        // Launches the system content picker, where the library opens its own picker screen.
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null;
    }

    public static Image getFirstImageOrNull(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new Image(uri.getPath());
        }
        // A content Uri is copied to a new cache file to get a path, and a failed copy throws
        // UncheckedIOException; the library's own picker yields file paths.
        File file = new File(appContext.getCacheDir(), "picked_image_" + System.currentTimeMillis());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Image(file.getPath());
    }
}
