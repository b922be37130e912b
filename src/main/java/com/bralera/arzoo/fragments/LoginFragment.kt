/*
 * Runs the login screen: it checks a ten-character mobile number and a non-empty password, sends
 * them as a JSON object to LoginFragmentPresenter, and shows a progress bar while the request is
 * pending. The presenter reports back through onLoginSuccess or onError, and both hide that
 * progress bar. On success the Contact is passed to the host activity, which must implement
 * LoginClickListener or onAttach throws. Register and forgot-password taps also go to the host. A
 * showcase tutorial highlights the forgot-password link unless TutorialHelper reports it was
 * already shown.
 */
package com.bralera.arzoo.fragments

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.helpers.TutorialHelper
import com.bralera.arzoo.interfaces.LoginFragmentInterface
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.presenter.LoginFragmentPresenter
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.ViewTarget

import org.json.JSONObject

class LoginFragment : BaseFragment(), LoginFragmentInterface {

    private var mParam1: String? = null
    private var mParam2: String? = null

    /**
     * Built on first access with the attached context. onDestroyView also reads it, so it is
     * created there even if login was never tapped.
     */
    val loginFragmentPresenter: LoginFragmentPresenter by lazy {
        LoginFragmentPresenter(this, context!!)
    }

    private var loginClickListener: LoginClickListener? = null

    /**
     * Presenter callback for a successful login. view!! requires the fragment's view to still
     * exist when the callback arrives.
     */
    override fun onLoginSuccess(contact: Contact) {
        val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.GONE
        loginClickListener?.onLoginButtonClicked(contact)

    }

    /**
     * Passes the message to BaseFragment first, then hides the spinner that the login click made
     * visible.
     */
    override fun onError(message: String) {
        super.onError(message)
        val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.forgotPassword).text =
            Html.fromHtml("Forgot password? " +
                    "<font color='#FF4500'>" +
                    "<u>Click here</u>" +
                    "</font>")

        this.view!!.findViewById<TextView>(R.id.register).text =
            Html.fromHtml("Not a member? " +
                    "<font color='#FF4500'>" +
                    "<u>Join us now</u>" +
                    "</font>")

        this.view!!.findViewById<TextView>(R.id.register).setOnClickListener {
            loginClickListener!!.onRegisterButtonClicked()
        }

        // Builds the request body only when isValidData passes. A failed check has already shown
        // its own toast, so nothing is sent.
        this.view!!.findViewById<Button>(R.id.loginBtn).setOnClickListener {
            if (isValidData()) {
                val jsonObject = JSONObject()
                jsonObject.put("username", this.view!!.findViewById<EditText>(R.id.mobile).text)
                jsonObject.put("password", this.view!!.findViewById<EditText>(R.id.password).text)
                loginFragmentPresenter.doLogin(jsonObject)
                // The spinner is shown after the request is dispatched and stays until
                // onLoginSuccess or onError hides it.
                this.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            }
        }

        this.view!!.findViewById<TextView>(R.id.forgotPassword).setOnClickListener {
            loginClickListener?.onForgotPasswordClicked()
        }

        // Skipped when the fragment has no context.
        context?.apply {
            if (!TutorialHelper.isLoginTutorialShown(this)) {
                showTutorial()
            }
        }

    }

    /**
     * Checks the fields in order and stops at the first failure, showing a toast and moving focus
     * to that field. For example, "98765" fails on length 5, while ten characters with an empty
     * password fail on the password check. Only length is tested, not whether the characters are
     * digits.
     */
    fun isValidData(): Boolean {
        if (view!!.findViewById<EditText>(R.id.mobile).length() != 10) {
            Toast.makeText(context, "Enter valid mobile no.", Toast.LENGTH_LONG).show()
            view!!.findViewById<EditText>(R.id.mobile).requestFocus()
            return false
        }

        if (view!!.findViewById<EditText>(R.id.password).length() == 0) {
            Toast.makeText(context, "Password cannot be blank.", Toast.LENGTH_LONG).show()
            view!!.findViewById<EditText>(R.id.password).requestFocus()
            return false
        }

        return true
    }

    /**
     * The target is found by the forgot-password view's id within the activity. blockAllTouches
     * stops the screen underneath from taking taps while the showcase is up.
     */
    fun showTutorial() {
        activity?.apply {
            ShowcaseView.Builder(this)
                .withNewStyleShowcase()
                .setStyle(R.style.CustomShowcaseTheme3)
                .setTarget(ViewTarget(view!!.findViewById<TextView>(R.id.forgotPassword).id, this))
                .setContentTitle("Forgot your password?")
                .setContentText("Don’t worry you can reset your password using your mobile no.")
                .blockAllTouches()
                .build().show()
        }
    }

    /**
     * Cancels the presenter's outstanding work once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loginFragmentPresenter.cancelAll()
    }

    /**
     * A host that does not implement LoginClickListener, or a null context, ends in an exception
     * here.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is LoginClickListener) {
            loginClickListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    interface LoginClickListener {
        fun onLoginButtonClicked(contact: Contact)
        fun onRegisterButtonClicked()
        fun onForgotPasswordClicked()
    }

    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * The two strings travel in the arguments bundle and are read back in onCreate.
         */
        fun newInstance(param1: String, param2: String): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.setArguments(args)
            return fragment
        }
    }
}
