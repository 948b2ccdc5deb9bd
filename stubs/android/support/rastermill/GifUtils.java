package android.support.rastermill;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for rastermill's file helper: whether a file is a GIF, by its "GIF8" header.
 */
public final class GifUtils {

    private GifUtils() {
    }

    public static boolean isGif(Context context, File file) {
        byte[] header = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read(header) == 4 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8';
        } catch (IOException e) {
            return false;
        }
    }
}
