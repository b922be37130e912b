/*
 * Runs one-time-password entry for a contact passed in the fragment arguments: four single-digit
 * fields, password fields when type is "forgot", and a resend link locked by a 60 s countdown.
 * Submitting joins the digits into edtOtp and asks OtpSender to validate them. OtpSender's
 * callback then leads to onOTPValidationSuccess, which branches on type to update a password, hand
 * the contact to the host, or update the contact through OtpFragmentPresenter. The presenter
 * answers through onMemberUpdated, onContactUpdated or onError. The SMS Retriever and onStart each
 * register a receiver, at most once, that fills the digits from an incoming SMS; onDestroyView
 * unregisters it and cancels pending requests.
 */
package com.bralera.arzoo.fragments

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.support.design.widget.TextInputEditText
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.bralera.arzoo.R
import com.bralera.arzoo.Receivers.SmsReceiver
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.interfaces.OtpFragmentInterface
import com.bralera.arzoo.interfaces.OtpSenderInterface
import com.bralera.arzoo.interfaces.SmsListener
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.models.MemberResponse
import com.bralera.arzoo.presenter.OtpFragmentPresenter
import com.bralera.arzoo.presenter.OtpSender
import com.bralera.arzoo.helpers.PermissionHelper
import com.bralera.arzoo.helpers.Utils
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient

import org.json.JSONException
import org.json.JSONObject

class OtpFragment : BaseFragment(), OtpFragmentInterface {

    /**
     * Created in initOTPRetriever and kept if the view is recreated; until then it is null, so the
     * safe calls in the submit and resend handlers do nothing.
     */
    var otpSender: OtpSender? = null
    /**
     * The same instance is passed to registerReceiver and unregisterReceiver, so it must not be
     * replaced while registered.
     */
    internal var broadcastReceiver: SmsReceiver = SmsReceiver()
    /**
     * Read from the "contact" argument on first access and throws if arguments is null. Its otp
     * field is shared state, written by onSentOtp, by submit and read by the presenter branch.
     */
    val contact: Contact by lazy { arguments!!.getParcelable<Contact>("contact") }
    /**
     * smsListener is reached from both onStart and the retriever's success callback, so this flag
     * keeps the receiver from being registered twice; onDestroyView resets it.
     */
    private var isSmsReceiverRegistered: Boolean = false
    private val client: SmsRetrieverClient by lazy { SmsRetriever.getClient(context!!) }
    lateinit var type: String

    private var otpClickListener: OtpClickListener? = null
    lateinit var otpFragmentPresenter: OtpFragmentPresenter

    /**
     * Keeps the host as the listener that moves between screens; a host that does not implement
     * OtpClickListener fails here at attach time rather than later at a click.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OtpClickListener) {
            otpClickListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_otp, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing "type" argument becomes the string "null" through toString, so it falls into
        // the contact-update branch of onOTPValidationSuccess.
        this@OtpFragment.type = arguments?.getString("type").toString()
        // The fragment passes itself as the callback, so the presenter's results arrive in
        // onMemberUpdated, onContactUpdated and onError.
        this@OtpFragment.otpFragmentPresenter = OtpFragmentPresenter(this, context!!)

        // Password fields are only needed when resetting a forgotten password
        if (type == "forgot") {
            view.findViewById<LinearLayout>(R.id.passwordLayout).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.passwordLayout).visibility = View.GONE
        }
        // Fragment.view is already set once onCreateView has returned, which is what the view!!
        // lookups in initViews rely on.
        initViews()
        initOTPRetriever()
    }

    private fun initOTPRetriever() {
        if (otpSender == null) {
            otpSender = OtpSender(context!!, object : OtpSenderInterface {
                override fun onSentOtp(contact: Contact) {
                    // Only the code is copied, so the fragment's contact keeps its other fields,
                    // such as the mobile number used later.
                    this@OtpFragment.contact.otp = contact.otp
                }

                override fun onOtpError(error: String) {
                    this@OtpFragment.onError(error)
                }

                @Throws(JSONException::class)
                override fun onOtpValidation() {
                    onOTPValidationSuccess()
                }
            })
        }
        // Asks Play services to listen for a matching SMS; only after that succeeds is the
        // receiver registered.
        val task = client.startSmsRetriever()
        task.addOnSuccessListener {
            smsListener()
        }

        task.addOnFailureListener {
        }
    }

    private fun initViews() {
        setupTextWatchers()

        view!!.findViewById<Button>(R.id.submitOtp).setOnClickListener {
            // In forgot mode the passwords are checked first, and a failure stops the submit
            // before any OTP is read.
            if (type == "forgot" && !isValidData())
                return@setOnClickListener

            // The digits are joined into edtOtp; for example "1", "2", "" and "4" give "124",
            // whose length 3 fails the check below and shows a toast.
            view!!.findViewById<EditText>(R.id.edtOtp).setText(
                view!!.findViewById<EditText>(R.id.etOTP1).text.toString() +
                        view!!.findViewById<EditText>(R.id.etOTP2).text.toString() +
                        view!!.findViewById<EditText>(R.id.etOTP3).text.toString() +
                        view!!.findViewById<EditText>(R.id.etOTP4).text.toString()
            )

            val otp = view!!.findViewById<EditText>(R.id.edtOtp).text.toString()
            if (otp.trim().length != 4) {
                Toast.makeText(context, "Enter valid OTP", Toast.LENGTH_LONG).show()
            } else {
                // The spinner is hidden again by onError, onContactUpdated or the validation
                // branch of onOTPValidationSuccess.
                view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                contact.otp = view!!.findViewById<EditText>(R.id.edtOtp).text.toString()
                // The result returns through the OtpSenderInterface callbacks set up in
                // initOTPRetriever.
                otpSender?.validateOtp(contact)
            }
        }

        view!!.findViewById<TextView>(R.id.tvResendOTP).setOnClickListener {
            resendOTP()
        }
        startOTPTimer()
    }

    /**
     * Holds the running countdown so that a later start or onDestroy can cancel it.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Counts down 60 s in 1 s ticks. At 59000 ms left, totalSeconds is 59, so it shows 0 minutes
     * and 59 seconds. Resend stays disabled until onFinish. A countdown still running is
     * cancelled first.
     */
    fun startOTPTimer() {
        countDownTimer?.cancel()
        val otpResendTme: Long = 60000
        countDownTimer =
            object : CountDownTimer(
                otpResendTme,
                1000L
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    // The timer is not cancelled with the view, so a tick can arrive after the
                    // view is gone. The catch absorbs the resulting exception.
                    try {
                        val totalSeconds = millisUntilFinished / 1000
                        // At 5000 ms left, totalSeconds is 5, so getFormattedTime receives 0
                        // minutes and 5 seconds.
                        view!!.findViewById<TextView>(R.id.tvResendOTP)?.let {
                            it.text = getString(
                                R.string.otp_not_recieved,
                                "Send after " + Utils.getFormattedTime(
                                    totalSeconds / 60,
                                    totalSeconds % 60
                                ) + " mins."
                            )
                        }
                        view!!.findViewById<TextView>(R.id.tvResendOTP)?.let {
                            it.isEnabled = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFinish() {
                    try {
                        view!!.findViewById<TextView>(R.id.tvResendOTP)?.let {
                            it.text = getString(R.string.otp_not_recieved, "Send now")
                        }
                        view!!.findViewById<TextView>(R.id.tvResendOTP)?.let {
                            it.isEnabled = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.start()
    }

    /**
     * Counts the resends made by this fragment instance and is only ever increased.
     */
    private var resendCount: Int = 0
    fun resendOTP() {
        // Taps with counts 0, 1 and 2 each send a code, so three resends are allowed. A fourth tap
        // only changes the text and does not restart the timer, so the link stays enabled.
        if (resendCount >= 3) {
            view!!.findViewById<TextView>(R.id.tvResendOTP).text = "Please try after sometime!"
            return
        }
        resendCount++
        otpSender?.doSendOtp(contact)
        startOTPTimer()
    }

    /**
     * Passwords are compared as plain strings from the two fields; the first failing check moves
     * focus to the field at fault.
     */
    private fun isValidData(): Boolean {
        if (("${view!!.findViewById<TextInputEditText>(R.id.password).text}").isEmpty()) {
            Toast.makeText(
                context,
                "Password cannot be blank.",
                Toast.LENGTH_LONG
            ).show()
            view!!.findViewById<TextInputEditText>(R.id.password).requestFocus()
            return false
        }
        if ("${view!!.findViewById<TextInputEditText>(R.id.reenterPassword).text}" != "${view!!.findViewById<TextInputEditText>(
                R.id.password).text}") {
            Toast.makeText(
                context,
                "Re-entered password doesn't match.",
                Toast.LENGTH_LONG
            ).show()
            view!!.findViewById<TextInputEditText>(R.id.reenterPassword).requestFocus()
            return false
        }
        return true
    }

    @Throws(JSONException::class)
    private fun onOTPValidationSuccess() {
        val jsonObject = JSONObject()
        if (type == "forgot") {
            // Both keys take the re-entered field, which submit has already checked matches the
            // password field.
            jsonObject.put("password", view!!.findViewById<TextInputEditText>(R.id.reenterPassword).text)
            jsonObject.put("confirmPassword", view!!.findViewById<TextInputEditText>(R.id.reenterPassword).text)
            jsonObject.put("username", contact.mobile)
            otpFragmentPresenter.doUpdatePassword(jsonObject)
        } else if (type == "validation") {
            // Validation mode sends nothing to the server and hands the contact straight to the
            // host.
            otpClickListener?.onLoginButtonClicked(contact)
            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        } else {
            // Any other type, including the "null" from a missing argument, sends the mobile
            // number and the code just entered.
            jsonObject.put("mobile", contact.mobile)
            jsonObject.put("otp", contact.otp)
            otpFragmentPresenter.doUpdateContact(jsonObject)
        }
    }

    private fun smsListener() {
        if (isSmsReceiverRegistered)
            return
        isSmsReceiverRegistered = true
        val intentFilter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        // The broadcast permission means the receiver only takes broadcasts from senders that hold
        // the Play services SEND permission.
        context!!.registerReceiver(broadcastReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null)

        // Fill the digit fields with the code read from the retrieved SMS
        broadcastReceiver.bindListener(object : SmsListener {
            override fun messageReceived(otp: String) {
                // Codes shorter than four characters are ignored. For a longer one such as
                // "123456", the digit fields get 1, 2, 3 and 4, while edtOtp briefly holds all six
                // until submit rebuilds it from the digits.
                if (otp.length < 4)
                    return
                view!!.findViewById<EditText>(R.id.etOTP1).setText(otp[0].toString())
                view!!.findViewById<EditText>(R.id.etOTP2).setText(otp[1].toString())
                view!!.findViewById<EditText>(R.id.etOTP3).setText(otp[2].toString())
                view!!.findViewById<EditText>(R.id.etOTP4).setText(otp[3].toString())
                view!!.findViewById<EditText>(R.id.edtOtp).setText(otp)
            }
        })
    }

    /**
     * Focus moves forward when a digit field gets non-blank text and back when it is cleared. The
     * first field only moves forward and the last only moves back, so typing or deleting walks
     * across the four boxes.
     */
    private fun setupTextWatchers() {
        view!!.findViewById<EditText>(R.id.etOTP1).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrBlank().not()) {
                    view!!.findViewById<EditText>(R.id.etOTP2).requestFocus()
                }
            }
        })

        view!!.findViewById<EditText>(R.id.etOTP2).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrBlank().not()) {
                    view!!.findViewById<EditText>(R.id.etOTP3).requestFocus()
                } else {
                    view!!.findViewById<EditText>(R.id.etOTP1).requestFocus()
                }
            }
        })

        view!!.findViewById<EditText>(R.id.etOTP3).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrBlank().not()) {
                    view!!.findViewById<EditText>(R.id.etOTP4).requestFocus()
                } else {
                    view!!.findViewById<EditText>(R.id.etOTP2).requestFocus()
                }
            }
        })

        view!!.findViewById<EditText>(R.id.etOTP4).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrBlank()) {
                    view!!.findViewById<EditText>(R.id.etOTP3).requestFocus()
                }
            }
        })
    }

    /**
     * The success reply of the forgot-password update; the host then shows the login screen.
     */
    override fun onMemberUpdated(member: MemberResponse) {
        Toast.makeText(context, "Password changed successfully", Toast.LENGTH_LONG).show()
        otpClickListener?.onShowLoginFrag()
    }

    /**
     * The reply of the contact update; the host continues the login with the contact the presenter
     * returned.
     */
    @Throws(JSONException::class)
    override fun onContactUpdated(contact: Contact) {
        otpClickListener?.onLoginButtonClicked(contact)
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Both the OtpSender error callback and the presenter end here, so the spinner from submit is
     * hidden on any reported failure.
     */
    override fun onError(message: String) {
        super.onError(message)
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Registers the receiver again after an onDestroyView unregistered it, even when the retriever
     * task is not restarted; the flag blocks a second registration.
     */
    override fun onStart() {
        super.onStart()
        smsListener()
    }

    /**
     * The receiver was registered on the context, so it must be removed here together with any
     * pending requests. The timer outlives the view until a new one starts or onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (isSmsReceiverRegistered) {
            context!!.unregisterReceiver(broadcastReceiver)
            isSmsReceiverRegistered = false
        }
        otpFragmentPresenter.cancelAll()
        otpSender?.cancelAll()
    }

    /**
     * Cancelling here rather than in onDestroyView lets the countdown survive a view recreation;
     * the try blocks in onTick and onFinish absorb ticks that arrive without a view.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * The host activity must implement this; onAttach throws if it does not.
     */
    interface OtpClickListener {
        @Throws(JSONException::class)
        fun onLoginButtonClicked(contact: Contact)
        fun onShowLoginFrag()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PermissionHelper.PERMISSION_REQUESTS -> {
                if (grantResults.isNotEmpty()) {
                    for (grantResult in grantResults) {
                    }
                }
                return
            }
        }
    }
}
