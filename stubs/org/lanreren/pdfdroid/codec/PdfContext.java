/*
 * Stand-in for the native PDF renderer (liblanreren, loaded by PdfLibraryLoader), which cannot be
 * built here. It opens the PDF with iText's PdfReader for its real page count and page sizes, and
 * draws each page's text, where iText's text parser finds it, in black on a white Bitmap. Images
 * and vector graphics are not drawn.
 */
package org.lanreren.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

import java.io.IOException;

public class PdfContext
{
    private PdfReader reader;

    public synchronized void openDocument(String path) throws IOException
    {
        reader = new PdfReader(path);
    }

    public synchronized int getPageCount()
    {
        return reader.getNumberOfPages();
    }

    public synchronized float getPageWidth(int pageIndex)
    {
        return reader.getPageSize(pageIndex + 1).getWidth();
    }

    public synchronized float getPageHeight(int pageIndex)
    {
        return reader.getPageSize(pageIndex + 1).getHeight();
    }

    public synchronized Bitmap renderPage(int pageIndex, int width)
    {
        final Rectangle size = reader.getPageSize(pageIndex + 1);
        final float scale = width / size.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, Math.round(size.getHeight() * scale), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        try
        {
            new PdfReaderContentParser(reader).processContent(pageIndex + 1, new RenderListener()
            {
                public void renderText(TextRenderInfo info)
                {
                    Vector base = info.getBaseline().getStartPoint();
                    float height = info.getAscentLine().getStartPoint().get(Vector.I2) - base.get(Vector.I2);
                    // The font size is guessed as 1.3 times the ascent height, in the default
                    // typeface rather than the page's own fonts.
                    paint.setTextSize(Math.max(1, height * scale * 1.3f));
                    // Each text chunk is drawn level from its baseline start, so rotated or skewed
                    // text does not come out as a full PDF renderer draws it.
                    canvas.drawText(info.getText(), (base.get(Vector.I1) - size.getLeft()) * scale,
                            (size.getTop() - base.get(Vector.I2)) * scale, paint);
                }

                public void beginTextBlock()
                {
                }

                public void endTextBlock()
                {
                }

                public void renderImage(ImageRenderInfo info)
                {
                }
            });
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    public synchronized void recycle()
    {
        if (reader != null)
        {
            reader.close();
        }
    }
}
