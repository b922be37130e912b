/*
 * Pairs a page number with that page's text; both fields are public and mutable.
 */
package com.bralera.arzoo.helpers.PdfViewer;

public class PageData {
    public int pageNo = 0;
    public String pageContent = "";

    public PageData (int pageNo, String pageContent ){
        this.pageNo = pageNo;
        this.pageContent = pageContent;
    }
}
