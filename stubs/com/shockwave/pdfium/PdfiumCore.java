// Stand-in for pdfium-android's PdfiumCore (its native library cannot load under Robolectric): it
// hands the work on to PDFBox, which opens the file, gives page sizes in points and renders pages.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class PdfiumCore {
    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            return new PdfDocument(Loader.loadPDF(in.readAllBytes()));
        }
    }

    /**
     * Returns the page index itself as the handle, unlike pdfium-android, which returns a native
     * page pointer.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return (int) box(doc, index).getWidth();
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return (int) box(doc, index).getHeight();
    }

    private static PDRectangle box(PdfDocument doc, int index) {
        return doc.document.getPage(index).getMediaBox();
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY) throws IOException {
        PDRectangle box = box(doc, pageIndex);
        float scale = Math.min(drawSizeX / box.getWidth(), drawSizeY / box.getHeight());
        BufferedImage image = new PDFRenderer(doc.document).renderImage(pageIndex, scale, ImageType.ARGB);
        int width = Math.min(image.getWidth(), bitmap.getWidth() - startX);
        int height = Math.min(image.getHeight(), bitmap.getHeight() - startY);
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, startX, startY, width, height);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
