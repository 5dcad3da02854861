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

public final class a_2 {

  public static int b(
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
    markableStream.mark(5242880);

    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markableStream, byteArrayPool);
            } finally {
              markableStream.reset();
            }
          }
        });
  }

  public static int c(
      List<ImageHeaderParser> parsers,
      final ByteBuffer byteBuffer,
      final ArrayPool byteArrayPool)
      throws IOException {
    if (byteBuffer == null) {
      return -1;
    }
    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(byteBuffer, byteArrayPool);
            } finally {
              ByteBufferUtil.rewind(byteBuffer);
            }
          }
        });
  }

  public static int a(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    return d(
        parsers,
        new g_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream pooledInputStream = null;
            try {
              pooledInputStream =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(
                          parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                      byteArrayPool);
              return parser.getOrientation(pooledInputStream, byteArrayPool);
            } finally {
              if (pooledInputStream != null) {
                pooledInputStream.release();
              }
              parcelFileDescriptorRewinder.rewindAndGet();
            }
          }
        });
  }

  public static ImageType f(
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

    return h(
        parsers,
        new h_2() {
          @Override
          public ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markableStream);
            } finally {
              markableStream.reset();
            }
          }
        });
  }

  public static ImageType g(
      List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer)
      throws IOException {
    if (byteBuffer == null) {
      return ImageType.UNKNOWN;
    }
    return h(
        parsers,
        new h_2() {
          @Override
          public ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(byteBuffer);
            } finally {
              ByteBufferUtil.rewind(byteBuffer);
            }
          }
        });
  }

  public static ImageType e(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    return h(
        parsers,
        new h_2() {
          @Override
          public ImageType a(ImageHeaderParser parser) throws IOException {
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

  public static ImageType h(
      List<ImageHeaderParser> parsers, h_2 callback) throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageType result = callback.a(parser);
      if (result != ImageType.UNKNOWN) {
        return result;
      }
    }

    return ImageType.UNKNOWN;
  }

  public interface h_2 {
    ImageType a(ImageHeaderParser parser) throws IOException;
  }

  public interface g_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  public static int d(
      List<ImageHeaderParser> parsers, g_2 callback) throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; ++i) {
      ImageHeaderParser parser = parsers.get(i);
      int result = callback.a(parser);

      if (result != -1) {
        return result;
      }
    }

    return -1;
  }
}
