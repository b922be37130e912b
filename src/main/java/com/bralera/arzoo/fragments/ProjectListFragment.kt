/*
 * Shows a list of projects, filtered by a project-type spinner and ordered by a sort spinner.
 * Creating the view, changing either spinner after its first callback, and pull-to-refresh all
 * call fetchProjects. fetchProjects passes both spinners' texts to a ProjectListPresenter that is
 * created once and reused. That presenter reports back through onSuccess, which fills the adapter,
 * or onError; both stop the refresh indicator. Interest taps go through a
 * ProjectSubscribePresenter whose success redraws the rows, and on first use a chained
 * ShowcaseView tutorial walks through the filter, sort and interest controls.
 */
package com.bralera.arzoo.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.bralera.arzoo.R
import com.bralera.arzoo.activities.MainActivity
import com.bralera.arzoo.activities.ProjectdetailActivity
import com.bralera.arzoo.adapter.ProjectListAdapter
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.helpers.ConnectivityReceiver
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.helpers.TutorialHelper
import com.bralera.arzoo.models.Projectlist
import com.bralera.arzoo.presenter.ProjectListPresenter
import com.bralera.arzoo.presenter.ProjectSubscribePresenter
import com.github.amlcurran.showcaseview.OnShowcaseEventListener
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.ViewTarget
import kotlinx.android.synthetic.main.fragment_project_list.*

class ProjectListFragment : BaseFragment(), ProjectListPresenter.ProjectListListenr, ProjectListAdapter.ProjectListItemActionListener, ProjectSubscribePresenter.ProjectdetailListListenr {

    // Null until the first fetchProjects call builds it; every later fetch reuses the same
    // instance, which onDestroy cancels.
    private var projectListPresenter: ProjectListPresenter? = null
    // Built on the first interest tap with that tap's id; later taps reuse it and only overwrite
    // projectid.
    private var projectSubscribePresenter: ProjectSubscribePresenter? = null

    // Skip the selection callback each spinner fires once when it is first set up
    internal var isFirstProjectType = true
    internal var isFirstSortBy = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_project_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Layout manager and adapter are set before the first fetch, so onSuccess and showTutorial
        // can cast the adapter to ProjectListAdapter.
        rvProjectList?.layoutManager=LinearLayoutManager(context)
        rvProjectList?.adapter= ProjectListAdapter(context!!,this)
        // Read once and captured by the filter listener; any stored value other than exactly
        // "PREMIUM" takes the non-premium path until the view is rebuilt.
        val membershipType =  PreferenceManager.getStringForKey(baseActivity,"membershipType","")
        filter?.onItemSelectedListener= object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(isFirstProjectType){
                    isFirstProjectType=!isFirstProjectType
                }else{

                    val projectType = filter.selectedItem.toString()
                    // Compares the displayed item text, so these literals must match the spinner
                    // array entries exactly; for a non-premium member, picking "Ongoing" shows the
                    // message and redirects instead of fetching.
                    if(membershipType != "PREMIUM" && (projectType == "Ongoing" || projectType == "Upcoming") ){
                        if(projectType == "Ongoing"){
                            showMessage("Ongoing Projects Visible  Only For Premium Member ")
                        }else if(projectType == "Upcoming"){
                            showMessage("Upcoming Projects Visible  Only For Premium Member ")
                        }
                        try {
                            // Moving back to position 0 fires this listener again, and since the
                            // flag is already cleared, that callback refetches for the first item.
                            // The cast to MainActivity throws if another activity hosts the
                            // fragment; the catch only logs it.
                            filter?.setSelection(0)
                            (activity as MainActivity).openPremiumMembertActivity()

                        }catch (ex:Exception){
                            ex.printStackTrace()
                        }
                    }else{
                        fetchProjects()
                    }
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Sort changes have no membership check; every selection after the first refetches with
        // the current filter.
        sortby?.onItemSelectedListener= object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(isFirstSortBy){
                    isFirstSortBy=!isFirstSortBy
                }else{
                    fetchProjects()
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Premium members get the project_type entries and everyone else gets
        // project_type_non_premium; the first selection event these adapters cause is the one the
        // isFirst flags absorb.
        if(membershipType == "PREMIUM"){
            filter?.adapter = ArrayAdapter(activity,R.layout.support_simple_spinner_dropdown_item,resources.getStringArray(R.array.project_type))
        }else{
            filter?.adapter = ArrayAdapter(activity,R.layout.support_simple_spinner_dropdown_item,resources.getStringArray(R.array.project_type_non_premium))
        }
        sortby?.adapter = ArrayAdapter(activity,R.layout.support_simple_spinner_dropdown_item,resources.getStringArray(R.array.short_by))
        // The initial load reads the spinners' current selections, so it has to run after both
        // adapters are set above.
        fetchProjects()
        // Refresh goes through the same path: fetchProjects turns the indicator on, and onSuccess
        // or onError turns it off.
        swipeRefresh.setOnRefreshListener {
            fetchProjects()
        }

        // Runs the tutorial only when TutorialHelper says the main tutorial has not been shown;
        // the default argument starts at the filter step.
        context?.run {
            if (!TutorialHelper.isMainTutorialShown(this)) {
                showTutorial()
            }
        }

    }

    // Turns the indicator on, then passes the displayed type and sort strings to the presenter;
    // this fragment is the presenter's listener for the reply.
    private fun fetchProjects() {
    swipeRefresh?.isRefreshing=true
      val projecttype= filter.selectedItem.toString()
        val  sortType= sortby.selectedItem.toString()
        // Created lazily here and kept, so repeated refreshes share one presenter instead of
        // building a new one each time.
        if(projectListPresenter == null){
            projectListPresenter = ProjectListPresenter(this,context!!)
        }
        projectListPresenter?.doFetchProjectList(projecttype,sortType)
    }

    override fun onResume() {
        super.onResume()
        
        // Returning to this screen while ConnectivityReceiver reports its no-internet state as
        // opened calls setHasInternet before the rows are redrawn.
        if(ConnectivityReceiver.isNoInternetOpened(context!!)){
            ConnectivityReceiver.setHasInternet(context!!)
        }
        (rvProjectList?.adapter as ProjectListAdapter).notifyDataSetChanged()
    }

    // Clears the indicator and replaces the adapter's data; the null check skips the update when
    // the list view is no longer there.
    override fun onSuccess(list: ArrayList<Projectlist>) {
        swipeRefresh?.isRefreshing=false
        if(rvProjectList != null){
            (rvProjectList.adapter as ProjectListAdapter).updateData(list)
        }
    }

    // Opens the detail screen, passing item.id under the "project_id" extra.
    override fun onProjectItemClicked(item: Projectlist) {

        val mIntent = Intent(context, ProjectdetailActivity::class.java)
        mIntent.putExtra("project_id", item.id)
        startActivity(mIntent)
    }

    // The presenter keeps the id it was built with, so projectid is set on every call to make each
    // post use the id of the current tap.
    override fun onProjectItemIntrestedClicked(id: String) {
            if(projectSubscribePresenter == null){
                projectSubscribePresenter = ProjectSubscribePresenter(this,context!!,id)
            }
        projectSubscribePresenter?.projectid=id
        projectSubscribePresenter?.post()

    }

    // Lets BaseFragment handle the message first, then stops the indicator that fetchProjects
    // started.
    override fun onError(message: String) {
        super.onError(message)
        swipeRefresh?.isRefreshing=false
    }

    // The id is unused; the whole list is rebound from the adapter's own data.
    override fun onSubscrptionSuccess(id: String) {
        rvProjectList?.adapter?.notifyDataSetChanged()
    }

    override fun onSubscrptionError(message: String) {
        showMessage(message)
    }

    // Cancels whichever presenters were created; each stays null until its first use.
    override fun onDestroy() {
        super.onDestroy()
        projectListPresenter?.cancelAll()
        projectSubscribePresenter?.cancelAll()
    }

    // The tutorial steps run as a chain, filter → sort → interest → membership level. Hiding one
    // step starts the next, and the last step hands over to MainActivity's menu tutorial.
    fun showTutorial(type: Long = TutorialHelper.projectProgressSV) {
        // Scrolling to the top keeps the first rows on screen for the interest step, which targets
        // the adapter's focusView; a failure here is only logged.
        try {
            rvProjectList.scrollToPosition(0)
        }catch (e:Exception){
            e.printStackTrace()
        }
        // When the fragment has no activity, no step is shown; inside, this is the activity given
        // to each builder and ViewTarget.
        activity?.run {
            when(type) {

                // Step one points at the filter spinner by id and blocks all touches until
                // dismissed; hiding it calls showTutorial again with projectSortSV.
                TutorialHelper.projectProgressSV -> ShowcaseView.Builder(this)
                    .setStyle(R.style.CustomShowcaseTheme3)
                    .withNewStyleShowcase()
                    .setTarget(ViewTarget(filter.id, this))
                    .setContentTitle("Use Filters.")
                    .setContentText("Filters help you to narrow down your search criteria.")
                    .blockAllTouches()
                    .setShowcaseEventListener(object : OnShowcaseEventListener {
                        override fun onShowcaseViewHide(showcaseView: ShowcaseView?) {
                            showTutorial(TutorialHelper.projectSortSV)
                        }

                        override fun onShowcaseViewDidHide(showcaseView: ShowcaseView?) {

                        }

                        override fun onShowcaseViewShow(showcaseView: ShowcaseView?) {

                        }

                        override fun onShowcaseViewTouchBlocked(motionEvent: MotionEvent?) {

                        }
                    })
                    .build()
                    .show()

                // Step two does the same for the sort spinner and chains to interestedSV on hide.
                TutorialHelper.projectSortSV -> ShowcaseView.Builder(this)
                    .setStyle(R.style.CustomShowcaseTheme3)
                    .blockAllTouches()
                    .withNewStyleShowcase()
                    .setTarget(ViewTarget(sortby.id, this))
                    .setContentTitle("Use Sorting")
                    .setContentText(
                        "Sorting assists you to arrange project list as per your priority."
                    )
                    .setShowcaseEventListener(object : OnShowcaseEventListener {
                        override fun onShowcaseViewHide(showcaseView: ShowcaseView?) {
                            showTutorial(TutorialHelper.interestedSV)
                        }

                        override fun onShowcaseViewDidHide(showcaseView: ShowcaseView?) {

                        }

                        override fun onShowcaseViewShow(showcaseView: ShowcaseView?) {

                        }

                        override fun onShowcaseViewTouchBlocked(motionEvent: MotionEvent?) {

                        }
                    })
                    .build()
                    .show()

                // Step three needs the adapter's focusView; when that is null, let skips it,
                // nothing is shown and the chain stops here, so the menu tutorial is never
                // reached.
                TutorialHelper.interestedSV -> {
                    (rvProjectList.adapter as ProjectListAdapter)
                        .focusView?.let {
                            ShowcaseView.Builder(this)
                                .setStyle(R.style.CustomShowcaseTheme3)
                                .blockAllTouches()
                                .withMaterialShowcase()
                                .setTarget(ViewTarget(it.id, this))
                                .setContentTitle("Subscriptions")
                                .setContentText(
                                    "Let us know which projects you are interested in."
                                )
                                .setShowcaseEventListener(object : OnShowcaseEventListener {
                                    override fun onShowcaseViewHide(showcaseView: ShowcaseView?) {
                                        // Chains on to membershipLevelSV, which is handled by
                                        // whichever branch of the when above matches its value.
                                        showTutorial(TutorialHelper.membershipLevelSV)
                                    }

                                    override fun onShowcaseViewDidHide(showcaseView: ShowcaseView?) {

                                    }

                                    override fun onShowcaseViewShow(showcaseView: ShowcaseView?) {

                                    }

                                    override fun onShowcaseViewTouchBlocked(motionEvent: MotionEvent?) {

                                    }
                                })
                                .build()
                                .show()
                        }
                }
                else -> {
                    // Any type without its own branch above ends the chain here; the menu tutorial
                    // runs only when the host is MainActivity, and Unit gives the other case a
                    // value.
                    if (this is MainActivity) { showMenuTutorial() } else Unit
                }
            }
        }
    }

}
