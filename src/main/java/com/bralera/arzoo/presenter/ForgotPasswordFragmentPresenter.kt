/*
 * Runs the forgot-password step: it checks that a mobile number belongs to a member and, if so,
 * asks OtpSender to send an OTP, then reports the result or a user-facing error to the fragment
 * interface. The member lookup uses a FetchMemberPresenter that is created on the first
 * doGetContact call and kept for later calls. OTP outcomes come back through the
 * OtpSenderInterface callbacks that this class implements. cancelAll stops pending work in both.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.interfaces.ForgotPasswordFragmentInterface
import com.bralera.arzoo.interfaces.OtpSenderInterface
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.models.MemberResponse
import org.json.JSONObject

class ForgotPasswordFragmentPresenter(val forgotPasswordFragmentInterface: ForgotPasswordFragmentInterface, val context: Context) : OtpSenderInterface {

    var fetchMemberPresenter: FetchMemberPresenter? = null
    val otpSenderPresenter: OtpSender = OtpSender(context, this)

    fun doGetContact(mobile: String) {
        // Built only once; each call passes its mobile for the lookup and the OTP step.
        if (fetchMemberPresenter == null) {
            fetchMemberPresenter = FetchMemberPresenter(context, mobile, object:  FetchMemberPresenter.FetchMemberListener{
                // Non-network failures already carry a ready message, which is shown as it is.
                override fun onMemberError(anError: Throwable?, msg: String) {
                    forgotPasswordFragmentInterface.onError(msg)
                }

                override fun onMemberError(anError: ANError?, msg: String) {
                    if (anError != null) {
                        // Code 0 is treated as a connectivity failure, matching the mapping in the
                        // GET presenter, and 401 shows nothing.
                        if (anError.errorCode == 0) {
                            forgotPasswordFragmentInterface.onError(AppConstants.CHECK_INTERNET)
                        } else if (anError.errorCode == 401) {
                            // unauthorized token, no message shown
                        } else if (anError.errorCode == 404) {
                            forgotPasswordFragmentInterface.onError("Mobile no. not registered")
                        } else {
                            if (anError.errorBody != null) {
                                try {
                                    // Other statuses show the first message of an errors array.
                                    // For example, the body {"errors":[{"message":"Blocked"}]}
                                    // shows "Blocked". A body that is not JSON, has no errors or
                                    // has an empty array gets the generic message.
                                    val resJobj = JSONObject(anError.errorBody)
                                    val errors = resJobj.getJSONArray("errors")
                                    if (errors != null) {
                                        val error = errors.getJSONObject(0)
                                        if (error != null) {
                                            forgotPasswordFragmentInterface.onError(error.getString("message"))
                                        }
                                    }
                                } catch (e: Exception) {
                                    forgotPasswordFragmentInterface.onError(AppConstants.ERROR_MSG)
                                }

                            } else {
                                forgotPasswordFragmentInterface.onError(AppConstants.ERROR_MSG)
                            }
                        }
                    } else {
                        // A null ANError is sent when the member response cannot be parsed.
                        forgotPasswordFragmentInterface.onError(msg)
                    }
                }

                override fun onMemberFetched(member: MemberResponse?) {
                    // The contact is built from the username held when the reply arrives, which is
                    // the mobile from the latest doGetContact call. The fetched member data is not
                    // used.
                    var contact = Contact("", fetchMemberPresenter?.username, "", "", "")
                    otpSenderPresenter.doSendOtp(contact)
                }

            })
        }
        fetchMemberPresenter?.username = mobile
        fetchMemberPresenter?.doFetchMemberData()
    }

    override fun onSentOtp(contact: Contact) {
        forgotPasswordFragmentInterface.onSentOtp(contact)
    }

    /**
     * Nothing is forwarded for validation at this step.
     */
    override fun onOtpValidation() {
    }

    override fun onOtpError(error: String) {
        forgotPasswordFragmentInterface.onError(error)

    }

    fun cancelAll() {
        otpSenderPresenter.cancelAll()
        fetchMemberPresenter?.cancelAll()
    }
}
