// A plain stand-in for the AndroidPdfViewer library, which no registry serves and which is a
// renderer: it reads the page count and size with Apache PDFBox and draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private int pageCount;
    private OnPageChangeListener onPageChangeListener;
    private OnPageErrorListener onPageErrorListener;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** Reports the page as shown; a page outside the document is a page error. */
    public void jumpTo(int page) {
        // An out-of-range page is reported as a page error here, whereas the library clamps the
        // number to a valid page and shows that page.
        if (page < 0 || page >= pageCount) {
            if (onPageErrorListener != null) onPageErrorListener.onPageError(page, new IndexOutOfBoundsException("page " + page));
        } else if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, pageCount);
        }
    }

    // Nothing is drawn, so there is nothing to zoom.
    public void zoomWithAnimation(float scale) {
    }

    public class Configurator {
        private final InputStream stream;
        private OnRenderListener onRenderListener;
        private OnPageChangeListener onPageChangeListener;
        private OnPageErrorListener onPageErrorListener;
        private OnErrorListener onErrorListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enableAnnotationRendering) {
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            onRenderListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageErrorListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        /** Reads the document on the calling thread, then reports it on the main thread. */
        public void load() {
            try {
                if (stream == null) throw new IOException("No PDF to load");
                try (PDDocument document = PDDocument.load(stream)) {
                    int pages = document.getNumberOfPages();
                    PDRectangle size = document.getPage(0).getMediaBox();
                    mainThread.post(() -> {
                        pageCount = pages;
                        PDFView.this.onPageChangeListener = onPageChangeListener;
                        PDFView.this.onPageErrorListener = onPageErrorListener;
                        if (onRenderListener != null) onRenderListener.onInitiallyRendered(pages, size.getWidth(), size.getHeight());
                        if (onPageChangeListener != null) onPageChangeListener.onPageChanged(0, pages);
                    });
                }
            } catch (IOException | RuntimeException e) {
                if (onErrorListener != null) mainThread.post(() -> onErrorListener.onError(e));
            }
        }
    }
}
