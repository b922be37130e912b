/*
 * Shows a retry screen and finishes the host activity once ConnectivityReceiver reports a
 * connection. That check runs from the Retry button and from connectivity-change callbacks. The
 * fragment registers itself as the receiver's single static listener in onStart, so callbacks
 * reach it only after it has started.
 */
package com.bralera.arzoo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.helpers.ConnectivityReceiver

class NoInternetFragment : BaseFragment(), ConnectivityReceiver.ConnectivityReceiverListener {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_no_internet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Each tap shows a toast and then checks right away. When there is no connection, the
        // screen stays as it is.
        view!!.findViewById<Button>(R.id.btnRetry).setOnClickListener {
            Toast.makeText(context, "Checking Connection", Toast.LENGTH_SHORT).show()
            showNetworkConnView()
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-registering on every start replaces whichever listener was set before.
        ConnectivityReceiver.connectivityReceiverListener = this
    }

    override fun onDetach() {
        super.onDetach()
        // The listener is cleared on detach, so connectivity changes stop reaching this fragment;
        // a screen that has resumed since keeps its own.
        if (ConnectivityReceiver.connectivityReceiverListener == this)
            ConnectivityReceiver.connectivityReceiverListener = null
    }

    private fun showNetworkConnView() {

        if (ConnectivityReceiver.isConnected(context!!)) {
            // Finishing the activity removes this screen together with its host.
            activity!!.finish()
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        // The isConnected argument is ignored, and the state is checked again with context!!.
        showNetworkConnView()
    }
}
