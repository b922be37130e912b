/*
 * Loads, edits and submits a member profile through a stepper UI. When a stored USER_NAME exists,
 * the presenter fetches that member, and onMemberDataFetched keeps the result in member and builds
 * the stepper from it. With no stored name, the stepper is built empty. Completing the stepper
 * copies the contact's mobile into member, removes a blank chosen address, turns member into a
 * JSONObject with Gson, and asks the presenter to update a known user or save a new one. Presenter
 * callbacks hide the progress bar and pass results to the host, which onAttach requires to
 * implement MemberRegisterClickListener.
 */
package com.bralera.arzoo.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import com.bralera.arzoo.R
import com.bralera.arzoo.activities.MainActivity
import com.bralera.arzoo.adapter.MyStepperAdapter
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.helpers.ConnectivityReceiver
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.helpers.Utils
import com.bralera.arzoo.interfaces.MemberRegisterFragmentInterface
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.models.Item
import com.bralera.arzoo.models.MemberResponse
import com.bralera.arzoo.presenter.MemberRegisterFragmentPresenter
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError

import org.json.JSONObject

class MemberRegisterFragment : BaseFragment(), StepperLayout.StepperListener,
    MemberRegisterFragmentInterface {

    /**
     * Read lazily from the "contact" argument and null when it is absent. Its mobile becomes both
     * username and contactDetail.mobile in onCompleted.
     */
    val contact: Contact? by lazy {
        arguments?.getParcelable<Contact>("contact")
    }

    private var memberRegisterClickListener: MemberRegisterClickListener? = null

    /**
     * Created on first use with context!!, so that first access must happen while the fragment is
     * attached.
     */
    val memberFragmentPresenter: MemberRegisterFragmentPresenter by lazy {
        MemberRegisterFragmentPresenter(this, context!!)
    }
    /**
     * Starts as an empty MemberResponse and is replaced only by a non-null fetch result.
     * onCompleted changes this same instance and submits it.
     */
    var member: MemberResponse = MemberResponse()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_member_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ConnectivityReceiver.setHasInternet(context!!)
        doFetchData()

    }

    override fun onResume() {
        super.onResume()
        // Fetches again on resume only when ConnectivityReceiver.isNoInternetOpened returns true
        // for this context.
        if (ConnectivityReceiver.isNoInternetOpened(context!!)) {
            doFetchData()
        }
    }

    private fun doFetchData() {

        // A stored USER_NAME means an existing member. The progress bar stays visible until
        // onMemberDataFetched or, when the hint is visible, onError hides it.
        if (PreferenceManager.getStringForKey(context, PreferenceManager.USER_NAME, null) != null) {
            memberFragmentPresenter.doFetchMember(
                    PreferenceManager.getStringForKey(
                        context,
                        PreferenceManager.USER_NAME,
                        null
                    )
                )

            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        } else {

            // With no stored user, the stepper gets null data at once, but only when
            // isNoInternetOpened is false.
            if (!ConnectivityReceiver.isNoInternetOpened(context!!)) {
                initStepper(null)
            }

        }
        // Runs after both branches, whichever one was taken.
        ConnectivityReceiver.setHasInternet(context!!)

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Any other host makes attach throw, so after a successful attach the listener is
        // non-null.
        if (context is MemberRegisterClickListener) {
            memberRegisterClickListener = context }
        else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    fun initStepper(memberResp: MemberResponse?) {
        // The adapter is set only when userVisibleHint is true. Otherwise fetched data is stored
        // in member but not shown.
        if (userVisibleHint) {
            view!!.findViewById<StepperLayout>(R.id.stepperLayout).adapter =
                MyStepperAdapter(childFragmentManager, context!!, memberResp)
            view!!.findViewById<StepperLayout>(R.id.stepperLayout).setListener(this)
        }
    }

    private fun showHideMemberLevel(membershipLevel: String? = null) {
        // The level row shows only when Utils maps the level to an image. The image loads with no
        // disk cache and high priority, using giphy as the placeholder and defult_pro on error.
        val levelImage = Utils.getMemberLevelImage(membershipLevel)

        if (levelImage == null) {
            view!!.findViewById<RelativeLayout>(R.id.levelRL).visibility = View.GONE
        } else {
            view!!.findViewById<RelativeLayout>(R.id.levelRL).visibility = View.VISIBLE
            val features = RequestOptions().centerCrop()
                .placeholder(R.drawable.giphy)
                .error(R.drawable.defult_pro)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .priority(Priority.HIGH)
                .dontAnimate()
                .dontTransform()

            Glide.with(context!!).load(levelImage).apply(features).into(view!!.findViewById<ImageView>(R.id.levelIM))
        }
    }

    interface MemberRegisterClickListener {
        fun onMemberSaved(member: MemberResponse?)
        fun onMemberUpdate(member: MemberResponse?)
    }

    override fun onStepSelected(newStepPosition: Int) {

    }

    override fun onError(verificationError: VerificationError?) {

    }

    override fun onCompleted(completeButton: View?) {
        view!!.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        // The TypeToken gives Gson the declared MemberResponse type for serialisation.
        val memberType = object : TypeToken<MemberResponse>() {}.type
        member.username = contact?.mobile
        member.contactDetail.mobile = contact?.mobile
        // Set to true whatever contact holds, even when contact is null and both mobile fields
        // become null.
        member.contactDetail.mobileVerified = true

        // drop the chosen address (APP_DEFAULT alias, else default, else first) when all its fields (but that alias) are blank
        if (member.addresses?.isNullOrEmpty() == false) {
            // This becomes true once an address has been chosen. It keeps the default-address pass
            // and the first-address pass from running.
            var addressChosen = false
            // Tracks the position for removeAt. Each removal is followed at once by break, so the
            // loop never steps on after the list changes. Example: with [home (defaultAddress),
            // APP_DEFAULT (blank)], index 1 is removed, the default pass is skipped and home is
            // kept.
            var index = 0

            for (address in member.addresses) {
                if (address.alias.equals("APP_DEFAULT", true)) {
                    addressChosen = true
                    if (address.address.isNullOrEmpty() && address.city.isNullOrEmpty() &&
                        address.state.isNullOrEmpty() && address.district.isNullOrEmpty() && address.landmark.isNullOrEmpty() &&
                        address.postcode.isNullOrEmpty()
                    ) {
                        member.addresses.removeAt(index)
                    }

                    break
                }
                index++
            }

            if (!addressChosen) {
                var totalIndex = 0
                for (address in member.addresses) {
                    // Here alias is part of the blank check, so a default address with only an
                    // alias filled in is kept.
                    if (address.defaultAddress == true) {
                        addressChosen = true
                        if (address.address.isNullOrEmpty() && address.alias.isNullOrEmpty() && address.city.isNullOrEmpty() &&
                            address.state.isNullOrEmpty() && address.district.isNullOrEmpty() && address.landmark.isNullOrEmpty() &&
                            address.postcode.isNullOrEmpty()
                        ) {
                            member.addresses.removeAt(totalIndex)
                        }

                        break
                    }

                    totalIndex++
                }
            }

            if (!addressChosen) {
                // Reached only when no alias matched and no address was marked default. The outer
                // check guarantees that element 0 exists.
                val address = member.addresses[0]
                if (address.address.isNullOrEmpty() && address.alias.isNullOrEmpty() && address.city.isNullOrEmpty() &&
                    address.state.isNullOrEmpty() && address.district.isNullOrEmpty() && address.landmark.isNullOrEmpty() &&
                    address.postcode.isNullOrEmpty()
                ) {
                    member.addresses.removeAt(0)
                }
            }
        }

        // Cleared on every submit, so Gson writes this field as it does a null value.
        member.profileCompletionPercentage = null

        // Uses the same USER_NAME test as doFetchData to choose between update and save.
        if (PreferenceManager.getStringForKey(context, PreferenceManager.USER_NAME, null) != null) {
            memberFragmentPresenter.doUpdateMember(
                    PreferenceManager.getStringForKey(
                        context,
                        PreferenceManager.USER_NAME,
                        null
                    ),
                    JSONObject(Gson().toJson(member, memberType))
                )
        } else {
            memberFragmentPresenter.doSaveMember(
                JSONObject(Gson().toJson(member, memberType))
            )
        }

    }

    override fun onReturn() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending presenter calls are cancelled here; those that answer after the view is gone
        // (back stack) leave the view alone, and a view made again fetches anew.
        memberFragmentPresenter.cancelAll()
    }

    override fun onMemberDataUpdated(member: MemberResponse?) {
        // The safe calls let an answer that arrives after the view is gone still reach the
        // listener and the toast.
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        memberRegisterClickListener?.onMemberUpdate(member)
        Toast.makeText(context,"Member updated successfully",Toast.LENGTH_LONG).show()

    }

    override fun onMemberDataFetched(memberResp: MemberResponse?) {
        // Stored before the view check, so later submits still use the fetched data even when
        // nothing is shown.
        if(memberResp != null)
            member = memberResp

        if (view == null)
            return
        initStepper(memberResp)
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        // Only a MainActivity host is asked to refresh the member level.
        if (activity is MainActivity) {
            (activity as MainActivity).updateMemberLevel()
        }
    }

    override fun onMemberSaved(member: MemberResponse?) {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        memberRegisterClickListener?.onMemberSaved(member)

    }

    override fun onListFetched(listItems: ArrayList<Item>) {

    }

    /**
     * The progress bar is hidden only while userVisibleHint is true. Otherwise it keeps its
     * current visibility.
     */
    override fun onError(message: String) {
        super.onError(message)

        if (userVisibleHint) {
            view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        }
    }

}
