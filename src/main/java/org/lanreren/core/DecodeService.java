package org.lanreren.core;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

/**
 * Opens a document and decodes its pages to bitmaps.
 */
public interface DecodeService
{
    void open(Uri fileUri) throws IOException;

    int getPageCount();

    float getPageWidth(int pageIndex);

    float getPageHeight(int pageIndex);

    /**
     * Decodes one page at the given width away from the main thread; the callback runs on the
     * main thread.
     */
    void decodePage(int pageIndex, int width, DecodeCallback callback);

    void recycle();

    interface DecodeCallback
    {
        void decodeComplete(int pageIndex, Bitmap bitmap);
    }
}
