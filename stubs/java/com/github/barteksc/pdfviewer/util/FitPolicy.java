// Stand-in for the PDF view library's FitPolicy (com.github.barteksc.pdfviewer.util): how pages are fitted; recorded only.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH
}
