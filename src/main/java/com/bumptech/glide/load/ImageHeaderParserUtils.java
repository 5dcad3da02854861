/*
 * Runs an ordered list of ImageHeaderParser instances over one image source and returns the first
 * definite answer, either an orientation or an ImageType. Each public overload wraps its source
 * (an InputStream, a ByteBuffer or a ParcelFileDescriptorRewinder) in a TypeReader or
 * OrientationReader callback. The callback asks one parser and then puts the source back at its
 * start. getTypeInternal and getOrientationInternal only loop and stop at the first known result,
 * so every parser reads the same bytes from the beginning.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class ImageHeaderParserUtils {

  /**
   * Returns -1 for a null stream or when no parser gives a value; otherwise it returns the first
   * value that is not -1.
   */
  public static int getOrientation(
      List<ImageHeaderParser> parsers,
      final InputStream is,
      final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return -1;
    }

    // Streams without mark support are wrapped so they can be reset for each parser.
    final InputStream markableStream =
        !is.markSupported() ? new RecyclableBufferedInputStream(is, byteArrayPool) : is;
    // Parsers must stay within this read limit for reset to be guaranteed; reading past it can
    // make reset throw IOException.
    markableStream.mark(5242880);

    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markableStream, byteArrayPool);
            } finally {
              // Reset sits in finally so the next parser starts at the mark even when this one
              // throws.
              markableStream.reset();
            }
          }
        });
  }

  public static int getOrientation(
      List<ImageHeaderParser> parsers,
      final ByteBuffer byteBuffer,
      final ArrayPool byteArrayPool)
      throws IOException {
    if (byteBuffer == null) {
      return -1;
    }
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(byteBuffer, byteArrayPool);
            } finally {
              // Rewinding in finally readies the buffer for the next parser whether or not this
              // one threw.
              ByteBufferUtil.rewind(byteBuffer);
            }
          }
        });
  }

  /**
   * There is no null check here; an empty parser list returns -1 without ever touching the
   * rewinder.
   */
  public static int getOrientation(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream pooledInputStream = null;
            try {
              // rewindAndGet runs before the stream is wrapped, so each parser gets a fresh pooled
              // stream over the descriptor.
              pooledInputStream =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(
                          parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                      byteArrayPool);
              return parser.getOrientation(pooledInputStream, byteArrayPool);
            } finally {
              if (pooledInputStream != null) {
                // release hands the pooled buffer back; pooledInputStream is still null if opening
                // threw, hence the check.
                pooledInputStream.release();
              }
              // Rewinding again leaves the descriptor ready for the next parser or for the caller.
              parcelFileDescriptorRewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Same flow as the stream getOrientation, but the fallback is ImageType.UNKNOWN and
   * parser.getType takes no pool.
   */
  public static ImageType getType(
      List<ImageHeaderParser> parsers,
      final InputStream is,
      final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageType.UNKNOWN;
    }

    // Streams without mark support are wrapped so they can be reset for each parser.
    final InputStream markableStream =
        !is.markSupported() ? new RecyclableBufferedInputStream(is, byteArrayPool) : is;
    markableStream.mark(5242880);

    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markableStream);
            } finally {
              markableStream.reset();
            }
          }
        });
  }

  public static ImageType getType(
      List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer)
      throws IOException {
    if (byteBuffer == null) {
      return ImageType.UNKNOWN;
    }
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(byteBuffer);
            } finally {
              ByteBufferUtil.rewind(byteBuffer);
            }
          }
        });
  }

  public static ImageType getType(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream pooledInputStream = null;
            try {
              pooledInputStream =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(
                          parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                      byteArrayPool);
              return parser.getType(pooledInputStream);
            } finally {
              if (pooledInputStream != null) {
                pooledInputStream.release();
              }
              parcelFileDescriptorRewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Parsers are asked in list order, so the caller's order decides the winner when several know
   * the format. An empty list returns UNKNOWN, and an exception from a callback ends the loop and
   * propagates.
   */
  public static ImageType getTypeInternal(
      List<ImageHeaderParser> parsers, TypeReader callback) throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageType result = callback.getTypeAndRewind(parser);
      if (result != ImageType.UNKNOWN) {
        return result;
      }
    }

    return ImageType.UNKNOWN;
  }

  /**
   * Implementations leave the source rewound before returning, because the same source goes to the
   * next parser.
   */
  public interface TypeReader {
    ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException;
  }

  public interface OrientationReader {
    int getOrientationAndRewind(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Mirrors getTypeInternal with -1 as the not-found value; any other value, 0 included, ends the
   * search.
   */
  public static int getOrientationInternal(
      List<ImageHeaderParser> parsers, OrientationReader callback) throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; ++i) {
      ImageHeaderParser parser = parsers.get(i);
      int result = callback.getOrientationAndRewind(parser);

      if (result != -1) {
        return result;
      }
    }

    return -1;
  }
}
