/*
 * Collects a name, a 10-character mobile number and a promo code, checks them, and passes them as
 * a JSON object to RegisterFragmentPresenter's checkMember while a progress bar shows. The
 * presenter answers through the RegisterFragmentInterface callbacks. onContactSaved passes the
 * Contact on to the host's RegisterClickListener, and onError hides the progress bar and the
 * keyboard. The presenter is created in onViewCreated and cancelled in onDestroyView. The first
 * time the screen is shown, a two-step showcase points at the register button and then at the
 * login button.
 */
package com.bralera.arzoo.fragments

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.helpers.TutorialHelper
import com.bralera.arzoo.interfaces.RegisterFragmentInterface
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.presenter.RegisterFragmentPresenter
import com.github.amlcurran.showcaseview.OnShowcaseEventListener
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.ViewTarget
import kotlinx.android.synthetic.main.fragment_register.view.*

import org.json.JSONObject

class RegisterFragment : BaseFragment(),RegisterFragmentInterface {
    private var mParam1: String? = null
    private var mParam2: String? = null
    private var mParam3: String? = null
    /**
     * Set in onAttach from the host context; all navigation out of this screen goes through it.
     */
    private var registerClickListener: RegisterClickListener? = null

    /**
     * Assigned in initValues during onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var registerFragmentPresenter: RegisterFragmentPresenter

    override fun onContactSaved(contact: Contact) {
        // Dereferences view!!, so this callback needs the fragment's view to still exist.
        view!!.progressBar.visibility = View.GONE
        registerClickListener?.onRegisterOtp(contact)
    }

    override fun onError(message: String) {
        super.onError(message)
        view!!.progressBar.visibility = View.GONE
        hideKeyboard()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Filled only when the fragment was built through newInstance; otherwise all three fields
        // stay null.
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
            mParam3 = it.getString(ARG_PARAM3)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initValues()
        context?.let {
            // Starts at the default register step, which moves on to the login step when it is
            // hidden.
            if(!TutorialHelper.isRegisterTutorialShown(it))
                showTutorial()
        }

    }

    private fun initValues() {
        // Needs a non-null context, which the attached fragment has by the time onViewCreated
        // runs.
        registerFragmentPresenter = RegisterFragmentPresenter(this,context!!)
        view!!.register.setOnClickListener {
            // When the checks fail, nothing is sent and the progress bar stays hidden; isValidData
            // has already shown a toast and focused the bad field.
            if (isValidData()){
                var jsonObject = JSONObject()
                jsonObject.put("name",view!!.name.text)
                jsonObject.put("mobile",view!!.mobile.text)
                jsonObject.put("password","password")
                jsonObject.put("promo",view!!.promo.text)
                registerFragmentPresenter.checkMember(jsonObject)
                // onContactSaved or onError hides the bar again when the presenter answers.
                view!!.progressBar.visibility = View.VISIBLE
            }
        }
        view!!.loginBtn.setOnClickListener(
            {
                registerClickListener?.onShowLoginFrag()
            }
        )
        PreferenceManager.removeAllKey(context)
    }

    /**
     * Checks the fields in order and stops at the first failure. An empty name fails first. The
     * mobile number must be exactly 10 characters long, measured on the raw text, and its trimmed
     * text must also match Patterns.PHONE. So a 9-digit entry fails on length alone.
     */
    private fun isValidData(): Boolean {
        if (view!!.name.length() == 0) {
            Toast.makeText(context, "Enter your name", Toast.LENGTH_LONG).show()
            view!!.name.requestFocus()
            return false
        }
        else if (view!!.mobile.length() != 10 || !Patterns.PHONE.matcher(view!!.mobile.text.toString().trim()).matches()) {
            Toast.makeText(context, "Enter valid mobile no.", Toast.LENGTH_LONG).show()
            view!!.mobile.requestFocus()
            return false
        }
        return true
    }

    /**
     * registerSV highlights the register button and signinSV the login button. Any other value
     * shows nothing.
     */
    fun showTutorial( type : Long = TutorialHelper.registerSV){
        activity?.let {
            when(type) {
                TutorialHelper.registerSV -> {
                    // blockAllTouches keeps the user from using the form until the showcase is
                    // dismissed.
                    ShowcaseView.Builder(it)
                        .setStyle(R.style.CustomShowcaseTheme3)
                        .withNewStyleShowcase()
                        .setTarget(ViewTarget(view!!.register.id,it))
                        .setContentTitle("Are you new user?")
                        .setContentText("Provide your name and valid mobile number to register as new user.")
                        .blockAllTouches()
                        .setShowcaseEventListener(object : OnShowcaseEventListener {
                            override fun onShowcaseViewHide(showcaseView: ShowcaseView?) {
                                // Hiding the register showcase opens the login showcase at once,
                                // so the two steps run one after the other.
                                showTutorial(TutorialHelper.signinSV)
                            }

                            override fun onShowcaseViewDidHide(showcaseView: ShowcaseView?) {

                            }

                            override fun onShowcaseViewShow(showcaseView: ShowcaseView?) {

                            }

                            override fun onShowcaseViewTouchBlocked(motionEvent: MotionEvent?) {

                            }
                        })

                        .build()
                        .show()

                }
                TutorialHelper.signinSV -> {
                    ShowcaseView.Builder(it)
                        .setStyle(R.style.CustomShowcaseTheme3)
                        .blockAllTouches()
                        .withNewStyleShowcase()
                        .setTarget(ViewTarget(view!!.loginBtn.id,it))
                        .setContentTitle("Are you existing user?")
                        .setContentText("Login using your mobile number and password.")
                        .build()
                        .show()

                }
            }
        }

    }
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must implement RegisterClickListener or attaching throws a RuntimeException; a
        // null context throws from the !! instead.
        if (context is RegisterClickListener) {
            registerClickListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the presenter's pending work when the view goes away, because onContactSaved and
        // onError dereference view!!.
        registerFragmentPresenter.cancelAll()
    }

    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"
        private var ARG_PARAM3 = "param3"

        /**
         * Puts the three strings into the arguments bundle that onCreate reads back.
         */
        fun newInstance(param1: String, param2: String,param3: String): RegisterFragment {
            val fragment = RegisterFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            args.putString(ARG_PARAM3, param3)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Implemented by the hosting activity. The login button calls onShowLoginFrag, and
     * onRegisterOtp receives the saved Contact.
     */
    interface RegisterClickListener
    {
        fun onShowLoginFrag()
        fun onRegisterOtp(contact: Contact)
    }


}
