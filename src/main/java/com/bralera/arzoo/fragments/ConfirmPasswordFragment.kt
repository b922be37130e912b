/*
 * Inflates the confirm-password layout and passes URI events to an optional host listener.
 */
package com.bralera.arzoo.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseFragment

class ConfirmPasswordFragment : BaseFragment() {
    private var mListener: OnFragmentInteractionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_confirm_pasword, container, false)
    }

    /**
     * Forwards the uri only while a listener is held; with none set, the call does nothing.
     */
    fun onButtonPressed(uri: Uri) {
        if (mListener != null) {
            mListener!!.onFragmentInteraction(uri)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the listener on detach keeps events from reaching a host that has gone.
        mListener = null
    }

    /**
     * Receives interaction events from this fragment.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }
}
