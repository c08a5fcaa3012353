/*
 * Robolectric tests of ImageSeries reslicing and of MIPImage's windowed grey and colour rendering.
 * series and received build a fully received one-chunk series from JSON and a sample array. voxel
 * encodes each sample's position so a reslice can be checked sample by sample, and bytes and grays
 * turn rendered bitmaps into byte arrays that can be compared.
 */
package ai.viz.notifier.common.viewer.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ai.viz.notifier.common.viewer.model.results.ImageChunkResult;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageSeriesTest {

    /** A series of one chunk holding every slice, received whole. */
    static ImageSeries series(String colorSpec, int width, int height, int slices) {
        return new Gson().fromJson("{\"color_spec\":\"" + colorSpec + "\",\"orientation\":\"axl\",\"slice_thickness\":0.25,"
                + "\"pixel_shapes\":[{\"first_idx\":0,\"num_slices\":" + slices + ",\"width\":" + width + ",\"height\":" + height + "}],"
                + "\"pixel_spacing\":[{\"first_idx\":0,\"num_slices\":" + slices + ",\"x\":0.4,\"y\":0.5}]}", ImageSeries.class);
    }

    static ImageSeriesData received(ImageSeries series, short[] samples) {
        // The data object is sized from the series first; then the single chunk covering every
        // slice fills it.
        ImageSeriesData data = ImageSeriesData.initWithImageSeries(series);
        ChunkMetaData chunk = new Gson().fromJson("{\"name\":\"chunk_0\",\"start_index\":0,\"chunk_size\":"
                + series.getTotalSliceCount() + "}", ChunkMetaData.class);
        data.updateSeriesData(series, new ImageChunkResult(chunk, samples));
        return data;
    }

    private static short voxel(int x, int y, int z) {
        // Unique while x and y stay below 10, e.g. (3, 2, 1) gives 123.
        return (short) (100 * z + 10 * y + x);
    }

    /** Checks that column c, row r of slice s holds voxel (x, y, z), with {c, r, s} taken from {x, y, z}. */
    private static void assertResliced(ImageSeries series, ImageSeriesData data, int[] axes) {
        int width = series.getPixelShapes()[0].getWidth();
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 3; y++) {
                for (int z = 0; z < 2; z++) {
                    int[] xyz = {x, y, z};
                    // The slice and the position within it come from the same permuted
                    // coordinates, so all 24 voxels are checked in the new layout.
                    short[] slice = series.getImageAtIndex(xyz[axes[2]], data);
                    assertEquals(voxel(x, y, z), slice[xyz[axes[1]] * width + xyz[axes[0]]]);
                }
            }
        }
    }

    @Test
    public void changeOrientationToReslicesTheVolume() {
        // 4 columns (x) by 3 rows (y) by 2 axial slices (z); column spacing 0.4, row 0.5, slices 0.25.
        ImageSeries series = series("grayscale", 4, 3, 2);
        short[] axial = new short[24];
        for (int i = 0; i < 24; i++) {
            // Axial order: i = 17 gives x 1, y 1, z 1, so the sample is 111.
            axial[i] = voxel(i % 4, i / 4 % 3, i / 12);
        }
        // Passes a clone, so axial stays as the original for the final comparison.
        ImageSeriesData data = received(series, axial.clone());

        // Coronal takes its rows from z and its slices from y: 3 slices of 2 rows, thickness from
        // the 0.5 row spacing, aspect 0.25 / 0.4.
        series.changeOrientationTo("cor", data);
        assertEquals(3, series.getTotalSliceCount());
        assertEquals(2, series.getPixelShapes()[0].getHeight());
        assertEquals(0.5f, series.getSliceThickness(), 0);
        assertEquals(0.625f, series.fixAspectRatio(), 1e-6);
        assertResliced(series, data, new int[]{0, 2, 1});

        // Goes straight from coronal to sagittal: 4 slices along x, width 3 along y, and thickness
        // from the 0.4 column spacing.
        series.changeOrientationTo("sag", data);
        assertEquals(4, series.getTotalSliceCount());
        assertEquals(3, series.getPixelShapes()[0].getWidth());
        assertEquals(0.4f, series.getSliceThickness(), 0);
        assertResliced(series, data, new int[]{1, 2, 0});

        series.changeOrientationTo("axl", data);
        assertEquals(2, series.getTotalSliceCount());
        assertEquals(0.25f, series.getSliceThickness(), 0);
        // Returning to axial restores the exact original buffer.
        assertArrayEquals(axial, data.getData());
    }

    /** The bitmap's ARGB_8888 bytes, R, G, B, A per pixel. */
    private static byte[] bytes(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    private static byte[] grays(int... values) {
        byte[] expected = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            // A grey value fills R, G and B with the same byte, and alpha is always opaque.
            Arrays.fill(expected, 4 * i, 4 * i + 3, (byte) values[i]);
            expected[4 * i + 3] = (byte) 0xFF;
        }
        return expected;
    }

    @Test
    public void mipAndWindowLevelGiveThePixelValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSeries series = series("grayscale", 2, 2, 3);
        // Three 2 by 2 slices: {0, 100, 20, -50}, {40, 10, 30, 60} and {10, 5, 70, 0}.
        ImageSeriesData data = received(series, new short[]{0, 100, 20, -50, 40, 10, 30, 60, 10, 5, 70, 0});

        // Window 0..80: 40 -> 127, 10 -> 31, 30 -> 95, 60 -> 191.
        MIPImage slice = new MIPImage(series, 1, 1, activity);
        slice.setWindows(40, 80);
        assertArrayEquals(grays(127, 31, 95, 191), bytes(slice.getImage(data, true)));

        // The slab's maximum per pixel, 40, 100, 70, 60; 100 is above the window.
        MIPImage mip = new MIPImage(series, 0, 3, activity);
        mip.setWindows(40, 80);
        assertArrayEquals(grays(127, 255, 223, 191), bytes(mip.getImage(data, true)));

        // A bone window, 300/1500 (-450..1050), flattens the same slab to dark greys.
        mip.setWindows(300, 1500);
        // Values scale linearly over the window and round down: 40 lies 490 above -450, and 490 /
        // 1500 of 255 is about 83.3, giving 83.
        assertArrayEquals(grays(83, 93, 88, 86), bytes(mip.getImage(data, true)));

        // Colour: R,G then B,0xFF.
        ImageSeries colour = series("rgb", 1, 1, 1);
        Bitmap rgb = new MIPImage(colour, activity).getImage(received(colour, new short[]{0x1234, 0x56FF}), true);
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, (byte) 0xFF}, bytes(rgb));
    }
}
