/*
 * Connects a member registration screen to the network helpers. It can fetch a member by username,
 * update a member, save a new member and load a list of items, and it passes each result or error
 * message back through memberRegisterFragmentInterface. Each helper is created lazily on its first
 * call and then reused, so the listener given at creation stays fixed. Later calls only reset the
 * username, URL or body before sending the request again. An error code of 0 becomes the
 * connectivity message, and other failures use the first "errors[].message" in the body when one
 * can be read. cancelAll stops every helper that exists.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.interfaces.MemberRegisterFragmentInterface
import com.bralera.arzoo.interfaces.OtpSenderInterface
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.models.Item
import com.bralera.arzoo.models.MemberResponse
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection

/**
 * Acts as the OTP callback for its own OtpSender, and keeps one instance of each helper presenter
 * for the life of this object.
 */
class MemberRegisterFragmentPresenter(val memberRegisterFragmentInterface: MemberRegisterFragmentInterface, val context: Context) : OtpSenderInterface {
    private var fetchMemberPresenter: FetchMemberPresenter? = null
    private var saveMemberWebServicePresenter: POSTWebServicePresenter? = null
    private var fetchListWebServicePresenter: GETWebServicePresenter? = null
    private var memberUpdatePresenter: MemberUpdatePresenter? = null


    /**
     * Cleared in cancelAll; nothing in this class adds to it.
     */
    internal var disposable: CompositeDisposable = CompositeDisposable()
    val otpSenderPresenter: OtpSender

    init {
        otpSenderPresenter = OtpSender(context, this)
    }

    /**
     * The three OTP callbacks are empty, so the result of the SMS sent after a save never reaches
     * the screen.
     */
    override fun onSentOtp(contact: Contact) {
    }

    override fun onOtpValidation() {
    }

    override fun onOtpError(error: String) {
    }

    fun getFetchMemberPresenter(): FetchMemberPresenter? {
        return fetchMemberPresenter
    }

    /**
     * A helper injected here is used as it is by the matching do* method, with its own listener,
     * because the lazy creation only happens when the field is null.
     */
    fun setFetchMemberPresenter(fetchMemberPresenter: FetchMemberPresenter?) {
        this.fetchMemberPresenter = fetchMemberPresenter
    }

    fun getSaveMemberWebServicePresenter(): POSTWebServicePresenter? {
        return saveMemberWebServicePresenter
    }

    fun setSaveMemberWebServicePresenter(saveMemberWebServicePresenter: POSTWebServicePresenter?) {
        this.saveMemberWebServicePresenter = saveMemberWebServicePresenter
    }

    fun getFetchListWebServicePresenter(): GETWebServicePresenter? {
        return fetchListWebServicePresenter
    }

    fun setFetchListWebServicePresenter(fetchListWebServicePresenter: GETWebServicePresenter?) {
        this.fetchListWebServicePresenter = fetchListWebServicePresenter
    }

    fun getMemberUpdatePresenter(): MemberUpdatePresenter? {
        return memberUpdatePresenter
    }

    fun setMemberUpdatePresenter(memberUpdatePresenter: MemberUpdatePresenter?) {
        this.memberUpdatePresenter = memberUpdatePresenter
    }

    /**
     * Builds the fetch helper with this listener only on the first call.
     */
    fun doFetchMember(username: String) {
        if (fetchMemberPresenter == null)
            fetchMemberPresenter = FetchMemberPresenter(context, username, object : FetchMemberPresenter.FetchMemberListener {
                override fun onMemberFetched(member: MemberResponse?) {
                    memberRegisterFragmentInterface.onMemberDataFetched(member)
                }

                override fun onMemberError(anError: ANError?, msg: String) {
                    if (anError != null) {
                        // With this networking library an error code of 0 means no HTTP response
                        // came back, so it is shown as a connectivity problem and not as a server
                        // message.
                        if (anError.errorCode == 0)
                            memberRegisterFragmentInterface.onError(AppConstants.CHECK_INTERNET)
                        else if (anError.errorCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                            memberRegisterFragmentInterface.onError(AppConstants.ERROR_MSG)
                        else if (anError.errorBody != null) {
                            try {
                                val obj = JSONObject(anError.errorBody)
                                println(obj)
                                // For a body {"errors":[{"message":"Username taken"}]} the screen
                                // shows "Username taken". A missing key, an empty array or a body
                                // that is not JSON falls to ERROR_MSG.
                                val error = obj.getJSONArray("errors").getJSONObject(0).getString("message")
                                memberRegisterFragmentInterface.onError(error)

                            } catch (e: JSONException) {
                                memberRegisterFragmentInterface.onError(AppConstants.ERROR_MSG)
                            } catch (e: IndexOutOfBoundsException) {
                                memberRegisterFragmentInterface.onError(AppConstants.ERROR_MSG)
                            }

                        } else {
                            memberRegisterFragmentInterface.onError(AppConstants.ERROR_MSG)
                        }
                    } else
                        memberRegisterFragmentInterface.onError(msg)
                }

                // Non-HTTP failures pass the helper's own message straight through.
                override fun onMemberError(anError: Throwable?, msg: String) {
                    memberRegisterFragmentInterface.onError(msg)
                }
            })
        // Needed because the helper is reused, so the username given to its constructor only
        // applies on the first call.
        fetchMemberPresenter?.username = username
        fetchMemberPresenter?.doFetchMemberData()
    }

    /**
     * Every update error, whatever its type, is shown with the helper's own msg, without the
     * error-body parsing used elsewhere.
     */
    fun doUpdateMember(username: String, jsonBody: JSONObject) {
        if (memberUpdatePresenter == null)
            memberUpdatePresenter = MemberUpdatePresenter(context, username, object : MemberUpdatePresenter.UpdateMemberListener {
                override fun onMemberUpdationError(anError: Throwable?, msg: String) {
                    memberRegisterFragmentInterface.onError(msg)
                }

                override fun onMemberUpdated(member: MemberResponse?) {
                    memberRegisterFragmentInterface.onMemberDataUpdated(member)
                }

                override fun onMemberUpdationError(anError: ANError?, msg: String) {
                    memberRegisterFragmentInterface.onError(msg)
                }
            })
        // Resets the username on the reused helper before each update.
        memberUpdatePresenter?.username = username
        memberUpdatePresenter?.updateMember(jsonBody)
    }

    fun doSaveMember(jsonBody: JSONObject) {
        // The URL does not change between calls, but it is set again further down together with
        // the body.
        val url = AppConstants.BASE_URL + "member"
        if (saveMemberWebServicePresenter == null)
            saveMemberWebServicePresenter = POSTWebServicePresenter(context, url, jsonBody, false, object : WebServiceListener {
                override fun onError(id: Int, e: Throwable?, msg: String) {
                    memberRegisterFragmentInterface.onError(msg)
                }

                override fun onError(id: Int, e: ANError?, msg: String) {
                    if (e != null) {
                        if (e.errorCode == 0)
                            memberRegisterFragmentInterface.onError(AppConstants.CHECK_INTERNET)
                        else if (e.errorCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                            memberRegisterFragmentInterface.onError(AppConstants.ERROR_MSG)
                        else if (e.errorBody != null) {
                            try {
                                val obj = JSONObject(e.errorBody)
                                val error = obj.getJSONArray("errors").getJSONObject(0).getString("message")
                                memberRegisterFragmentInterface.onError(error)

                            } catch (e: Exception) {
                                memberRegisterFragmentInterface.onError(AppConstants.ERROR_MSG)

                            }

                        } else {
                            memberRegisterFragmentInterface.onError(AppConstants.ERROR_MSG)
                        }
                    }
                }

                override fun onSuccess(id: Int, resString: String?) {
                    try {
                        // Parses the response string into MemberResponse. A null result still
                        // reaches onMemberSaved.
                        val memberResponse = GsonParserFactory().getObject(resString, object : TypeToken<MemberResponse>() {}.type) as MemberResponse?

                        // Send the new membership ID by SMS to the registered mobile number
                        memberResponse?.username?.let {
                            println(it)
                            // The SMS goes only when the response has a username. That username is
                            // the destination number and is also quoted in the text beside
                            // uniqueId.
                            otpSenderPresenter.doSendSms(it, "Your Membership ID for ArzooHomes is : " + memberResponse.uniqueId + ", Please use your mobile " + it + " for login")}
                        memberRegisterFragmentInterface.onMemberSaved(memberResponse)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        onError(id, null, AppConstants.ERROR_MSG)
                    }
                }
            })
        // The Authorization header is set only when a master token exists. When it is null, the
        // headers property keeps whatever it held before.
        val masterToken = AccessTokenBuilder.getMasterToken()
        if (masterToken != null) {
            val headers = HashMap<String, String>()
            headers.put("Authorization", masterToken)
            saveMemberWebServicePresenter?.headers = headers
        }
        // Because the helper is reused, the URL and body have to be reassigned before every call.
        saveMemberWebServicePresenter?.url = url
        saveMemberWebServicePresenter?.jsonBody = jsonBody
        saveMemberWebServicePresenter?.callStringObservableAPI()
    }

    /**
     * The api path is appended to BASE_URL. For example, "cities" gives BASE_URL + "cities".
     */
    fun doFetchList(api: String) {
        val url = AppConstants.BASE_URL + api
        if (fetchListWebServicePresenter == null)
            fetchListWebServicePresenter = GETWebServicePresenter(context, url, null, object : WebServiceListener {
                // Non-HTTP list failures always show the generic message and ignore msg.
                override fun onError(id: Int, e: Throwable?, msg: String) {
                    memberRegisterFragmentInterface.onError(AppConstants.ERROR_MSG)
                }

                override fun onError(id: Int, e: ANError?, msg: String) {
                    if (e != null) {
                        if (e.errorCode == 0)
                            memberRegisterFragmentInterface.onError(AppConstants.CHECK_INTERNET)
                        else if (e.errorCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                            // A 401 while loading a list is dropped without telling the screen.
                            return
                        else if (e.errorBody != null) {
                            try {
                                val obj = JSONObject(e.errorBody)
                                val error = obj.getJSONArray("errors").getJSONObject(0).getString("message")
                                memberRegisterFragmentInterface.onError(error)

                            } catch (e1: Exception) {
                                memberRegisterFragmentInterface.onError(AppConstants.ERROR_MSG)
                            }

                        } else {
                            memberRegisterFragmentInterface.onError(AppConstants.ERROR_MSG)
                        }
                    }
                }

                override fun onSuccess(id: Int, resString: String?) {
                    try {
                        // The response must be a top-level JSON array of items; anything else
                        // throws and reports the generic message.
                        val array = JSONArray(resString)
                        // Re-serialises the array and maps it to ArrayList<Item>. An item that
                        // does not match also ends in the catch below.
                        val items = GsonParserFactory().getObject(array.toString(), object : TypeToken<ArrayList<Item>>() {}.type) as ArrayList<Item>
                        memberRegisterFragmentInterface.onListFetched(items)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        memberRegisterFragmentInterface.onError(AppConstants.ERROR_MSG)
                    }
                }
            })
        // Only the URL changes on the reused GET helper, so the api argument of later calls takes
        // effect here.
        fetchListWebServicePresenter?.url = url
        fetchListWebServicePresenter?.callStringObservableAPI()
    }


    /**
     * Null checks skip helpers that were never created or were set to null. The OTP sender always
     * exists, so it is cancelled unconditionally.
     */
    fun cancelAll() {
        otpSenderPresenter.cancelAll()
        if (saveMemberWebServicePresenter != null)
            saveMemberWebServicePresenter!!.cancelAll()
        if (memberUpdatePresenter != null)
            memberUpdatePresenter!!.cancelAll()
        if (fetchMemberPresenter != null)
            fetchMemberPresenter!!.cancelAll()
        if (fetchListWebServicePresenter != null)
            fetchListWebServicePresenter!!.cancelAll()
        disposable.clear()

    }


}
