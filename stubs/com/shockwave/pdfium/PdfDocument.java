// Stand-in for pdfium-android's PdfDocument (its native library cannot load under Robolectric):
// holds the document that PdfiumCore opened with PDFBox.
package com.shockwave.pdfium;

public class PdfDocument {
    final org.apache.pdfbox.pdmodel.PDDocument document;

    PdfDocument(org.apache.pdfbox.pdmodel.PDDocument document) {
        this.document = document;
    }
}
