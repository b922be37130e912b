/*
 * Holds one search match: its text plus the page and line numbers that the result list shows with
 * it.
 */
package com.bralera.arzoo.helpers.PdfViewer;

public class QueryResultData {
    public String result;
    public int pageNo;
    public int lineNo;

    public QueryResultData(String result, int pageNo, int lineNo) {
        this.result = result;
        this.pageNo = pageNo;
        this.lineNo = lineNo;
    }
}
