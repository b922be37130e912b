/*
 * Callback receiving a possibly null member response with a type string, or an error message. It
 * may throw JSONException.
 */
package com.bralera.arzoo.interfaces

import com.bralera.arzoo.models.MemberResponse

import org.json.JSONException

interface PremiumMemberPrmoUpdateListener {
    @Throws(JSONException::class)
    fun onPremiumMembercode(memberResponse: MemberResponse?,type:String)
    fun onPremiumError(msg:String)
}
