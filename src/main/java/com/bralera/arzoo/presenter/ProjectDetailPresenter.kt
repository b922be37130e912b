/*
 * Fetches one project's details with a GET request and passes the parsed `Projectdetail` to an
 * optional listener. The `GETWebServicePresenter` is created on the first fetch and reused after
 * that, and it calls back into this class's `onSuccess` and `onError`. `onSuccess` parses the body
 * with Gson and then rebuilds the amenities and facilities lists, because the response may send
 * each one either as a comma-separated string or as a JSON array. Both error callbacks pass only
 * the message on to the listener.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.models.Projectdetail
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProjectDetailPresenter(val projectdetailListListenr: ProjectdetailListListenr?, val context: Context, val projectid: String?) : WebServiceListener {

    private var getWebServicePresenter: GETWebServicePresenter? = null

    /**
     * The URL is computed on first use from `projectid`, and a null id becomes "project/null".
     */
    private val url: String by lazy { AppConstants.BASE_URL + "project/" + projectid }

    fun doFetchProjectdetail() {
        if (getWebServicePresenter == null) {
            getWebServicePresenter = GETWebServicePresenter(context, url, null, this)
        }
        getWebServicePresenter!!.callStringObservableAPI()
    }

    fun cancelAll() {
        if (getWebServicePresenter != null) {
            getWebServicePresenter!!.cancelAll()
        }
    }

    override fun onSuccess(id: Int, resString: String?) {

        try {
            val jsonObject = JSONObject(resString)
            // The safe cast gives null instead of throwing when the result is not a
            // `Projectdetail`. A null project then skips the list updates below and is passed to
            // the listener as null.
            val project = GsonParserFactory().getObject(jsonObject.toString(), object : TypeToken<Projectdetail>() {}.type) as? Projectdetail


            // "pool,gym" and ["pool","gym"] both become the list [pool, gym], while any other
            // value type leaves Gson's value as it was.
            if (jsonObject.has("amenities")) {
                if (jsonObject.get("amenities") is String) {
                    val jsonArray= jsonObject.getString("amenities")
                    project?.amenities  = getStringArrayList(jsonArray)
                } else if(jsonObject.get("amenities") is JSONArray) {
                    val jsonArray= jsonObject.getJSONArray("amenities")
                    project?.amenities = getStringArrayList(jsonArray)
                }
            }
            if (jsonObject.has("facilities")) {
                if (jsonObject.get("facilities") is String) {
                    val jsonArray= jsonObject.getString("facilities")
                    project?.facilities = getStringArrayList(jsonArray)
                } else if(jsonObject.get("facilities") is JSONArray) {
                    val jsonArray= jsonObject.getJSONArray("facilities")
                    project?.facilities = getStringArrayList(jsonArray)
                }
            }


            projectdetailListListenr?.onSuccess(project)

        } catch (ex: JSONException) {
            ex.printStackTrace()
            onError(id, null, AppConstants.ERROR_MSG)
        }

    }


    override fun onError(id: Int, e: ANError?, msg: String) {
        projectdetailListListenr?.onError(msg)

    }

    override fun onError(id: Int, e: Throwable?, msg: String) {
        projectdetailListListenr?.onError(msg)

    }

    fun getStringArrayList(string:String):ArrayList<String>{
        val stringArrayList=ArrayList<String>()
        // The split keeps spaces and empty parts, so "a, b" gives ["a", " b"] and "" gives [""].
        stringArrayList.addAll(string.split(","))
        return stringArrayList
    }

    @Throws(JSONException::class)
    fun getStringArrayList(jsonArray: JSONArray): ArrayList<String> {
        val stringList = ArrayList<String>()
        // For an empty array the range 0..-1 is empty, so an empty list is returned.
        for (i in 0..jsonArray.length() - 1) {
            stringList.add(jsonArray.getString(i))
        }
        return stringList
    }


    /**
     * These are the callbacks for the fetch result: the parsed project, which may be null, or an
     * error message.
     */
    interface ProjectdetailListListenr {
        fun onSuccess(project:Projectdetail?)
        fun onError(message: String)
    }
}
