// Stand-in for the PDF view library's PDFView (com.github.barteksc.pdfviewer): no renderer; reads the page count with iText, reports load and page changes, and draws "Page x of n".
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;

public class PDFView extends View {

    public interface OnLoadCompleteListener {
        void loadComplete(int nbPages);
    }

    public interface OnPageChangeListener {
        void onPageChanged(int page, int pageCount);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPageChangeListener onPageChangeListener;
    private int pageCount;
    private int currentPage;
    private String message = "Loading...";

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(230, 230, 230));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Pages count from 0; out-of-range pages are clamped. Calls the page-change listener. */
    public void jumpTo(int page, boolean withAnimation) {
        if (pageCount == 0) return;
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        message = "Page " + (currentPage + 1) + " of " + pageCount;
        invalidate();
        if (onPageChangeListener != null) onPageChangeListener.onPageChanged(currentPage, pageCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(message, getWidth() / 2f, getHeight() / 2f, textPaint);
    }

    /** Records the default page and listeners (the display settings have no effect here); load() reads the file. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public Configurator pageSnap(boolean snap) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /**
         * Reads the page count on the calling thread (the app calls this from a worker thread),
         * then shows the default page and calls the listeners on the main thread.
         */
        public void load() {
            int count = 0;
            try {
                PdfReader reader = new PdfReader(file.getAbsolutePath());
                count = reader.getNumberOfPages();
                reader.close();
            } catch (Exception e) {
                Log.e("PDFView", "cannot open " + file, e);
            }
            final int pages = count;
            Runnable done = () -> {
                onPageChangeListener = onPageChange;
                pageCount = pages;
                currentPage = 0;
                message = pages == 0 ? "Cannot open the document" : "";
                invalidate();
                if (pages == 0) return;
                if (onLoad != null) onLoad.loadComplete(pages);
                jumpTo(defaultPage, false);
            };
            if (Looper.myLooper() == Looper.getMainLooper()) done.run();
            else new Handler(Looper.getMainLooper()).post(done);
        }
    }
}
