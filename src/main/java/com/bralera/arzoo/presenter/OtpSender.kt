/*
 * Sends one-time codes by SMS and hands code sending and checking to GenerateOTPPresenter and
 * ValidateOTPPresenter, each created on first use. doSendSms builds a GET URL from k3MediaBase
 * plus the URL-encoded number and message, then runs it on the io scheduler. Failures are reported
 * to otpSenderInterface on the main thread. Each request subscription is held in one shared
 * CompositeDisposable, and cancelAll clears it along with any presenter already created.
 */
package com.bralera.arzoo.presenter

import android.annotation.SuppressLint
import android.content.Context
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.interfaces.OtpSenderInterface
import com.bralera.arzoo.models.Contact
import com.rx2androidnetworking.Rx2AndroidNetworking
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder
import java.security.SecureRandom

class OtpSender(
    val context: Context,
    val otpSenderInterface: OtpSenderInterface
) {

    internal var disposable = CompositeDisposable()
    lateinit var generateOTPPresenter: GenerateOTPPresenter
    lateinit var validateOTPPresenter: ValidateOTPPresenter

    /**
     * The base URL ends in "msisdn=" so callSmsGateway can append the encoded number directly. The
     * host comes from the arzoo.sms.host system property when it is set, otherwise from the
     * default shown.
     */
    val k3MediaBase =
        System.getProperty("arzoo.sms.host", "http://k3digitalmedia.in") + "/vendorsms/pushsms.aspx?fl=0&gwid=2&sid=YOUR_SENDER_ID&user=YOUR_USER&password=YOUR_PASSWORD&msisdn="

    private interface K3MediaResponseListener {
        fun onError(e: Throwable)
        fun onSuccess(responseStr: String)
    }

    @SuppressLint("DefaultLocale")
    fun getOtpNumber(): String {
        // nextInt(10000) gives 0 to 9999, and %04d zero-pads the result, so 42 becomes "0042" and
        // the code always has four digits.
        return String.format("%04d", SecureRandom().nextInt(10000))
    }

    fun doSendOtp(contact: Contact) {
        // The presenter is created once and then reused, which lets cancelAll reach the same
        // instance later.
        if (!::generateOTPPresenter.isInitialized) {
            generateOTPPresenter = GenerateOTPPresenter(context, otpSenderInterface)
        }
        generateOTPPresenter.doSendOTP(contact)
    }

    fun validateOtp(contact: Contact) {
        if (!::validateOTPPresenter.isInitialized) {
            validateOTPPresenter = ValidateOTPPresenter(context, otpSenderInterface)
        }
        validateOTPPresenter.doValidateOTP(contact)
    }

    fun doSendSms(mobile: String, message: String) {
        // Call OTP sending service here
        callSmsGateway(mobile, message, object : K3MediaResponseListener {
            override fun onError(e: Throwable) {
                // The error is reported with the generic message only; the throwable itself is not
                // passed on.
                otpSenderInterface.onOtpError(AppConstants.ERROR_MSG)
            }

            override fun onSuccess(responseStr: String) {

            }
        })
    }

    private fun callSmsGateway(mobile: String, message: String, listener: K3MediaResponseListener?) {
        // Both values are UTF-8 URL-encoded, so a "+" in the number becomes "%2B" and spaces or
        // "&" in the message cannot break the query string.
        val url = k3MediaBase + URLEncoder.encode(mobile, "UTF-8") + "&msg=" + URLEncoder.encode(message, "UTF-8")
        Rx2AndroidNetworking.get(url).build()
            .stringObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    // The subscription is registered so that cancelAll can dispose a request that
                    // is still in flight.
                    disposable.add(d)
                }

                override fun onNext(responseStr: String) {
                    listener?.onSuccess(responseStr)
                }

                override fun onError(e: Throwable) {
                    listener?.onError(e)
                }

                override fun onComplete() {}
            })
    }

    fun cancelAll() {
        // The isInitialized checks are needed because reading an unset lateinit property throws.
        disposable.clear()
        if (::generateOTPPresenter.isInitialized)
            generateOTPPresenter.cancelAll()
        if (::validateOTPPresenter.isInitialized)
            validateOTPPresenter.cancelAll()
    }

    interface OTPRetrieverListener
}
