/*
 * Shows the new member's unique id, and has a login button that starts SplashActivity and finishes
 * the current activity.
 */
package com.bralera.arzoo.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bralera.arzoo.R
import com.bralera.arzoo.activities.SplashActivity
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.models.MemberResponse
import kotlinx.android.synthetic.main.fragment_thank_you.view.*

class ThankYouFragment : BaseFragment() {

    // Read lazily from the "member" parcelable on first access in onViewCreated; missing arguments
    // throw from the !!.
    val member: MemberResponse by lazy {
        arguments!!.getParcelable<MemberResponse>("member")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_thank_you, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.memberId.text = member.uniqueId
        view.btnLogin.setOnClickListener {
            // Finishing the host after starting SplashActivity takes this screen out of the back
            // stack.
            activity!!.startActivity(Intent(context,SplashActivity::class.java))
            activity!!.finish()
        }
    }


}
