/*
 * Adapts a PdfContext to DecodeService: opening, the page count and the page sizes pass straight
 * through, while each renderPage call runs on a single worker thread and its bitmap is posted to
 * the main looper. Because that executor has one thread, pages render one after another in the
 * order decodePage was called, and their callbacks arrive in the same order.
 */
package org.lanreren.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.lanreren.pdfdroid.codec.PdfContext;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes pages one at a time on a worker thread and hands each bitmap back on the main thread.
 */
public class DecodeServiceBase implements DecodeService
{
    private final PdfContext codecContext;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The handler is bound to the main looper whichever thread builds this object, so callbacks
     * always land on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DecodeServiceBase(PdfContext codecContext)
    {
        this.codecContext = codecContext;
    }

    public void open(Uri fileUri) throws IOException
    {
        // Only the Uri's path is passed on, so it is read as a file system path.
        codecContext.openDocument(fileUri.getPath());
    }

    public int getPageCount()
    {
        return codecContext.getPageCount();
    }

    public float getPageWidth(int pageIndex)
    {
        return codecContext.getPageWidth(pageIndex);
    }

    public float getPageHeight(int pageIndex)
    {
        return codecContext.getPageHeight(pageIndex);
    }

    public void decodePage(final int pageIndex, final int width, final DecodeCallback callback)
    {
        executor.execute(new Runnable()
        {
            public void run()
            {
                // Runs on the worker thread, which keeps rendering off the main thread.
                final Bitmap bitmap = codecContext.renderPage(pageIndex, width);
                mainHandler.post(new Runnable()
                {
                    public void run()
                    {
                        callback.decodeComplete(pageIndex, bitmap);
                    }
                });
            }
        });
    }

    public void recycle()
    {
        // After shutdown, any further decodePage call is refused with a
        // RejectedExecutionException.
        executor.shutdown();
        codecContext.recycle();
    }
}
