// A plain stand-in for the AndroidPdfViewer library, which no registry serves and which is a
// renderer: it reads the page count and size with Apache PDFBox and draws nothing.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
