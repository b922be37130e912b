/*
 * Runs registration as a chain of server checks. checkMember stops with an error if the mobile is
 * already a member. Otherwise checkContact looks for an existing contact: if one exists, an OTP is
 * sent to it, and if not, doSaveContact POSTs the body to "contact" first. Any saved or
 * already-existing contact goes to OtpSender, and its onSentOtp callback passes the contact to the
 * fragment through onContactSaved. Errors at every stage reach registerFragmentInterface.onError
 * as text. The sub-presenters are kept in fields so that cancelAll can stop any request in flight.
 */
package com.bralera.arzoo.presenter

import android.content.Context

import com.androidnetworking.error.ANError
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.interfaces.OtpSenderInterface
import com.bralera.arzoo.interfaces.RegisterFragmentInterface
import com.bralera.arzoo.models.Contact
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

class RegisterFragmentPresenter(val registerFragmentInterface: RegisterFragmentInterface,
                                val context: Context): OtpSenderInterface {
    var memberExistFragmentPresenter: MemberExistFragmentPresenter? = null
    var postWebServicePresenter: POSTWebServicePresenter? = null
    var contactExistFragmentPresenter: ContactExistFragmentPresenter? = null

    /**
     * Built with this as its listener, so OTP results arrive in onSentOtp and onOtpError below.
     */
    val otpSenderPresenter = OtpSender(context, this)

    fun checkMember(jsonBody: JSONObject) {
        //Check whether the mobile number is already registered as a member
        memberExistFragmentPresenter = MemberExistFragmentPresenter(object : MemberExistFragmentPresenter.MemberExistFragmentInterface {
            override fun onError(error_message: String) {
                registerFragmentInterface.onError(error_message)
            }

            override fun memberExist(isMemberExist: Boolean) {
                if (isMemberExist){
                    registerFragmentInterface.onError("Mobile No.already registered. Please login to enter app.")
                } else {
                    checkContact(jsonBody)
                }
            }
        }, context)
        // jsonBody must hold "mobile": getString throws a JSONException here, and nothing in this
        // method catches it.
        memberExistFragmentPresenter?.checkMemberExist(jsonBody.getString("mobile"))
    }

    fun checkContact(jsonBody: JSONObject) {
        //Check whether a contact with this mobile number exists
        contactExistFragmentPresenter = ContactExistFragmentPresenter(object : ContactExistFragmentPresenter.ContactExistFragmentInterface {
            override fun onError(error_message: String) {
                registerFragmentInterface.onError(error_message)
            }

            override fun contactExist(isContactExist: Boolean, contact: Contact?) {
                if (isContactExist){
                    // The !! assumes the checker always supplies a contact when it reports one
                    // exists. A null contact would throw here.
                    otpSenderPresenter.doSendOtp(contact!!)
                } else {
                    doSaveContact(jsonBody)
                }
            }
        }, context)
        contactExistFragmentPresenter?.checkContactExist(jsonBody.getString("mobile"))
    }

    fun doSaveContact(jsonBody: JSONObject) {
        // The POST presenter and its listener are created only on the first call. Later calls
        // reuse them and replace the headers and jsonBody. Id 101 tags these requests so the
        // listener can recognise them.
        if (postWebServicePresenter == null) {
            val contactUrl: String = AppConstants.BASE_URL + "contact"
            postWebServicePresenter = POSTWebServicePresenter(context = context,
                    url = contactUrl,
                    jsonBody = jsonBody,
                    skipAutoAuth = false,
                    webServiceListener = object : WebServiceListener {
                        override fun onSuccess(id: Int, resString: String?) {

                            // Replies carrying any other id are ignored silently.
                            if (id == 101){
                                try {
                                    val jsonObject = JSONObject(resString)
                                    val gsonFactory = GsonParserFactory()
                                    val type = object : TypeToken<Contact>() {

                                    }.type
                                    // The whole response object is mapped to a Contact. Unlike the
                                    // project list, there is no "data" wrapper.
                                    val contact = gsonFactory.getObject(jsonObject.toString(), type) as Contact
                                    otpSenderPresenter.doSendOtp(contact)
                                } catch (e: JSONException) {
                                    registerFragmentInterface.onError(AppConstants.ERROR_MSG)
                                }
                            }
                        }

                        override fun onError(id: Int, anError: ANError?, msg: String) {

                            // An error with a different id or a null ANError produces no callback
                            // at all.
                            if (id == 101 && anError!=null) {
                                when {
                                    // errorCode 0 is reported as a connection problem, and 401 is
                                    // reported with the generic message.
                                    anError.errorCode == 0 -> {
                                        registerFragmentInterface.onError(AppConstants.CHECK_INTERNET)
                                    }
                                    anError.errorCode == 401 -> {
                                        registerFragmentInterface.onError(AppConstants.ERROR_MSG)
                                    }
                                    anError.errorBody != null -> {
                                        try {
                                            // Only the first entry of "errors" is read. A missing
                                            // or empty array ends in the catch blocks below with
                                            // the generic message.
                                            val jsonObject = JSONObject(anError.errorBody)
                                                    .getJSONArray("errors")
                                                    .getJSONObject(0)
                                            // This exact server message means the contact already
                                            // exists. Registration then continues to the OTP step
                                            // instead of failing.
                                            if ("[{0}] already exist.".equals(jsonObject.optString("message"))){
                                                // The contact is rebuilt from the latest request body,
                                                // with blank createdOn, otp and password.
                                                val body = postWebServicePresenter!!.jsonBody!!
                                                // The body comes from the presenter's jsonBody,
                                                // which is set to the latest request at the end of
                                                // doSaveContact. A missing "mobile" or "name" throws
                                                // a JSONException and yields the generic message.
                                                val contact = Contact(createdOn = "",
                                                        mobile = body.getString("mobile"),
                                                        name = body.getString("name"),
                                                        otp = "",
                                                        password = "")
                                                otpSenderPresenter.doSendOtp(contact)
                                            }else {
                                                // The error starts as the whole object's text, with
                                                // the placeholder filled from "field". When
                                                // "message" exists it is shown as given, replacing
                                                // that text. For example, {"message":"[{0}]
                                                // invalid","field":"email"} shows "[{0}] invalid". A
                                                // missing "field" throws and gives the generic
                                                // message.
                                                var error = jsonObject.toString()
                                                //Replace [{0}] with field value
                                                if (error.contains("[{0}]")) {
                                                    val field = jsonObject.getString("field")
                                                    error = jsonObject.toString().replace("[{0}]", field)
                                                }
                                                if (jsonObject.has("message")) {
                                                    error = jsonObject.getString("message")
                                                    registerFragmentInterface.onError(error)
                                                } else
                                                //Display Registration Error
                                                    registerFragmentInterface.onError(error)
                                            }
                                        } catch (e: JSONException) {
                                            registerFragmentInterface.onError(AppConstants.ERROR_MSG)
                                        } catch (e: IndexOutOfBoundsException) {
                                            registerFragmentInterface.onError(AppConstants.ERROR_MSG)
                                        }
                                    }
                                    else -> registerFragmentInterface.onError(AppConstants.ERROR_MSG)
                                }
                            }
                        }

                        // Throwable failures skip the id check and forward the message directly.
                        override fun onError(id: Int, t: Throwable?, msg: String) {
                            registerFragmentInterface.onError(msg)
                        }
                    })
            postWebServicePresenter?.id = 101
        }
        // When a master token exists, it is set as the Authorization header on every call. When it
        // is null, the headers are not touched and any set by an earlier call stay on the request.
        val masterToken = AccessTokenBuilder.getMasterToken()
        if (masterToken != null){
            val headers = HashMap<String, String>()
            headers["Authorization"] = masterToken
            postWebServicePresenter?.headers = headers
        }
        // The body is set on every call, so the "already exist" branch rebuilds the contact from
        // this request and not from the first one.
        postWebServicePresenter?.jsonBody = jsonBody
        postWebServicePresenter?.callStringObservableAPI()
    }

    override fun onSentOtp(contact: Contact) {
        registerFragmentInterface.onContactSaved(contact)
    }

    override fun onOtpValidation() {

    }

    override fun onOtpError(error: String) {
        registerFragmentInterface.onError(error)
    }

    /**
     * Stops the OTP sender and any of the three presenters created so far. Fields still null are
     * skipped.
     */
    fun cancelAll() {
        otpSenderPresenter.cancelAll()
        memberExistFragmentPresenter?.cancelAll()
        contactExistFragmentPresenter?.cancelAll()
        postWebServicePresenter?.cancelAll()
    }
}
