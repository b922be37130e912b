/*
 * Checks whether a member exists for a mobile number by running a FetchMemberPresenter and turning
 * its outcome into memberExist(true or false) or onError on MemberExistFragmentInterface. Any
 * fetched member counts as existing, even a null one. In this code, memberExist(false) is reported
 * only for an ANError with code 404; every other failure becomes an error message.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.models.MemberResponse

class MemberExistFragmentPresenter(
    val memberExistFragmentInterface: MemberExistFragmentInterface,
    val context: Context
) {

    /**
     * Kept so that repeated checks share one instance and cancelAll can stop it.
     */
    var fetchMemberPresenter: FetchMemberPresenter? = null

    fun checkMemberExist(mobile_no: String) {
        // Built on the first call only; later calls reuse it with the new mobile_no.
        if (fetchMemberPresenter == null) {
            fetchMemberPresenter = FetchMemberPresenter(
                context,
                mobile_no,
                object : FetchMemberPresenter.FetchMemberListener {
                    override fun onMemberFetched(member: MemberResponse?) {
                        // The member's contents are not inspected; reaching this callback is
                        // enough to report that the member exists.
                        memberExistFragmentInterface.memberExist(true)
                    }

                    override fun onMemberError(anError: ANError?, msg: String) {
                        when {
                            anError != null -> when {
                                // Code 0 shows the no-connection message; any other code except
                                // 404, and a null ANError, shows msg as the fetcher passed it.
                                anError.errorCode == 0 -> memberExistFragmentInterface.onError(
                                    AppConstants.CHECK_INTERNET
                                )
                                // a 404 means no member is registered with this number
                                anError.errorCode == 404 -> memberExistFragmentInterface.memberExist(
                                    false
                                )
                                else -> memberExistFragmentInterface.onError(msg)
                            }
                            else -> memberExistFragmentInterface.onError(msg)
                        }
                    }

                    // Failures that aren't ANError are shown with msg as given and never count as
                    // a missing member.
                    override fun onMemberError(anError: Throwable?, msg: String) {
                        memberExistFragmentInterface.onError(msg)
                    }
                }
            )
        }
        // Set before each fetch so the reused instance queries this call's number rather than the
        // one from the first call.
        fetchMemberPresenter?.username = mobile_no
        fetchMemberPresenter?.doFetchMemberData()
    }

    fun cancelAll() {
        fetchMemberPresenter?.cancelAll()
    }

    interface MemberExistFragmentInterface {
        fun onError(error: String)
        fun memberExist(flag: Boolean)
    }
}
