/*
 * Looks up a contact by mobile number with a GET request and tells ContactExistFragmentInterface
 * whether it exists. A parsed body means the contact exists, a 404 means it does not, and other
 * failures become user-facing messages.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.models.Contact
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class ContactExistFragmentPresenter(val contactExistFragmentInterface: ContactExistFragmentInterface, val context: Context) :
    WebServiceListener {

    /**
     * Created on the first lookup and reused afterwards, so cancelAll reaches whichever request is
     * in flight.
     */
    var getWebServicePresenter: GETWebServicePresenter? = null

    fun checkContactExist(mobile_no: String) {
        val mUrl = AppConstants.BASE_URL + "contact/" + mobile_no
        if (getWebServicePresenter == null) {
            getWebServicePresenter = GETWebServicePresenter(context, mUrl, null, this)
        }
        // Set on every call, because the reused presenter otherwise keeps the URL from its first
        // lookup.
        getWebServicePresenter?.url = mUrl
        getWebServicePresenter?.callStringObservableAPI()
    }

    interface ContactExistFragmentInterface {
        fun contactExist(flag: Boolean, contact: Contact?)
        fun onError(error: String)
    }

    override fun onSuccess(id: Int, resString: String?) {
        try {
            // Parsing into a JSONObject first rejects a malformed body with JSONException, which
            // goes to the generic error; the text is then serialized again for Gson.
            val jsonObject = JSONObject(resString)
            val gsonParserFactory = GsonParserFactory()
            val type = object : TypeToken<Contact>() {}.type
            contactExistFragmentInterface.contactExist(true, gsonParserFactory.getObject(jsonObject.toString(), type) as Contact)
        } catch (e: JSONException) {
            e.printStackTrace()
            onError(id, null, AppConstants.ERROR_MSG)
        }
    }

    override fun onError(id: Int, e: ANError?, msg: String) {
        // For example, a 404 from contact/<number> calls contactExist(false, null), and code 0,
        // which carries no HTTP status, shows the check-internet message. When the ANError is
        // null, msg passes through unchanged.
        if (e != null) {
            if (e.errorCode == 0) {
                contactExistFragmentInterface.onError(AppConstants.CHECK_INTERNET)
            } else if (e.errorCode == 401) {
                // unauthorized responses are not reported
            } else if (e.errorCode == 404) {
                contactExistFragmentInterface.contactExist(false, null)
            } else {
                contactExistFragmentInterface.onError(AppConstants.ERROR_MSG)
            }
        }else{
            contactExistFragmentInterface.onError(msg)
        }
    }

    override fun onError(id: Int, e: Throwable?, msg: String) {
        contactExistFragmentInterface.onError(msg)
    }

    fun cancelAll() {
        getWebServicePresenter?.cancelAll()
    }
}
