/*
 * Serves the decoder's requests for bitmaps and scratch arrays from shared pools and takes them
 * back on release. Bitmaps always go through bitmapPool, which must be non-null. Arrays use
 * arrayPool when it is present. Without it they are freshly allocated and simply dropped on
 * release.
 */
package app.core;

import android.graphics.Bitmap;

public final class BitmapPoolAdapter implements GifDecoderCore.Callbacks {

    public final BitmapStore bitmapPool;
    public final ArrayStore arrayPool;

    public BitmapPoolAdapter(BitmapStore bitmapPool, ArrayStore arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public Bitmap obtainBitmap(int width, int height, Bitmap.Config config) {
        return bitmapPool.get(width, height, config);
    }

    // Falls back to a fresh array when no array pool is available.
    @Override
    public byte[] obtainByteArray(int size) {
        if (arrayPool == null) {
            return new byte[size];
        } else {
            // The pool hands back an Object, so this cast relies on it returning an array of the
            // requested byte[] class.
            return (byte[]) arrayPool.get(size, byte[].class);
        }
    }

    @Override
    public int[] obtainIntArray(int size) {
        if (arrayPool == null) {
            return new int[size];
        } else {
            return (int[]) arrayPool.get(size, int[].class);
        }
    }

    @Override
    public void releaseBitmap(Bitmap bitmap) {
        bitmapPool.put(bitmap);
    }

    @Override
    public void releaseByteArray(byte[] bytes) {
        // Without a pool the array is not kept anywhere and is left for garbage collection.
        if (arrayPool == null) {
            return;
        }
        arrayPool.put(bytes);
    }

    @Override
    public void releaseIntArray(int[] array) {
        if (arrayPool == null) {
            return;
        }
        arrayPool.put(array);
    }
}
