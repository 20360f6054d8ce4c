/*
 * Decodes bitmaps from streams, files and byte arrays, optionally downsampled, and writes a bitmap
 * to a file as PNG or JPEG. The scaled decoders first make a bounds-only pass to read the image
 * size, then decode with a sample size derived from the target.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapFileUtil {
    private static Bitmap decodeStream(InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }

    private static Bitmap decodeStreamSampled(InputStream inputStream, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    private static Bitmap decodeFile(String pathName) {
        return BitmapFactory.decodeFile(pathName);
    }

    private static Bitmap decodeFileScaled(String pathName, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // The sample size is the larger of the two integer ratios. Example: 2000x1500 into 400x400
        // gives 5 and 3, so 5, which the decoder rounds down to the power of two 4. A target of 0
        // throws ArithmeticException; a source smaller than the target gives 0, which the decoder
        // treats as 1.
        int ratioX = options.outWidth / targetWidth;
        int ratioY = options.outHeight / targetHeight;
        int sampleSize = ratioX <= ratioY ? ratioY : ratioX;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(pathName, options);
    }

    private static Bitmap decodeByteArrayScaled(byte[] data, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Same sizing as decodeFileScaled, applied to the byte array.
        int ratioX = options.outWidth / targetWidth;
        int ratioY = options.outHeight / targetHeight;
        int sampleSize = ratioX <= ratioY ? ratioY : ratioX;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        // A null path or bitmap writes nothing. A missing file is created, along with its parent
        // directories, before writing.
        if (path != null && bitmap != null) {
            File file = new File(path);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // Only a lowercase "png" extension selects PNG; anything else, including "PNG", is
                // written as JPEG at quality 100. A name without a dot is compared whole.
                if ("png".equals(file.getName().substring(file.getName().lastIndexOf(".") + 1))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }
            } finally {
                // Closing in finally releases the stream even if compress throws.
                outputStream.close();
            }
        }
    }
}
