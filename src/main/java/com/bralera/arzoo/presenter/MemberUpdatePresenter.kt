/*
 * Sends a member update as a PUT request and turns the outcome into calls on an
 * UpdateMemberListener. updateMember builds the URL from the current username, reuses one lazily
 * created PUTWebServicePresenter and starts the request. The reply comes back through the
 * WebServiceListener callbacks: a success body is parsed into a MemberResponse, and any failure is
 * reduced to a user-facing message.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.models.MemberResponse
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class MemberUpdatePresenter(
    val context: Context, var username: String, val updateMemberListener: UpdateMemberListener
) : WebServiceListener {

    /**
     * Created on the first updateMember call and reused after that, so cancelAll only reaches
     * requests made through this instance.
     */
    var putWebServicePresenter: PUTWebServicePresenter? = null

    fun updateMember(jsonBody: JSONObject) {
        val url = AppConstants.BASE_URL + "member/" + username

        // The constructor's url and body only matter on the first call; the two assignments below
        // refresh them every time, so a changed username takes effect.
        if (putWebServicePresenter == null)
            putWebServicePresenter = PUTWebServicePresenter(context, url, jsonBody, this)

        putWebServicePresenter?.url = url
        putWebServicePresenter?.jsonBody = jsonBody
        putWebServicePresenter?.callStringObservableAPI()
    }

    override fun onSuccess(id: Int, resString: String?) {
        try {
            val jsonObject = JSONObject(resString)
            val member = GsonParserFactory().getObject(jsonObject.toString(), object : TypeToken<MemberResponse>() {}.type) as MemberResponse
            updateMemberListener.onMemberUpdated(member)
        } catch (e: JSONException) {
            // A null ANError sends this to the else branch of onError, which forwards ERROR_MSG
            // unchanged.
            onError(id, null, AppConstants.ERROR_MSG)
        }
    }

    override fun onError(id: Int, e: ANError?, msg: String) {
        if (e != null) {
            // Error code 0 is treated as no server response and reported as a connectivity
            // problem.
            if (e.errorCode == 0) {
                updateMemberListener.onMemberUpdationError(
                    e, AppConstants.CHECK_INTERNET
                )
            } else if (e.errorCode == 401) {
                updateMemberListener.onMemberUpdationError(
                    e, AppConstants.ERROR_MSG
                )
            } else {
                if (e.errorBody == null) {
                    updateMemberListener.onMemberUpdationError(
                        e, AppConstants.ERROR_MSG
                    )
                } else {
                    // Takes the message of the first element in the "errors" array; any parsing
                    // problem, including an empty array, reports ERROR_MSG with a null error.
                    try {
                        val jsonObject = JSONObject(e.errorBody)
                        val messageArray = jsonObject.getJSONArray("errors")
                        val errorMsg = messageArray.getJSONObject(0).getString("message")
                        updateMemberListener.onMemberUpdationError(
                            e, errorMsg
                        )
                    } catch (exception: Exception) {
                        updateMemberListener.onMemberUpdationError(
                            null, AppConstants.ERROR_MSG
                        )
                    }
                }
            }
        } else {
            updateMemberListener.onMemberUpdationError(
                e, msg
            )
        }
    }

    /**
     * Non-network failures pass their message straight through to the matching listener overload.
     */
    override fun onError(id: Int, e: Throwable?, msg: String) {
        updateMemberListener.onMemberUpdationError(e, msg)
    }

    fun cancelAll() {
        putWebServicePresenter?.cancelAll()
    }

    interface UpdateMemberListener {
        fun onMemberUpdated(member: MemberResponse?)
        fun onMemberUpdationError(anError: ANError?, msg: String)
        fun onMemberUpdationError(anError: Throwable?, msg: String)
    }
}
