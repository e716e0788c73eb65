// Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer 2.x). Its renderer is
// native code (Pdfium) that cannot be run here, so this plain view keeps the document and page it
// was given and shows a blank page for a readable file. The rendering options have nothing to act
// on. Only the members the app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    private File file;
    private int currentPage;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setBackgroundColor(Color.LTGRAY);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The blank page always fills the width; it is drawn again. */
    public void fitToWidth() {
        invalidate();
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 0;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableAntialiasing(boolean enableAntialiasing) {
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            currentPage = defaultPage;
            setBackgroundColor(file.canRead() ? Color.WHITE : Color.LTGRAY);
        }
    }
}
