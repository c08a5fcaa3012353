/*
 * Loads one chunk of an image series from a zipped raw resource and decodes it into 16-bit samples
 * for rendering. The constructor opens the zip and positions it at its first entry. getNextChunk
 * wraps readData in a Flowable that runs on the IO scheduler when subscribed. readData picks the
 * grayscale or RGB decoder from the series color spec. Each decoder pulls exact per-image byte
 * counts through readChunk and getSingleImageSizeRetrievedInBytes, and readData then closes the
 * stream, so a task yields pixel data once.
 */
package ai.viz.notifier.demo.viewer.repository;

import ai.viz.notifier.common.models.PixelShape;
import ai.viz.notifier.common.utils.VizLogger;
import ai.viz.notifier.common.viewer.model.ChunkMetaData;
import ai.viz.notifier.common.viewer.model.ImageSeries;
import ai.viz.notifier.common.viewer.model.results.ImageChunkResult;
import ai.viz.notifier.demo.VizDemoApplication;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * 从 raw 资源中的 zip 文件读取 ImageSeries 的单个数据块。
 * 工作流：{@link #getNextChunk()}
 */
public class ImageSeriesChunkTask {

    /**
     * 此块的元数据
     */
    private ChunkMetaData chunkMetaData;

    /**
     * 图像的目标 ImageSeries（可视卷体）
     */
    private ImageSeries imageSeries;

    /**
     * 块数据的输入流
     */
    private InputStream dataStream;

    /**
     * 输出流，读取结束后关闭
     */
    private OutputStream outputStream;


    /**
     * The stream is opened here, not at subscription, so a missing resource fails in the
     * constructor, while a zip read error leaves a null stream.
     */
    public ImageSeriesChunkTask(ChunkMetaData chunkMetaData, ImageSeries imageSeries, String assetName) {

        this.chunkMetaData = chunkMetaData;
        this.imageSeries = imageSeries;
        this.dataStream = getDataStreamFromChunk(chunkMetaData, assetName);
    }

    private InputStream getDataStreamFromChunk(ChunkMetaData chunkMetaData, String assetName) {
        // The raw resource name is the asset name and the chunk name joined by an underscore, e.g.
        // asset "ct" and chunk "c0" give "ct_c0".
        String zipName = assetName + "_" + chunkMetaData.getName();
        Context ctx = VizDemoApplication.getAppContext();
        // getIdentifier returns 0 when no raw resource has that name, and openRawResource then
        // throws Resources.NotFoundException out of the constructor.
        int chunkResourceId = ctx.getResources().getIdentifier(zipName, "raw", ctx.getPackageName());
        ZipInputStream zipInputStream = new ZipInputStream(ctx.getResources().openRawResource(chunkResourceId));

        try {
            // 取出zip中的目标文件(默认zip只含有一个目标文件, 而非文件夹)
            zipInputStream.getNextEntry();
            return zipInputStream;
        } catch (IOException e) {
            e.printStackTrace();
            // A null stream makes readData fail with a NullPointerException, which it catches and
            // reports as a null pixel array.
            return null;
        }

    }

    /**
     * 创建表示块加载作业的 observable
     */
    public Flowable<ImageChunkResult> getNextChunk() {
        // fromCallable defers readData until subscription. Because readData closes and nulls the
        // stream, a second subscription produces a null pixel array.
        return Flowable.fromCallable(() -> new ImageChunkResult(chunkMetaData, readData()))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 读取并组装数据数组，以便在 OpenGL 线程中使用。
     *
     * @return 成功时为像素数据，null 表示错误/无数据。
     */
    private short[] readData() {
        try {
            // The color spec is checked again in getSingleImageSizeRetrievedInBytes, and both
            // checks read the same series, so the byte counts always match the decoder chosen
            // here.
            short[] pixelData = (ImageSeries.ColorSpecType.getColorSpecType(imageSeries.getColorSpec()) == ImageSeries.ColorSpecType.GRAYSCALE)
                    ? reconstructGrayscaleData(imageSeries, dataStream)
                    : reconstructRGBData(imageSeries, dataStream);
            // Leftover bytes mean the entry holds more data than the pixel shapes account for;
            // this only warns and still returns the decoded data.
            if (dataStream.available() != 0) {
                VizLogger.w(getClass(), "Some data was not consumed from the series data response.");
            }

            return pixelData;
        } catch (Exception exception) {
            // IO 与数据问题
            VizLogger.e(getClass(), "Received bad data for series", exception);
            // Any failure, including a truncated stream reported by readChunk, yields null, and
            // the caller receives that null inside the ImageChunkResult.
            return null;
        } finally {
            // Closing runs after both success and failure, and nulling the field prevents a second
            // close.
            try {
                if (dataStream != null) {
                    dataStream.close();
                    dataStream = null;
                }

                if(outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            } catch (IOException e) {
                // Nothing to do..
            }
        }
    }

    /**
     * 从RGB流中重建rgb数据：每 3 个字节生成 2 个 short。
     *
     * @param imageSeries 给出 pixelShape 和计算空间的图像系列
     * @param dataStream  数据流
     * @return 重建后的数据
     * @throws IOException 如果无法读取流或数据不完整
     */
    private short[] reconstructRGBData(ImageSeries imageSeries, InputStream dataStream) throws IOException {
        int numberOfImagesInChunk = chunkMetaData.getChunkSize();
        // outputSampleIndex runs across all images in the chunk, so their samples are packed back
        // to back in this one array.
        short[] normalizedData = new short[(int) imageSeries.getSizeOnFileSystemInBytes(chunkMetaData)];
        int outputSampleIndex = 0;
        byte[] individualSampleBuffer;

        for (int currentImageIndex = 0; currentImageIndex < numberOfImagesInChunk; currentImageIndex++) {
            // size = 3 * width * height
            int inputImageBytesRetrieved = getSingleImageSizeRetrievedInBytes(currentImageIndex, imageSeries);
            individualSampleBuffer = readChunk(dataStream, inputImageBytesRetrieved);

            // Bytes are taken in triples (a, b, c) that give two shorts, (a << 8) + b and (c << 8)
            // + 255; e.g. 0x12, 0x34, 0x56 give 0x1234 and 0x56FF. The triples line up because
            // each image holds 3 * width * height bytes.
            for (int currentByte = 0; currentByte < inputImageBytesRetrieved; currentByte++) {
                switch (currentByte % 3) {
                    case 0:
                        // The index is not advanced here, so that case 1 adds the low byte to this
                        // same sample.
                        normalizedData[outputSampleIndex] = (short) ((individualSampleBuffer[currentByte] & 0xff) << 8);
                        break;
                    case 1:
                        normalizedData[outputSampleIndex] += individualSampleBuffer[currentByte] & 0xff;
                        outputSampleIndex++;
                        break;
                    case 2:
                        // The second sample of each triple always has 255 as its low byte.
                        normalizedData[outputSampleIndex] = (short) (((individualSampleBuffer[currentByte] & 0xff) << 8) + 255);
                        outputSampleIndex++;
                        break;
                    default:
                        break; // Never
                }
            }
        }

        return normalizedData;
    }

    /**
     * 从灰度流中重建数据。流中先是块内所有图像的高字节，
     * 然后是所有图像的低字节；每个样本为 (高字节 << 8) + 低字节 - 1024。
     *
     * @param imageSeries 给出 pixelShape 和计算空间的图像系列
     * @param dataStream  数据流
     * @return 灰度数据
     * @throws IOException 如果无法读取流或数据不完整
     */
    private short[] reconstructGrayscaleData(ImageSeries imageSeries, InputStream dataStream) throws IOException {
        byte[] currentChunkBuffer;
        int numberOfImagesInChunk = chunkMetaData.getChunkSize();
        // The output holds one short for every two input bytes, and its length comes from the
        // series' on-disk size for this chunk.
        short[] normalizedData = new short[(int) (imageSeries.getSizeOnFileSystemInBytes(chunkMetaData) / 2)];
        int arrayStartIndex = 0;
        int imageCurrentSize;

        // 每个系列切片高字节赋值
        for (int currentImageIndex = 0; currentImageIndex < numberOfImagesInChunk; currentImageIndex++) {
            // First pass: each image supplies width * height high bytes, written to the slots that
            // follow the previous image's slots.
            int imageSize = getSingleImageSizeRetrievedInBytes(currentImageIndex, imageSeries) / 2;
            int index;
            currentChunkBuffer = readChunk(dataStream, imageSize);

            for (index = 0; index < currentChunkBuffer.length; index++) {
                // The cast to short discards the sign-extended upper bits of the byte, so only
                // bits 8 to 15 remain.
                normalizedData[arrayStartIndex + index] = (short) (currentChunkBuffer[index] << 8);
            }
            arrayStartIndex += index;
        }

        // Reset so that the second pass visits the same slots in the same per-image order.
        arrayStartIndex = 0;

        // 每个系列切片低字节赋值
        for (int currentImageIndex = 0; currentImageIndex < numberOfImagesInChunk; currentImageIndex++) {
            imageCurrentSize = getSingleImageSizeRetrievedInBytes(currentImageIndex, imageSeries) / 2;
            int index;
            currentChunkBuffer = readChunk(dataStream, imageCurrentSize);
            for (index = 0; index < currentChunkBuffer.length; index++) {
                // The low byte is added unsigned, with the 1024 offset applied; e.g. high 0x05 and
                // low 0x10 give 1280 + 16 - 1024 = 272.
                normalizedData[arrayStartIndex + index] += (currentChunkBuffer[index] & 0xff) - 1024;
            }
            arrayStartIndex += index;
        }

        return normalizedData;
    }

    /**
     * 从流中读取指定大小的数据块
     *
     * @param dataStream 数据流
     * @param sizeToRead 大小（字节）
     * @return 字节块。
     * @throws IOException 如果流提前结束。
     */
    private byte[] readChunk(InputStream dataStream, int sizeToRead) throws IOException {
        byte[] buffer = new byte[sizeToRead];
        int totalBytesRead;
        int bytesRead;

        // InputStream.read may return fewer bytes than requested, so the loop repeats until the
        // buffer is full. A size of 0 returns an empty array without reading.
        for (totalBytesRead = 0; totalBytesRead < sizeToRead; ) {
            // 从流中读取一些字节
            bytesRead = dataStream.read(buffer, totalBytesRead, sizeToRead - totalBytesRead);
            if (bytesRead == -1) {
                throw new IOException("Failed to read chunk, data problem.");
            }
            totalBytesRead += bytesRead;
        }
        return buffer;
    }

    /**
     * 获取系列中单个图像的字节大小：
     * 灰度每像素 2 字节，其他每像素 3 字节。
     * @param currentImageIndex The number of image requested, can be 0
     * @return 这个图像的大小。
     */
    private int getSingleImageSizeRetrievedInBytes(int currentImageIndex, ImageSeries imageSeries) {
        int inputImageBytesRetrieved;
        // Shapes are looked up for each image, so images in one chunk may differ in size; e.g. a
        // 4x3 grayscale image gives 4 * 3 * 2 = 24 bytes.
        PixelShape pixelShape = imageSeries.getPixelShapeForImage(currentImageIndex);

        if (ImageSeries.ColorSpecType.getColorSpecType(imageSeries.getColorSpec()) == ImageSeries.ColorSpecType.GRAYSCALE) {
            inputImageBytesRetrieved = pixelShape.getHeight() * pixelShape.getWidth() * 2;

        } else {
            inputImageBytesRetrieved = pixelShape.getHeight() * pixelShape.getWidth() * 3;
        }

        return inputImageBytesRetrieved;
    }

}
