/*
 * Sends three kinds of member-upgrade POST request and reports each outcome to
 * `premiummemberInterface` as either a parsed `MemberResponse` with a tag string or an error
 * message. Each kind uses its own `POSTWebServicePresenter`, which is created on the first call
 * and then reused, and each presenter is given an id of 101, 102 or 103. Replies to 101 and 103
 * come back to this class's own `onSuccess` and `onError`, which branch on that id. Card payments
 * (102) use a separate anonymous listener that reports the `paymentId` saved when the request was
 * made. `cancelAll` cancels every presenter created so far.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.interfaces.PremiumMemberPrmoUpdateListener
import com.bralera.arzoo.models.MemberResponse
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class PremiumMemberCodePresenter(val premiummemberInterface: PremiumMemberPrmoUpdateListener, val context: Context) : PremiumMemberPrmoUpdateListener, WebServiceListener {

    var memberUpgradeWebServicePresenter: POSTWebServicePresenter? = null
    var updatePremiumMemberCardWebServicePresenter: POSTWebServicePresenter? = null
    var updatePremiumMemberStatusWebServicePresenter:POSTWebServicePresenter?=null
    // The payment of the latest card request, reported when it succeeds.
    private var paymentId = ""

    /**
     * The URL is built from the stored `user_name`, so user "ana" gives BASE_URL +
     * "member/ana/upgrade", and a missing name gives "member//upgrade".
     */
    fun updatepremium(jsonBody: JSONObject) {
        val userName = PreferenceManager.getStringForKey(context, "user_name", "")
        val url = AppConstants.BASE_URL + "member/" + userName + "/upgrade"
        if (memberUpgradeWebServicePresenter == null) {
            memberUpgradeWebServicePresenter = POSTWebServicePresenter(context, url, jsonBody, this)
        }
        // Id 101 sends the reply to the 101 branch of `onSuccess` and lets it pass the id check in
        // `onError`.
        memberUpgradeWebServicePresenter!!.id = 101
        // The presenter is built only once, so the URL and body are set on every call to make it
        // send this call's values.
        memberUpgradeWebServicePresenter!!.url = url
        memberUpgradeWebServicePresenter!!.jsonBody = jsonBody
        memberUpgradeWebServicePresenter!!.callStringObservableAPI()

    }


    /**
     * `getString` throws `JSONException` when "paymentId" is missing, which happens before any
     * request is sent.
     */
    @Throws(JSONException::class)
    fun updatepremiumbycard(jsonBody: JSONObject) {
        // The anonymous listener reads this field when a reply arrives, so it reports whatever
        // value the latest call stored.
        paymentId=jsonBody.getString("paymentId")
        val url = AppConstants.BASE_URL + "payment"
        if (updatePremiumMemberCardWebServicePresenter == null) {
            // This listener handles card replies by itself, so id 102 never reaches the class's
            // `onSuccess` or `onError`.
            updatePremiumMemberCardWebServicePresenter = POSTWebServicePresenter(context, url, jsonBody, object : WebServiceListener {
                override fun onSuccess(id: Int, resString: String?) {
                    try {
                        val jsonObject = JSONObject(resString)
                        val response = GsonParserFactory().getObject(jsonObject.toString(), object : TypeToken<MemberResponse>() {}.type) as MemberResponse
                        premiummemberInterface.onPremiumMembercode(response,paymentId)
                    } catch (ex: Exception) {
                        // A failed parse goes into the `ANError` overload below with a null error,
                        // which reports `ERROR_MSG` through its final else branch.
                        onError(id, null, AppConstants.ERROR_MSG)
                    }
                }

                // An error code of 0 reports `CHECK_INTERNET` and 401 reports `ERROR_MSG`.
                // Otherwise the message is taken from the body, so {"errors":[{"message":"Card
                // declined"}]} reports "Card declined", and a body that lacks this shape reports
                // `ERROR_MSG`.
                override fun onError(id: Int, e: ANError?, msg: String) {
                    if (e != null) {
                        if (e.errorCode == 0) {
                            premiummemberInterface.onPremiumError(AppConstants.CHECK_INTERNET)
                        } else if (e.errorCode == 401) {
                            premiummemberInterface.onPremiumError(AppConstants.ERROR_MSG)
                        } else if (e.errorBody != null) {
                            try {
                                val errorString =JSONObject(e.errorBody).getJSONArray("errors").getJSONObject(0).getString("message")
                                premiummemberInterface.onPremiumError(errorString)

                            } catch (ex: Exception) {
                                premiummemberInterface.onPremiumError(AppConstants.ERROR_MSG)
                            }
                        } else {
                            premiummemberInterface.onPremiumError(AppConstants.ERROR_MSG)
                        }
                    } else {
                        premiummemberInterface.onPremiumError(msg)
                    }
                }

                override fun onError(id: Int, e: Throwable?, msg: String) {
                    premiummemberInterface.onPremiumError(msg)
                }
            })
        }
        updatePremiumMemberCardWebServicePresenter!!.id = 102
        updatePremiumMemberCardWebServicePresenter!!.url = url
        updatePremiumMemberCardWebServicePresenter!!.jsonBody = jsonBody
        updatePremiumMemberCardWebServicePresenter!!.callStringObservableAPI()

    }



    /**
     * This hits the same URL as `updatepremium` but uses its own presenter with id 103, so its
     * reply is tagged "updatepayment" instead of "prmo".
     */
    fun updatepremiumstatus(jsonBody: JSONObject) {
        val userName = PreferenceManager.getStringForKey(context, "user_name", "")
        val url = AppConstants.BASE_URL + "member/" + userName + "/upgrade"
        if (updatePremiumMemberStatusWebServicePresenter == null) {
            updatePremiumMemberStatusWebServicePresenter = POSTWebServicePresenter(context, url, jsonBody, this)
        }
        updatePremiumMemberStatusWebServicePresenter!!.id = 103
        updatePremiumMemberStatusWebServicePresenter!!.url = url
        updatePremiumMemberStatusWebServicePresenter!!.jsonBody = jsonBody
        updatePremiumMemberStatusWebServicePresenter!!.callStringObservableAPI()

    }

    @Throws(JSONException::class)
    override fun onPremiumMembercode(member: MemberResponse?, s: String) {
        // The incoming `s` is dropped and an empty tag is passed on instead.
        premiummemberInterface.onPremiumMembercode(member, "")
    }

    override fun onPremiumError(error: String) {
        premiummemberInterface.onPremiumError(error)
    }

    /**
     * Only ids 101 and 103 are handled here, and replies with any other id produce no callback.
     */
    override fun onSuccess(id: Int, resString: String?) {
        when (id) {
            101 -> try {
                val jsonObject = JSONObject(resString)
                // A body that does not map to MemberResponse fails the cast and is caught below.
                val response = GsonParserFactory().getObject(jsonObject.toString(), object : TypeToken<MemberResponse>() {}.type) as MemberResponse
                premiummemberInterface.onPremiumMembercode(response,"prmo")

            } catch (ex: Exception) {
                ex.printStackTrace()

                premiummemberInterface.onPremiumError(AppConstants.ERROR_MSG)
            }
            103 -> try {
                val jsonObject = JSONObject(resString)
                val response = GsonParserFactory().getObject(jsonObject.toString(), object : TypeToken<MemberResponse>() {}.type) as MemberResponse
                premiummemberInterface.onPremiumMembercode(response,"updatepayment")

            } catch (ex: Exception) {
                ex.printStackTrace()
                premiummemberInterface.onPremiumError(AppConstants.ERROR_MSG)
            }
        }

    }

    /**
     * This uses the same error mapping as the card listener, but only for ids 101 and 103, and any
     * other id is ignored.
     */
    override fun onError(id: Int, e: ANError?, msg: String) {
        if(id==101 || id==103) {
            if (e != null) {
                if (e.errorCode == 0) {
                    premiummemberInterface.onPremiumError(AppConstants.CHECK_INTERNET)
                } else if (e.errorCode == 401) {
                    premiummemberInterface.onPremiumError(AppConstants.ERROR_MSG)
                } else if (e.errorBody != null) {
                    try {
                        val errorString =JSONObject(e.errorBody).getJSONArray("errors").getJSONObject(0).getString("message")
                        premiummemberInterface.onPremiumError(errorString)

                    } catch (ex: Exception) {
                        premiummemberInterface.onPremiumError(AppConstants.ERROR_MSG)
                    }
                } else {
                    premiummemberInterface.onPremiumError(AppConstants.ERROR_MSG)
                }
            } else {
                premiummemberInterface.onPremiumError(msg)
            }
        }
    }

    /**
     * Unlike the `ANError` overload, this one reports `msg` for every id.
     */
    override fun onError(id: Int, e: Throwable?, msg: String) {
        premiummemberInterface.onPremiumError(msg)

    }

    /**
     * Only presenters that have already been created are cancelled, so this can be called before
     * any request has been made.
     */
    fun cancelAll() {
        if (memberUpgradeWebServicePresenter != null) memberUpgradeWebServicePresenter!!.cancelAll()
        if (updatePremiumMemberCardWebServicePresenter != null) updatePremiumMemberCardWebServicePresenter!!.cancelAll()
        if (updatePremiumMemberStatusWebServicePresenter!= null) updatePremiumMemberStatusWebServicePresenter!!.cancelAll()
    }
}
