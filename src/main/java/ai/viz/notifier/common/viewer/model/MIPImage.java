package ai.viz.notifier.common.viewer.model;

import ai.viz.notifier.common.models.PixelShape;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Turns the loaded samples of an image series into an ARGB_8888 Bitmap for one slice or for a
 * range of slices. getImage checks that the start slice is loaded unless told to skip that check.
 * With a slice count of one it reads that slice. Otherwise it builds a maximum intensity
 * projection over sliceCount consecutive slices. Grayscale data is then windowed to 0–255 using
 * the stored center and width, while other color types are split into bytes. The bitmap is sized
 * from the series' pixel shape for the current slice.
 */
public class MIPImage implements Serializable {
    private int windowCenter;
    private int windowWidth;

    private final ImageSeries imageSeries;
    private int sliceIndex;
    private int sliceCount;
    private float maxScreenSizeDp;
    private float screenDensity;

    public MIPImage(final ImageSeries imageSeries, final Activity activity) {
        this(imageSeries, 0, 1, activity);
    }

    /**
     * Reads the display size here, so an Activity is needed at construction. For example, 1080
     * pixels wide at density 3.0 gives maxScreenSizeDp of 360.
     */
    public MIPImage(final ImageSeries imageSeries, int index, int sliceCount, final Activity activity) {
        this.imageSeries = imageSeries;
        this.sliceIndex = index;
        this.sliceCount = sliceCount;
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenDensity = activity.getResources().getDisplayMetrics().density;
        maxScreenSizeDp = displayMetrics.widthPixels / screenDensity;
    }

    public void setSliceIndex(final int sliceIndex) {
        this.sliceIndex = sliceIndex;
    }

    public void setSliceCount(final int sliceCount) {
        this.sliceCount = sliceCount;
    }

    public void setWindows(int windowCenter, int windowWidth) {
        this.windowCenter = windowCenter;
        this.windowWidth = windowWidth;
    }

    public int getWindowCenter() {
        return windowCenter;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getSliceCount() {
        return sliceCount;
    }

    public Bitmap getImage(ImageSeriesData imageSeriesData, final boolean allSlicesShown) {
        // Only the start slice is checked, and skipping the check when all slices are shown means
        // no null is returned for an unloaded slice.
        if (!allSlicesShown && !imageSeriesData.existImage(sliceIndex)) {
            return null;
        }
        short[] data;
        if (sliceCount == 1) {
            data = imageSeries.getImageAtIndex(sliceIndex, imageSeriesData);
        } else {
            data = generateMIP(imageSeriesData);
        }

        final byte[] buf;
        if (ImageSeries.ColorSpecType.getColorSpecType(imageSeries.getColorSpec()) ==
                ImageSeries.ColorSpecType.GRAYSCALE) {
            buf = transformGrayscaleData(data, windowCenter, windowWidth);
        } else {
            buf = transformRGBData(data);
        }
        return getScaledBitmap(buf);
    }

    private Bitmap getScaledBitmap(byte[] buf) {
        final PixelShape pixelShapeForImage = imageSeries.getPixelShapeForImage(sliceIndex);
        final Bitmap sourceBmp = Bitmap.createBitmap(pixelShapeForImage.getWidth(),
                pixelShapeForImage.getHeight(), Bitmap.Config.ARGB_8888);
        sourceBmp.copyPixelsFromBuffer(ByteBuffer.wrap(buf));
        final Canvas canvas = new Canvas(sourceBmp);
        canvas.drawBitmap(sourceBmp, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return sourceBmp;
    }

    /**
     * Starts from a copy of slice sliceIndex, so raising values never writes into the array
     * returned for that slice. Each pixel then keeps the largest value across the next sliceCount
     * minus one slices. For example, values 10, 40 and 25 give 40. The comparison uses signed
     * shorts.
     */
    private short[] generateMIP(ImageSeriesData imageSeriesData) {
        short[] image = imageSeries.getImageAtIndex(sliceIndex, imageSeriesData);
        final int length = image.length;
        short[] mipData = Arrays.copyOf(image, length);
        for (int i = 1; i < sliceCount; i++) {
            image = imageSeries.getImageAtIndex(sliceIndex + i, imageSeriesData);
            for (int j = 0; j < length; j++) {
                if (image[j] > mipData[j]) {
                    mipData[j] = image[j];
                }
            }
        }
        return mipData;
    }

    private byte[] transformGrayscaleData(short[] data, int windowCenter, int windowWidth) {
        final byte[] buf = new byte[data.length * 4];
        // windowWidth / 2 is integer division done before widening, so a width of 81 gives half =
        // 40.
        final double half = windowWidth / 2;
        final double minValue = windowCenter - half;
        final double maxValue = windowCenter + half;
        final double multiplier = 255 / (double) windowWidth;
        short normalizeValue;
        byte normalizedByteValue;
        // For center 40 and width 80, min is 0, max is 80 and the multiplier is 3.1875, so a
        // sample of 20 becomes 63 and a sample of 90 becomes 255. A width of 0 sends values below
        // the center to 0 and values above it to 255.
        for (int i = 0, j = 0; i < data.length; i ++) {
            if (data[i] < minValue) {
                normalizeValue = 0;
            } else if (data[i] > maxValue) {
                normalizeValue = 255;
            } else {
                normalizeValue = (short) ((data[i] - minValue) * multiplier);
            }
            normalizedByteValue = (byte) normalizeValue;
            // Each pixel takes four bytes: the same gray value three times, then an opaque alpha
            // of 0xFF.
            buf[j++] = normalizedByteValue;
            buf[j++] = normalizedByteValue;
            buf[j++] = normalizedByteValue;
            buf[j++] = (byte) 0xFF;
        }
        return buf;
    }

    private byte[] transformRGBData(short[] data) {
        final byte[] buf = new byte[data.length * 2];
        // j is recomputed as i * 2 after i advances, and each short is written high byte first, so
        // 0x12AB becomes 0x12 and then 0xAB.
        for (int i = 0, j = 0; i < data.length; i ++, j = i * 2) {
            buf[j] = (byte)(data[i] >> 8);
            buf[j + 1] = (byte)data[i];
        }
        return buf;
    }
}
