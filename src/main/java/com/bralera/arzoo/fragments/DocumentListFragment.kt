/*
 * Lists documents in a RecyclerView and opens a tapped one in PdfViewerActivity. A single
 * DocumentListPresenter fetches the list and reports back through onSuccess or onError. Both stop
 * the swipe-refresh spinner, and onSuccess also hands the list to the adapter. A fetch starts when
 * the view is created, on pull-to-refresh, and on resume when
 * ConnectivityReceiver.isNoInternetOpened returns true. onDestroyView cancels any pending
 * requests.
 */
package com.bralera.arzoo.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralera.arzoo.R
import com.bralera.arzoo.activities.PdfViewerActivity
import com.bralera.arzoo.adapter.DocumentListAdapter
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.helpers.ConnectivityReceiver
import com.bralera.arzoo.models.DocumentItem
import com.bralera.arzoo.presenter.DocumentListPresenter

class DocumentListFragment : BaseFragment(), DocumentListPresenter.DocumentListListenr, DocumentListAdapter.DocumentListItemActionListener {


    private var documentListPresenter: DocumentListPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_document_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.rvDocList).layoutManager = LinearLayoutManager(context)
        // The fragment is passed as the adapter's item listener, so taps arrive at
        // onDocumentItemClicked; context!! throws if the fragment is not attached.
        view.findViewById<RecyclerView>(R.id.rvDocList).adapter = DocumentListAdapter(context!!, this)

        // The spinner is switched on by hand for the first load, because SwipeRefreshLayout shows
        // it on its own only when the user pulls.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        fetchDocumentList()

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener({ fetchDocumentList()})

    }

    override fun onResume() {
        super.onResume()
        // Refetches on resume only when ConnectivityReceiver reports true for this context.
        if (ConnectivityReceiver.isNoInternetOpened(context!!)) {
            fetchDocumentList()
        }
    }

    /**
     * One presenter is created lazily and reused for every refresh, so onDestroyView can cancel all
     * its requests at once.
     */
    private fun fetchDocumentList() {
        if (documentListPresenter == null)
            documentListPresenter = DocumentListPresenter(this, context!!)

        documentListPresenter?.doFetchDocumentList()
        // setHasInternet runs as soon as the request starts, before its result is known.
        ConnectivityReceiver.setHasInternet(context!!)
    }

    override fun onSuccess(list: ArrayList<DocumentItem>) {
        // The spinner is cleared only if it is currently refreshing.
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!=null && view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        }
        // The cast relies on the DocumentListAdapter set in onViewCreated; the fetched list is
        // passed to its updateData.
        view!!.findViewById<RecyclerView>(R.id.rvDocList).adapter.let {
            (it as DocumentListAdapter).updateData(list)
        }
    }

    override fun onError(message: String) {
        super.onError(message)
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!=null && view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        }
    }

    override fun onDocumentItemClicked(item: DocumentItem) {
        startActivity(Intent(context, PdfViewerActivity::class.java).apply {
            putExtra("url", item.url)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter stays usable, so a view made again fetches through it anew.
        documentListPresenter?.cancelAll()
    }
}
