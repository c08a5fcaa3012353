/*
 * Holds a series' layout as Gson reads it and turns slice indices into positions in the flat
 * sample buffer. Pixel shapes are consecutive slice ranges. getSizeInBytesBefore sums two bytes a
 * pixel over the slices before an index, and the size, offset and slice-copy methods all build on
 * that sum, with getShortsPerPixel scaling it for colour. changeOrientationTo rewrites the buffer
 * together with the shape, spacing, thickness and orientation fields, so every later lookup
 * follows the new layout.
 */
package ai.viz.notifier.common.viewer.model;

import ai.viz.notifier.common.models.Orientation;
import ai.viz.notifier.common.models.PixelShape;
import ai.viz.notifier.common.models.PixelSpacing;
import ai.viz.notifier.common.models.WindowPreset;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Describes one image series: its slices' pixel shapes and spacing, colour spec, orientation and
 * how it is split into chunks. Samples live in ImageSeriesData's flat buffer, slice after slice:
 * one short per pixel for grayscale, two shorts per pixel (R,G then B,0xFF) for other colour specs.
 * Pixel spacing and slice thickness share one unit, the one the JSON uses.
 */
public class ImageSeries {

    public enum ColorSpecType {
        GRAYSCALE, RGB;

        /**
         * "grayscale" in any case gives GRAYSCALE; anything else, null included, takes the RGB path.
         */
        public static ColorSpecType getColorSpecType(String colorSpec) {
            return GRAYSCALE.name().equalsIgnoreCase(colorSpec) ? GRAYSCALE : RGB;
        }
    }

    @SerializedName("color_spec")
    private String colorSpec;

    /**
     * Consecutive slice ranges (first_idx, num_slices) and their width and height.
     */
    @SerializedName("pixel_shapes")
    private PixelShape[] pixelShapes;

    /**
     * Column (x) and row (y) spacing of the slices, by the same ranges as pixelShapes.
     */
    @SerializedName("pixel_spacing")
    private PixelSpacing[] pixelSpacing;

    @SerializedName("slice_thickness")
    private float sliceThickness;

    /**
     * "axl", "cor" or "sag", see Orientation.
     */
    private String orientation;

    /**
     * True when slice order runs upwards, so reformatted views come out upside down.
     */
    @SerializedName("is_flipped")
    private boolean flipped;

    @SerializedName("default_preset")
    private WindowPreset defaultPreset;

    @SerializedName("chunks_metadata")
    private ChunksMetadata chunksMetadata;

    public String getColorSpec() {
        return colorSpec;
    }

    public ChunksMetadata getChunksMetadata() {
        return chunksMetadata;
    }

    public PixelShape[] getPixelShapes() {
        return pixelShapes;
    }

    public WindowPreset getDefaultPreset() {
        return defaultPreset;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public float getSliceThickness() {
        return sliceThickness;
    }

    public void setSliceThickness(float sliceThickness) {
        this.sliceThickness = sliceThickness;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * Adds up every range's num_slices without looking at first_idx; if pixel_shapes was absent
     * from the JSON, this throws.
     */
    public int getTotalSliceCount() {
        int count = 0;
        for (PixelShape pixelShape : pixelShapes) {
            count += pixelShape.getNumSlices();
        }
        return count;
    }

    /**
     * The shape of the range that holds the slice; slices past the last range take the last shape.
     */
    public PixelShape getPixelShapeForImage(int index) {
        // Starting from the first range means an index below every first_idx still gets a shape,
        // while an empty array throws here. The loop keeps the last range, in array order, whose
        // first_idx is at most the index: with ranges at 0 and 10, slice 12 gets the second and
        // slice 9 the first.
        PixelShape result = pixelShapes[0];
        for (PixelShape pixelShape : pixelShapes) {
            if (pixelShape.getFirstIndex() <= index) {
                result = pixelShape;
            }
        }
        return result;
    }

    /**
     * Two bytes per pixel for every slice, whatever the colour spec: the size of the flat buffer in
     * bytes (grayscale, one short a pixel) or in shorts (RGB, two shorts a pixel).
     */
    public long getSizeOnFileSystemInBytes() {
        return getSizeInBytesBefore(getTotalSliceCount());
    }

    public long getSizeOnFileSystemInBytes(ChunkMetaData chunkMetaData) {
        // Takes the chunk's slices, start_index up to start_index + chunk_size - 1, as a
        // difference of two prefix sums, so a chunk that spans two ranges is sized with each
        // range's own width and height.
        return getSizeInBytesBefore(chunkMetaData.getStartIndex() + chunkMetaData.getChunkSize())
                - getSizeInBytesBefore(chunkMetaData.getStartIndex());
    }

    /**
     * Offset, in shorts, of the slice's first sample in the flat buffer.
     */
    public int getDataStartIndexForImage(int sliceIndex) {
        // Bytes divided by two is the pixel count before the slice, and times shorts per pixel
        // gives the offset in shorts. Slice 1 of 4 by 3 slices follows 24 bytes, so its offset is
        // 12 in grayscale and 24 in RGB. The long is narrowed to int.
        return (int) (getSizeInBytesBefore(sliceIndex) / 2 * getShortsPerPixel());
    }

    /**
     * A copy of the slice's samples.
     */
    public short[] getImageAtIndex(int sliceIndex, ImageSeriesData data) {
        final PixelShape pixelShape = getPixelShapeForImage(sliceIndex);
        final int start = getDataStartIndexForImage(sliceIndex);
        // Arrays.copyOfRange throws if start lies past the buffer and zero-fills wherever the end
        // does.
        return Arrays.copyOfRange(data.getData(), start,
                start + pixelShape.getWidth() * pixelShape.getHeight() * getShortsPerPixel());
    }

    /**
     * Height over width of a pixel in the current orientation. Below 1 the viewer squeezes the
     * bitmap's height to match.
     */
    public float fixAspectRatio() {
        // Only the first spacing range is read. After reslicing to coronal from 0.4 by 0.5 axial
        // pixels with 0.25 slices, this gives 0.25 / 0.4 = 0.625.
        return pixelSpacing[0].getY() / pixelSpacing[0].getX();
    }

    /**
     * Re-slices the received volume in place so that its slices, pixel shape, spacing and slice
     * thickness are those of the requested orientation. Needs a single pixel shape and the whole
     * series. Axial slices are rows y by columns x, coronal ones rows z by columns x, sagittal ones
     * rows z by columns y, with z running in slice order of the axial series.
     */
    public void changeOrientationTo(String orientationCode, ImageSeriesData data) {
        if (orientationCode.equals(orientation)) {
            return;
        }
        final int[] from = getVolumeAxes(orientation);
        final int[] to = getVolumeAxes(orientationCode);
        // Current columns, rows and slices, and their spacing.
        final int[] dims = {pixelShapes[0].getWidth(), pixelShapes[0].getHeight(), getTotalSliceCount()};
        final float[] spacing = {pixelSpacing[0].getX(), pixelSpacing[0].getY(), sliceThickness};
        // Size and spacing along the volume axes x, y, z.
        final int[] size = new int[3];
        final float[] step = new float[3];
        // Puts each current axis's length and spacing on the volume axis it runs along. Axial 4 by
        // 3 by 2 with spacing 0.4, 0.5 and 0.25 gives size {4, 3, 2} and step {0.4, 0.5, 0.25}.
        for (int axis = 0; axis < 3; axis++) {
            size[from[axis]] = dims[axis];
            step[from[axis]] = spacing[axis];
        }

        final short[] samples = data.getData();
        // Writes go into the live buffer in target order, so reads come from a copy; reading the
        // live array would pick up samples that were already overwritten.
        final short[] source = samples.clone();
        final int[] voxel = new int[3];
        int target = 0;
        // Walks the target slice by slice, row by row, column by column, so target advances
        // without gaps, and reads each voxel at its place in the current layout. Axial to coronal
        // gives 3 slices of 2 rows by 4 columns.
        for (int slice = 0; slice < size[to[2]]; slice++) {
            voxel[to[2]] = slice;
            for (int row = 0; row < size[to[1]]; row++) {
                voxel[to[1]] = row;
                for (int column = 0; column < size[to[0]]; column++) {
                    voxel[to[0]] = column;
                    samples[target++] = source[(voxel[from[2]] * dims[1] + voxel[from[1]]) * dims[0] + voxel[from[0]]];
                }
            }
        }

        // One range covers all the new slices, with width from the new column axis and height from
        // the new row axis. Spacing and thickness follow the same axes, so coronal gets thickness
        // 0.5 and row spacing 0.25.
        pixelShapes = new PixelShape[]{new PixelShape(0, size[to[2]], size[to[0]], size[to[1]])};
        pixelSpacing = new PixelSpacing[]{new PixelSpacing(0, size[to[2]], step[to[0]], step[to[1]])};
        sliceThickness = step[to[2]];
        orientation = orientationCode;
    }

    /**
     * The volume axes (0 = x, 1 = y, 2 = z) along an orientation's columns, rows and slices.
     */
    private static int[] getVolumeAxes(String orientationCode) {
        switch (Orientation.getOrientation(orientationCode)) {
            case CORONAL:
                return new int[]{0, 2, 1};
            case SAGITTAL:
                return new int[]{1, 2, 0};
            // Axial, and every other value Orientation.getOrientation returns, keeps the identity
            // mapping.
            default:
                return new int[]{0, 1, 2};
        }
    }

    private int getShortsPerPixel() {
        return ColorSpecType.getColorSpecType(colorSpec) == ColorSpecType.GRAYSCALE ? 1 : 2;
    }

    /**
     * Two bytes per pixel over the slices before sliceIndex.
     */
    private long getSizeInBytesBefore(int sliceIndex) {
        long size = 0;
        for (PixelShape pixelShape : pixelShapes) {
            // Clamps each range's share to between 0 and num_slices. With ranges 0..9 and 10..14,
            // index 12 counts 10 and 2 slices; a range lying wholly past the index counts 0.
            final int slices = Math.max(0, Math.min(sliceIndex - pixelShape.getFirstIndex(), pixelShape.getNumSlices()));
            // 2L makes the product long, so large volumes do not overflow int.
            size += 2L * slices * pixelShape.getWidth() * pixelShape.getHeight();
        }
        return size;
    }
}
