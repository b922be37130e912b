/*
 * Downloads a PDF from the URL passed in the intent, shows it in a PDFView and extracts each
 * page's text with iText so the text can be searched. fetchPDF runs only once storage permission
 * is held, either straight from onCreate or later from onRequestPermissionsResult. The
 * downloader's onSuccess hands the file to extractPDF, which fills list in page order. Each change
 * to the search text makes searchText scan list and send snippets, with page and line numbers, to
 * the RecyclerView adapter. Tapping a result clears the search and jumps the viewer to that page.
 * Searches made before extraction has filled list find nothing.
 */
package com.bralera.arzoo.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseActivity
import com.bralera.arzoo.helpers.PdfViewer.FileDownloader
import com.bralera.arzoo.helpers.PdfViewer.PageData
import com.bralera.arzoo.helpers.PdfViewer.QueryResultData
import com.bralera.arzoo.helpers.PdfViewer.SearchContentListAdapter
import com.bralera.arzoo.helpers.PermissionHelper
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.LocationTextExtractionStrategy
import com.itextpdf.text.pdf.parser.PdfReaderContentParser
import java.io.File

class PdfViewerActivity : BaseActivity(), SearchContentListAdapter.OnRowClickListener {

    /**
     * Assigned only when search is enabled and the options menu has been built, and null
     * otherwise, so rowItemClicked reaches it with a safe call.
     */
    var searchView: SearchView? = null
    var pdfUrl: String? = null
    /**
     * Stays true unless the intent carries "disableSearch". For example, disableSearch=true makes
     * this false, which hides the page label and leaves the menu empty.
     */
    var searchEnabled: Boolean = true
    private var adapter: SearchContentListAdapter? = null
    /**
     * One entry per extracted page, in page order, with 1-based page numbers. It is cleared at the
     * start of each extraction and read by searchText.
     */
    internal var list: ArrayList<PageData> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pdf_viewer)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        pdfUrl = intent.getStringExtra("url")

        // The hasExtra check keeps the default of true when the extra is absent.
        if (intent.hasExtra("disableSearch")) {
            searchEnabled = !intent.getBooleanExtra("disableSearch", false)
        }

        val mLayoutManager = LinearLayoutManager(this@PdfViewerActivity)
        adapter = SearchContentListAdapter(this)
        findViewById<RecyclerView>(R.id.rvSearchContent).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rvSearchContent).adapter = adapter

        if (!searchEnabled) {
            findViewById<TextView>(R.id.tvPage).visibility = View.GONE
        }

        // Without the permission nothing is fetched here, and fetchPDF waits for
        // onRequestPermissionsResult to report a grant.
        if (PermissionHelper.checkStoragePermission(this@PdfViewerActivity)) fetchPDF()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // With search disabled no menu is inflated and searchView stays null, but the method still
        // returns true.
        if (searchEnabled) {
            val inflater = menuInflater
            inflater.inflate(R.menu.pdf_menu, menu)
            val menuItem = menu.findItem(R.id.m_search)
            searchView = MenuItemCompat.getActionView(menuItem) as SearchView
            searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                override fun onQueryTextSubmit(query: String?): Boolean {
                    return true
                }

                // The whole search runs again on every keystroke. A null text counts as empty,
                // which hides the results list.
                override fun onQueryTextChange(newText: String?): Boolean {
                    if (newText != null) {
                        searchText(newText)
                    } else {
                        searchText("")
                    }

                    return true
                }

            })
        }

        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.m_search -> return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Sets up rendering first and then extracts text page by page into list. A null file leaves
     * list empty and shows nothing.
     */
    private fun extractPDF(file: File?) {
        list.clear()
        file?.let {

            findViewById<PDFView>(R.id.pdfView).fromFile(it)
                    .defaultPage(0)
                    .enableAntialiasing(true)
                    .spacing(16)
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .pageSnap(true)
                    .enableAnnotationRendering(true)
                    .onLoad {
                        // The progress bar goes away only once PDFView has finished loading the
                        // document.
                        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                    }
                    .onPageChange { page, count ->

                        findViewById<TextView>(R.id.tvPage).text = getString(R.string.page_no, "" + (page + 1), "$count")
                    }
                    .load()


            var reader: PdfReader? = null
            try {
                reader = PdfReader(it.absolutePath)
                val parser = PdfReaderContentParser(reader)
                val numOfPages = reader.numberOfPages // total number of pages

                // iText numbers pages from 1, so the stored page numbers are 1-based, and
                // rowItemClicked subtracts 1 for PDFView.
                for (i in 1..numOfPages) {
                    val txt = parser.processContent(i, LocationTextExtractionStrategy())
                    list.add(PageData(i, txt.resultantText))

                    // Extraction stops early if the activity is finishing, and the pages already
                    // read stay in list.
                    if (isFinishing) {
                        break
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                reader?.close()
            }
        }

    }

    private fun searchText(query: String) {
        // Old results are cleared before anything else, so an empty query also leaves the adapter
        // empty.
        adapter?.updateList(null)

        // trim leading and trailing whitespace
        val final_str = query.trim { it <= ' ' }
        if (final_str.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvSearchContent).visibility = View.GONE
            return
        }

        // Both the query and the page text are lowercased, so matching ignores case.
        val lowerQuery = final_str.toLowerCase()

        val searchedText: ArrayList<PageData> = ArrayList(list)
        var updatedText: ArrayList<QueryResultData> = arrayListOf()
        for (d in searchedText) {
            val content = d.pageContent.toLowerCase()
            var tempContent = d.pageContent.toLowerCase()
            // Newlines become spaces so that a query can match across line breaks and snippets
            // stay on one line. The length is unchanged, so an index into tempContent is also
            // valid in content.
            tempContent = tempContent.replace("\n", " ")


            if (tempContent.contains(lowerQuery)) {
                var index = tempContent.indexOf(lowerQuery)

                // The next search starts at index + 1, so overlapping matches each count: "aa" in
                // "aaa" gives hits at 0 and 1.
                while (index >= 0 && index < tempContent.length) {

                    // A snippet runs for at most 80 characters from the start of the match. A
                    // match at 100 in a page of 150 characters gives characters 100 to 149.
                    var end = index + 80
                    var sub_str = if (tempContent.length > end)
                        tempContent.substring(index, end)
                    else tempContent.substring(index)

                    // The line number is counted in content, which still has its newlines, over
                    // the text before the match.
                    updatedText.add(QueryResultData(sub_str, d.pageNo, getLineNo(content.substring(0, index))))

                    index = tempContent.indexOf(lowerQuery, index + 1)

                }

            }

        }

        if (updatedText.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvSearchContent).visibility = View.GONE
        } else {

            findViewById<RecyclerView>(R.id.rvSearchContent).visibility = View.VISIBLE
        }

        adapter?.updateList(updatedText)


    }

    /**
     * Returns the count of newlines plus one. "a\nb\nc" gives 3, and text without a newline gives
     * 1.
     */
    private fun getLineNo(content: String): Int {
        var lineNo = 1
        if (content.contains("\n")) {
            var lineIndex = content.indexOf("\n")

            while (lineIndex >= 0) {
                lineIndex = content.indexOf("\n", lineIndex + 1)
                lineNo++
            }
        }
        return lineNo
    }

    /**
     * Clearing the search hides the list. The stored page number is 1-based and is converted to
     * PDFView's 0-based index.
     */
    override fun rowItemClicked(data: QueryResultData) {
        try {
            searchText("")
            findViewById<PDFView>(R.id.pdfView).jumpTo(data.pageNo - 1, false)
            searchView?.isIconified = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * extractPDF is reached only through the listener's onSuccess.
     */
    fun fetchPDF() {
        FileDownloader(this@PdfViewerActivity, object : FileDownloader.FileDownloadListener {
            override fun onSuccess(file: File?) {
                extractPDF(file)
            }
        }).execute(pdfUrl)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PermissionHelper.PERMISSION_REQUESTS) {
            // Checks the permission again directly instead of reading grantResults.
            val permissionCheck = ContextCompat.checkSelfPermission(this@PdfViewerActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) fetchPDF()
            else showMessage("Please give storage permissions to view document.")

        }
    }


}
