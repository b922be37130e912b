/*
 * Builds a project-list request URL from a status filter and a sort label, then sends it through
 * one GET presenter that is reused across calls. The JSON reply comes back through the
 * WebServiceListener callbacks. onSuccess turns the "data" array into a list for the listener, and
 * both onError overloads pass on only the message. cancelAll goes to the same GET presenter, so it
 * stops whatever doFetchProjectList started.
 */
package com.bralera.arzoo.presenter

import android.content.Context

import com.androidnetworking.error.ANError
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.models.Projectlist
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

class ProjectListPresenter(val projectListListenr: ProjectListListenr?, val context: Context) : WebServiceListener {
    private var getWebServicePresenter: GETWebServicePresenter? = null

    fun doFetchProjectList(projectType: String, sortStr: String?) {
        var projectListURL : String = AppConstants.BASE_URL + "project/list"
        // "All" adds no status filter. Any other type adds a status parameter followed by "&".
        // Either way the URL ends in "?" or "&", ready for the sort parameters or for nothing.
        if (projectType != "All")
            projectListURL +=  "?status=" + projectType + "&"
        else
            projectListURL +=  "?"
        // With a null sortStr no order parameters are added, so the URL ends in a bare "?" or "&".
        if(sortStr != null){
            // Bare "Name" and "Location" become their ascending labels, and any other text passes
            // through unchanged. For example, "Developer Descending" stays as it is and maps below
            // to column 2, desc.
            val sort = when (sortStr) {
                "Name"      -> "Name Ascending"
                "Location"  -> "Location Ascending"
                else        -> sortStr
            }
            // Columns 1 to 4 stand for name, developer, location and status. An unknown label
            // falls back to name ascending, e.g. status "X" with "Foo" gives
            // "project/list?status=X&order[0][column]=1&order[0][dir]=asc".
            val sortURL = when (sort) {
                "Name Ascending"        -> "order[0][column]=1&order[0][dir]=asc"
                "Name Descending"       -> "order[0][column]=1&order[0][dir]=desc"
                "Developer Ascending"   -> "order[0][column]=2&order[0][dir]=asc"
                "Developer Descending"  -> "order[0][column]=2&order[0][dir]=desc"
                "Location Ascending"    -> "order[0][column]=3&order[0][dir]=asc"
                "Location Descending"   -> "order[0][column]=3&order[0][dir]=desc"
                "Status Ascending"      -> "order[0][column]=4&order[0][dir]=asc"
                "Status Descending"     -> "order[0][column]=4&order[0][dir]=desc"
                else                    -> "order[0][column]=1&order[0][dir]=asc"
            }
            projectListURL += sortURL
        }
        // The presenter is built only once, with the first URL. Later calls reuse it, so the url
        // must be overwritten on every call before sending.
        if (getWebServicePresenter == null) {
            getWebServicePresenter = GETWebServicePresenter(context, projectListURL, null, this)
        }
        getWebServicePresenter?.url = projectListURL
        getWebServicePresenter?.callStringObservableAPI()
    }

    fun cancelAll() {
        getWebServicePresenter?.cancelAll()
    }

    override fun onSuccess(id: Int, resString: String?) {
        try {
            val projectlist = ArrayList<Projectlist>()
            val jsonObject = JSONObject(resString)
            // A reply without "data" still counts as success and hands the listener an empty list.
            if (jsonObject.has("data")) {
                val gsonFactory = GsonParserFactory()
                val type = object : TypeToken<ArrayList<Projectlist>>() {

                }.type
                val objProjectListList = gsonFactory.getObject(jsonObject.getString("data"), type) as ArrayList<Projectlist>
                projectlist.addAll(objProjectListList)
            }
            projectListListenr?.onSuccess(projectlist)
        } catch (e: JSONException) {
            onError(id, null, AppConstants.ERROR_MSG)
        }

    }

    override fun onError(id: Int, e: ANError?, msg: String) {
        projectListListenr?.onError(msg)
    }

    override fun onError(id: Int, t: Throwable?, msg: String) {
        projectListListenr?.onError(msg)
    }

    interface ProjectListListenr {
        fun onSuccess(list: ArrayList<Projectlist>)
        fun onError(message: String)
    }
}
