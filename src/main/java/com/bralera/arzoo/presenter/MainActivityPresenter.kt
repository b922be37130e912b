/*
 * Fetches the app's version info through a lazily built GETWebServicePresenter, with this class as
 * its WebServiceListener, and reports the current and required versions to MainActivityInterface.
 * It can also start a member fetch that has no listener, and cancelAll stops both requests.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.interfaces.MainActivityInterface
import org.json.JSONException
import org.json.JSONObject

class MainActivityPresenter(val mainActivityInterface: MainActivityInterface, val context: Context) : WebServiceListener {

    var getWebServicePresenter : GETWebServicePresenter? = null
    var fetchMemberPresenter : FetchMemberPresenter? = null

    fun doFetchVersion() {
        if (getWebServicePresenter == null) {
            val url = AppConstants.BASE_URL + "application/info"
            getWebServicePresenter = GETWebServicePresenter(
                context,
                url,
                null,
                true,
                this
            )
        }
        getWebServicePresenter?.callStringObservableAPI()
    }

    fun fetchMember(username: String){
        // A new FetchMemberPresenter is built on every call and replaces the field, so cancelAll
        // reaches only the latest one.
        fetchMemberPresenter = FetchMemberPresenter(context, username)
        fetchMemberPresenter?.doFetchMemberData()
    }

    override fun onSuccess(id: Int, resString: String?) {
        try {
            val jsonObject = JSONObject(resString)
            // For example, {"android":[{"version.required":3},{"version.current":5}]} gives
            // onVersionFetched(5, 3); a JSONException is only printed, and no callback runs.
            val requiredVersion = jsonObject.getJSONArray("android").getJSONObject(0).getInt("version.required")
            val currentVersion = jsonObject.getJSONArray("android").getJSONObject(1).getInt("version.current")
            mainActivityInterface.onVersionFetched(currentVersion, requiredVersion)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onError(id: Int, e: ANError?, msg: String) {
        // Only a no-connection error (code 0) is shown. A null ANError maps to -1 and, like any
        // other code, is ignored.
        if((e?.errorCode ?: -1) == 0){
            mainActivityInterface.onError(AppConstants.CHECK_INTERNET)
        }
    }

    override fun onError(id: Int, e: Throwable?, msg: String) {
        mainActivityInterface.onError(msg)
    }

    fun cancelAll() {
        getWebServicePresenter?.cancelAll()
        fetchMemberPresenter?.cancelAll()
    }

}
