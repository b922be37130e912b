/*
 * Callback set for member registration, with one method each for saved, fetched and updated member
 * data, which may be null. It also receives fetched list items and errors.
 */
package com.bralera.arzoo.interfaces

import com.bralera.arzoo.models.Item
import com.bralera.arzoo.models.MemberResponse

import java.util.ArrayList

interface MemberRegisterFragmentInterface {
    fun onMemberSaved(memberResponse: MemberResponse?)
    fun onMemberDataFetched(memberResponse: MemberResponse?)
    fun onMemberDataUpdated(memberResponse: MemberResponse?)
    fun onListFetched(listItems: ArrayList<Item>)
    fun onError(error: String)
}
