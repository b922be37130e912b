/*
 * Takes a 10-digit mobile number and asks ForgotPasswordFragmentPresenter for the matching
 * contact. The found contact goes to onSentOtp, which hides the progress bar and passes the
 * contact to the host. The host must implement ForgotPassClickListener, or onAttach throws. Errors
 * go through BaseFragment's onError and also hide the progress bar. onDestroyView cancels the
 * presenter's requests.
 */
package com.bralera.arzoo.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.interfaces.ForgotPasswordFragmentInterface
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.presenter.ForgotPasswordFragmentPresenter

class ForgotPasswordFragment : BaseFragment(), ForgotPasswordFragmentInterface {
    private var forgotPassClickListener: ForgotPassClickListener? = null
    /**
     * lazy keeps one presenter for the fragment's lifetime and needs an attached context; the
     * cancelAll in onDestroyView creates it if a reset was never tapped.
     */
    val forgotPasswordFragmentPresenter: ForgotPasswordFragmentPresenter by lazy {
        ForgotPasswordFragmentPresenter(this, context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forgot_pasword, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.resetPassword).setOnClickListener {
            if (isValidData()) {
                // The request starts and the progress bar appears only after isValidData passes.
                forgotPasswordFragmentPresenter.doGetContact(this@ForgotPasswordFragment.view!!.findViewById<EditText>(R.id.mobile).text.toString())
                this@ForgotPasswordFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            }
        }
        // Runs PreferenceManager.removeAllKey every time this view is created, not only when a
        // reset is submitted.
        PreferenceManager.removeAllKey(context)
    }

    fun isValidData(): Boolean {
        when {
            // Only the length is checked: "9876543210" passes and "12345" fails; on failure a
            // toast is shown and focus moves back to the field.
            view!!.findViewById<EditText>(R.id.mobile).length() != 10 -> {
                Toast.makeText(context, "Enter valid mobile no.", Toast.LENGTH_LONG).show()
                view!!.findViewById<EditText>(R.id.mobile).requestFocus()
                return false
            }
            else -> {
                return true
            }
        }

    }

    override fun onSentOtp(contact: Contact) {
        forgotPassClickListener?.onForgotOtp(contact)
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun onError(message: String) {
        super.onError(message)
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host without ForgotPassClickListener fails at attach rather than when a contact
        // arrives; a null context makes the !! throw a NullPointerException instead.
        when (context) {
            is ForgotPassClickListener -> this.forgotPassClickListener = context
            else -> throw RuntimeException("${context!!} must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, the safe call in onSentOtp skips the host that has gone.
        this.forgotPassClickListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        forgotPasswordFragmentPresenter.cancelAll()
    }

    interface ForgotPassClickListener {
        fun onForgotOtp(contact: Contact)
    }
}
