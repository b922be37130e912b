/*
 * Loads a member's record with a GET to the member endpoint for the current username, then turns
 * the JSON reply into a MemberResponse and a map of subscribed project ids. On success it stores
 * the membership level and profile completion percentage in preferences and passes the map to
 * SubscribedProjectHelper, and only after that notifies the listener, so the listener can read the
 * saved values. Network failures go straight to the listener's matching onMemberError overload.
 * One GETWebServicePresenter is reused for every call, and cancelAll cancels its pending requests.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.helpers.SubscribedProjectHelper
import com.bralera.arzoo.models.MemberResponse
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class FetchMemberPresenter(val context: Context, var username: String, val fetchMemberListener: FetchMemberListener? = null) : WebServiceListener {

    private var getWebServicePresenter: GETWebServicePresenter? = null

    fun doFetchMemberData() {
        // The request is built only on the first call; the URL is set again from username on
        // every call.
        var url = AppConstants.BASE_URL + "member/" + username
        if (getWebServicePresenter == null) {
            getWebServicePresenter = GETWebServicePresenter(context, url, null, this)
        }
        getWebServicePresenter?.url = url
        getWebServicePresenter?.callStringObservableAPI()
    }

    override fun onSuccess(id: Int, resString: String?) {
        try {

            var resJobj = JSONObject(resString)
            var gson = GsonParserFactory()
            var type = object : TypeToken<MemberResponse>() {}.type
            // The same reply is parsed twice: Gson maps the whole object onto MemberResponse here,
            // while the project ids below are read from the raw JSONObject.
            var memberResponse = gson.getObject(resJobj.toString(), type) as MemberResponse?

            // ids of the projects the member is interested in
            var subscribedProjects = HashMap<String, Boolean>()
            if (resJobj.has("interestedProjects")) {
                var array = resJobj.getJSONArray("interestedProjects")

                array?.let {
                    for (i in 0 until array.length()) {
                        var project = array[i] as JSONObject
                        if (project.has("id")) {
                            // Ids become string keys, so {"id":12} and {"id":"12"} both give the
                            // key "12" and a repeated id leaves one entry. Entries without an id
                            // are skipped, and a missing or empty list still passes an empty map
                            // below.
                            subscribedProjects.put("" + project.get("id"), true)
                        }
                    }
                }
            }
            PreferenceManager.saveStringForKey(context, "MEMBERSHIPLEVEL", memberResponse?.membershipLevel)
            PreferenceManager.saveStringForKey(context, "PROFILECOMPLETIONPERCENTAGE",
                    memberResponse?.profileCompletionPercentage ?: "0")
            SubscribedProjectHelper.updateProjectSubscription(context, subscribedProjects)
            fetchMemberListener?.onMemberFetched(memberResponse)

        } catch (e: JSONException) {
            e.printStackTrace()
            // A bare null picks the ANError overload, so a bad or null response body reaches the
            // listener as an ANError error with null.
            onError(id, null, AppConstants.ERROR_MSG)
        }
    }

    override fun onError(id: Int, e: ANError?, msg: String) {
        fetchMemberListener?.onMemberError(e, msg)
    }

    override fun onError(id: Int, e: Throwable?, msg: String) {
        fetchMemberListener?.onMemberError(e, msg)
    }

    fun cancelAll() {
        getWebServicePresenter?.cancelAll()
    }

    interface FetchMemberListener {
        fun onMemberFetched(member: MemberResponse?)
        fun onMemberError(anError: ANError?, msg: String)
        fun onMemberError(anError: Throwable?, msg: String)
    }
}
