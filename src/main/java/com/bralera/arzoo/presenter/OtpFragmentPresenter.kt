/*
 * Runs the two updates behind the OTP screen, a contact update and a password update, and reports
 * their results to an OtpFragmentInterface. doUpdateContact sends a PUT request through its own
 * PUTWebServicePresenter. doUpdatePassword hands the request to a MemberUpdatePresenter. Both
 * helpers are created on first use, together with a listener that maps their callbacks to
 * onContactUpdated, onMemberUpdated or onError. The same instances are reused on later calls.
 * cancelAll stops whichever helpers exist.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.interfaces.OtpFragmentInterface
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.models.MemberResponse
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class OtpFragmentPresenter(val otpFragmentInterface: OtpFragmentInterface,
                           val context: Context
) {
/**
 * Stays null until doUpdateContact runs, and then keeps the listener that was built on that first
 * call.
 */
var contactUpdatePresenter: PUTWebServicePresenter? = null
    var memberUpdatePresenter: MemberUpdatePresenter? = null


    @Throws(JSONException::class)
    fun doUpdateContact(jsonBody: JSONObject) {
        // The request key is the "mobile" field of the body, so a body without it throws a
        // JSONException before any request is made.
        val url: String = AppConstants.BASE_URL + "contact/" +jsonBody.get("mobile")
        if (contactUpdatePresenter == null)
            contactUpdatePresenter = PUTWebServicePresenter(context, url, jsonBody, object :
                WebServiceListener {
                override fun onSuccess(id: Int, resString: String?) {
                    try {
                        val jsonResponse = JSONObject(resString)
                        val contact = GsonParserFactory().getObject(jsonResponse.toString(), object: TypeToken<Contact>(){}.type) as Contact
                        otpFragmentInterface.onContactUpdated(contact)
                    }
                    catch (e: JSONException) {
                        e.printStackTrace()
                        // Passing a null ANError makes onError report ERROR_MSG.
                        onError(id, null, AppConstants.ERROR_MSG)
                    }
                }
                override fun onError(id: Int, e: ANError?, msg: String) {
                    if (e != null) {
                        // The mapping matches MemberUpdatePresenter: code 0 reports
                        // CHECK_INTERNET, 401 reports ERROR_MSG, and other codes use the first
                        // "errors" message from the body when it can be read.
                        when {
                            e.errorCode == 0 -> {
                                otpFragmentInterface.onError(AppConstants.CHECK_INTERNET)
                            }
                            e.errorCode == 401 -> {
                                otpFragmentInterface.onError(AppConstants.ERROR_MSG)
                            }
                            else -> {
                                if (e.errorBody == null) {
                                    otpFragmentInterface.onError(AppConstants.ERROR_MSG)
                                } else {
                                    try {
                                        val jsonObject = JSONObject(e.errorBody)
                                        val messageArray = jsonObject.getJSONArray("errors")
                                        val errorMsg = messageArray.getJSONObject(0).getString("message")
                                        otpFragmentInterface.onError(errorMsg)
                                    } catch (exception: JSONException) {
                                        otpFragmentInterface.onError(AppConstants.ERROR_MSG)
                                    }
                                    catch (exception: IndexOutOfBoundsException) {
                                        otpFragmentInterface.onError(AppConstants.ERROR_MSG)
                                    }
                                }
                            }
                        }
                    } else {
                        // Unlike MemberUpdatePresenter, the null-error case ignores msg and always
                        // reports ERROR_MSG.
                        otpFragmentInterface.onError(AppConstants.ERROR_MSG)
                    }
                }
                override fun onError(id: Int, e: Throwable?, msg: String) {
                    otpFragmentInterface.onError(msg)
                }
            })
        contactUpdatePresenter?.url = url
        contactUpdatePresenter?.jsonBody = jsonBody
        contactUpdatePresenter?.callStringObservableAPI()
    }

    @Throws(JSONException::class)
    fun doUpdatePassword(jsonBody: JSONObject) {
        // Reading "username" throws a JSONException when the key is absent; appending an empty
        // string turns the value into a String.
        val username = jsonBody["username"].toString() + ""
        if (memberUpdatePresenter == null)
            memberUpdatePresenter = MemberUpdatePresenter(context, username, object :
                MemberUpdatePresenter.UpdateMemberListener {
                override fun onMemberUpdated(member: MemberResponse?) {
                    // A null member is reported as a generic error, so the fragment's
                    // onMemberUpdated never gets null.
                    if (member != null) {
                        otpFragmentInterface.onMemberUpdated(member)
                    } else {
                        otpFragmentInterface.onError(AppConstants.ERROR_MSG)
                    }
                }
                override fun onMemberUpdationError(anError: ANError?, msg: String) {
                    otpFragmentInterface.onError(msg)
                }
                override fun onMemberUpdationError(anError: Throwable?, msg: String) {
                    otpFragmentInterface.onError(msg)
                }
            })
        // The presenter is reused across calls, so the username must be refreshed here or the
        // first call's username would stay in the URL.
        memberUpdatePresenter?.username = username
        memberUpdatePresenter?.updateMember(jsonBody)
    }

    /**
     * Either helper may still be null if its update was never requested, so the safe calls skip
     * it.
     */
    fun cancelAll() {
        memberUpdatePresenter?.cancelAll()
        contactUpdatePresenter?.cancelAll()
    }
}
