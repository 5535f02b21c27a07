/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type. The
 * image can come from a rewindable file descriptor, an InputStream or a ByteBuffer. Each public
 * method wraps its source in an OrientationFunction or ImageTypeFunction that runs one parser and
 * then restores the source in a finally block. It passes that function to findFirstOrientation or
 * findFirstImageType, which stop at the first answer other than the -1 or UNKNOWN sentinel.
 * Restoring the source after every attempt is what lets each later parser read the same header
 * bytes from the start.
 */
package com.bumptech.glide.load;

import pool.ByteArrayPool;

import stream.PooledBufferedInputStream;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import buffers.ByteBufferUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Reads orientation and image type metadata from supported parser-backed sources.
 */
public abstract class ImageTypeResolver {
    /**
     * Returns the orientation value represented by the first supported header parser,
     * otherwise -1
     */
    public static int getOrientationFromDescriptor(
            List<ImageHeaderParser> imageHeaderParsers,
            final ParcelFileDescriptorRewinder rewinder,
            final ByteArrayPool byteArrayPool) throws IOException {
        // A fresh stream is opened over the rewound descriptor for every parser, so no buffered
        // bytes carry over from one parser to the next.
        return findFirstOrientation(imageHeaderParsers, new OrientationFunction() {
            @Override
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                // Declared outside the try so the finally can tell whether construction succeeded.
                // If the FileInputStream or the wrapper throws, is stays null and release is
                // skipped.
                PooledBufferedInputStream is = null;
                try {
                    is =
                            new PooledBufferedInputStream(
                                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                                    byteArrayPool);
                    return imageHeaderParser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    // Rewinds again after the parser has read, even when getOrientation throws, so
                    // the next parser starts at the beginning of the descriptor.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Returns the orientation value represented by the first supported header parser,
     * otherwise -1.
     */
    public static int getOrientationFromStream(
            List<ImageHeaderParser> imageHeaderParsers,
            InputStream is,
            ByteArrayPool byteArrayPool
    ) throws IOException {
        // A null stream yields the -1 sentinel without consulting any parser.
        if (is == null) {
            return -1;
        }
        // Streams that cannot mark are wrapped in a pooled buffered stream first, because every
        // parser attempt below is undone with reset().
        if (!is.markSupported()) {
            is = new PooledBufferedInputStream(is, byteArrayPool);
        }

        // The mark limit is 5 * 1024 * 1024 = 5,242,880 bytes. By the InputStream contract, if a
        // parser reads past that many bytes the mark may be invalidated, and the reset in the
        // finally can then throw IOException.
        is.mark(5 * 1024 * 1024);
        // The parameter is reassigned above, so it is not effectively final; the anonymous class
        // can only capture this final copy.
        final InputStream markedIs = is;
        return findFirstOrientation(
                imageHeaderParsers,
                new OrientationFunction() {
                    @Override
                    public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                        try {
                            return imageHeaderParser.getOrientation(markedIs, byteArrayPool);
                        } finally {
                            // Returns to the mark after each parser, even on an exception, so the
                            // next parser sees the same bytes.
                            markedIs.reset();
                        }
                    }
                });
    }

    /**
     * Returns the orientation value represented by the first supported header parser,
     * otherwise -1.
     */
    public static int getOrientationFromBuffer(
            List<ImageHeaderParser> imageHeaderParsers,
            final ByteBuffer buffer,
            final ByteArrayPool byteArrayPool) throws IOException {
        // A null buffer yields -1 without consulting any parser.
        if (buffer == null) {
            return -1;
        }
        return findFirstOrientation(
                imageHeaderParsers,
                new OrientationFunction() {
                    @Override
                    public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                        try {
                            return imageHeaderParser.getOrientation(buffer, byteArrayPool);
                        } finally {
                            // Runs after every parser, even on an exception, so the next attempt
                            // does not begin wherever the previous parser left the buffer.
                            ByteBufferUtils.rewind(buffer);
                        }
                    }
                });
    }

    /**
     * Calls the function once per parser, in list order, and returns the first result other than
     * -1. It returns -1 if every parser returns -1 or the list is empty. An IOException from any
     * attempt ends the search and propagates. For example, results -1, 6, 3 return 6, and the
     * third parser is never called.
     */
    private static int findFirstOrientation(
            List<ImageHeaderParser> imageHeaderParsers,
            OrientationFunction orientationFunction
    ) throws IOException {
        // The size is read once, so the list must not change while the loop runs.
        for (int i = 0, size = imageHeaderParsers.size(); i < size; i++) {
            final ImageHeaderParser parser = imageHeaderParsers.get(i);
            final int orientation = orientationFunction.parse(parser);
            if (orientation != -1) {
                return orientation;
            }
        }

        return -1;
    }

    /**
     * Returns the {@link ImageHeaderParser.ImageType} of the `fileDescriptor` contains supported
     * image, otherwise {@link ImageHeaderParser.ImageType#UNKNOWN}.
     */
    public static ImageHeaderParser.ImageType getImageTypeFromDescriptor(
            List<ImageHeaderParser> imageHeaderParsers,
            final ParcelFileDescriptorRewinder rewinder,
            final ByteArrayPool byteArrayPool
    ) throws IOException {
        // Uses the same open, read, release and rewind cycle per parser as
        // getOrientationFromDescriptor, except that getType is not given the pool.
        return findFirstImageType(
                imageHeaderParsers,
                new ImageTypeFunction() {
                    @Override
                    public ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser)
                            throws IOException {
                        PooledBufferedInputStream is = null;
                        try {
                            is =
                                    new PooledBufferedInputStream(
                                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                                            byteArrayPool);
                            return imageHeaderParser.getType(is);
                        } finally {
                            if (is != null) {
                                is.release();
                            }
                            rewinder.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * Returns the image type of the `is` contains supported image, otherwise
     * {@link ImageHeaderParser.ImageType#UNKNOWN}.
     *
     * @param byteArrayPool The byte array pool used to obtain array for wrapping
     *                        {@link InputStream}s if they aren't already buffered.
     */
    public static ImageHeaderParser.ImageType getImageTypeFromStream(
            List<ImageHeaderParser> imageHeaderParsers,
            InputStream is,
            ByteArrayPool byteArrayPool) throws IOException {
        // A null stream gives UNKNOWN without consulting any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new PooledBufferedInputStream(is, byteArrayPool);
        }

        // Uses the same 5,242,880-byte mark limit and reset-per-parser scheme as
        // getOrientationFromStream.
        is.mark(5 * 1024 * 1024);
        final InputStream markedIs = is;
        return findFirstImageType(
                imageHeaderParsers,
                new ImageTypeFunction() {
                    @Override
                    public ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser)
                            throws IOException {
                        try {
                            return imageHeaderParser.getType(markedIs);
                        } finally {
                            markedIs.reset();
                        }
                    }
                });
    }

    /**
     * Returns the {@link ImageHeaderParser.ImageType} of the `byteBuffer` contains supported
     * image, otherwise {@link ImageHeaderParser.ImageType#UNKNOWN}.
     */
    public static ImageHeaderParser.ImageType getImageTypeFromBuffer(
            List<ImageHeaderParser> imageHeaderParsers, final ByteBuffer buffer
    ) throws IOException {
        // A null buffer gives UNKNOWN without consulting any parser.
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return findFirstImageType(
                imageHeaderParsers,
                new ImageTypeFunction() {
                    @Override
                    public ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser)
                            throws IOException {
                        try {
                            return imageHeaderParser.getType(buffer);
                        } finally {
                            ByteBufferUtils.rewind(buffer);
                        }
                    }
                });
    }

    /**
     * The same first-answer-wins search as findFirstOrientation, with UNKNOWN as the no-answer
     * value. For example, results UNKNOWN then a known type return that type after two calls, and
     * an empty list returns UNKNOWN at once.
     */
    private static ImageHeaderParser.ImageType findFirstImageType(
            List<ImageHeaderParser> imageHeaderParsers,
            ImageTypeFunction imageTypeFunction
    ) throws IOException {
        for (int i = 0, size = imageHeaderParsers.size(); i < size; i++) {
            final ImageHeaderParser parser = imageHeaderParsers.get(i);
            final ImageHeaderParser.ImageType type = imageTypeFunction.parse(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * One parser attempt against a fixed source. Implementations must restore the source position
     * before returning so the next attempt starts fresh; OrientationFunction below follows the
     * same rule.
     */
    private interface ImageTypeFunction {
        ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException;
    }

    private interface OrientationFunction {
        int parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
