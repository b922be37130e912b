/*
 * Shows one stepper step (a stepstone Step) that greets the user by a display name read from
 * PreferenceManager and has a proceed button. Taps on that button go to the host activity through
 * MainClickListener. The host must implement MainClickListener, or onAttach throws.
 */
package com.bralera.arzoo.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.helpers.PreferenceManager
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

class MainFragment : BaseFragment(), Step {
    override fun onError(error: VerificationError) {

    }

    override fun onSelected() {

    }

    override fun verifyStep(): VerificationError? {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        return VerificationError("Error message")
    }

    private var mainClickListener: MainClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the name stored under "user_display_name". When nothing is stored, the default ""
        // makes the text just "Welcome, ".
        this.view!!.findViewById<TextView>(R.id.welcomeTxt).text =
            "Welcome, ${PreferenceManager.getStringForKey(context, "user_display_name", "")}"

        // The listener is assigned in onAttach, which runs before the view is created.
        this.view!!.findViewById<Button>(R.id.proceedBtn).setOnClickListener {
            mainClickListener?.onProceedClicked()
        }
    }

    /**
     * A host that does not implement MainClickListener, or a null context, ends in an exception
     * here.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is MainClickListener) {
            mainClickListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Implemented by the host activity to move on from this step.
     */
    interface MainClickListener {
        fun onProceedClicked()
    }
}
