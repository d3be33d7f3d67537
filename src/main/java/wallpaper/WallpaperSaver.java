/*
 * The bytes are only checked to decode as an image and are then written unchanged; save returns
 * false for undecodable data or for any exception while writing.
 */
package wallpaper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves the game's JPEG among the player's pictures: through MediaStore from API 29, in the public
 * Pictures folder before.
 */
public class WallpaperSaver {
    public static boolean save(byte[] bytes, Context context) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only decoding reads the image header without allocating pixels, and undecodable
        // data leaves the width or height not positive.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        // The millisecond timestamp gives each save its own file name.
        String name = "wallpaper_" + System.currentTimeMillis() + ".jpg";
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // RELATIVE_PATH places the file in the shared Pictures folder, and from API 29
                // this needs no storage permission, matching PermissionChecker.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    out.write(bytes);
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // A false result from mkdirs is ignored; if the folder can't be made, opening the
                // file throws and save returns false.
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                    out.write(bytes);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
