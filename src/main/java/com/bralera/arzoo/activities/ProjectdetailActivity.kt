/*
 * Shows one project's details, identified by the trimmed "project_id" intent extra, and lets the
 * user toggle interest in it. A details presenter, created on the first fetch and reused by
 * pull-to-refresh, reports back through onSuccess or onError. onSuccess fills the text views, the
 * house-type list and the image pager, and both callbacks stop the refresh spinner. A subscribe
 * presenter is made on the first tap of the interest button, and its success callback redraws the
 * button from the locally stored subscription state. A timer shares currentPage and numPages with
 * the page listener to auto-advance the images, and onDestroy stops the timer and cancels both
 * presenters.
 */
package com.bralera.arzoo.activities

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.view.View

import com.bralera.arzoo.R
import com.bralera.arzoo.adapter.PostAdapter
import com.bralera.arzoo.adapter.imgadapter
import com.bralera.arzoo.base.BaseActivity
import com.bralera.arzoo.helpers.AppUtils
import com.bralera.arzoo.helpers.ConnectivityReceiver
import com.bralera.arzoo.helpers.SubscribedProjectHelper
import com.bralera.arzoo.models.Projectdetail
import com.bralera.arzoo.presenter.ProjectDetailPresenter
import com.bralera.arzoo.presenter.ProjectSubscribePresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_projectdetail.*

class ProjectdetailActivity : BaseActivity(), ProjectDetailPresenter.ProjectdetailListListenr,
    ProjectSubscribePresenter.ProjectdetailListListenr {
    // Created lazily in fetchProjectDetails and kept for later refreshes, so onDestroy can cancel
    // its pending work.
    private var projectDetailPresenter: ProjectDetailPresenter? = null
    private var projectSubscribePresenter: ProjectSubscribePresenter? = null
    // Assigned in onCreate before initUI runs, because the presenters and the subscription check
    // both read it.
    private lateinit var projectid: String
    // Index the next timer tick will show; the page listener also overwrites it whenever the
    // selected page changes.
    private var currentPage: Int = 0
    // Number of images, which stays 0 until onSuccess receives an image list.
    private var numPages: Int = 0

    // Ticks every three seconds on the main thread to advance the image pager
    private val pagerTicks: Observable<Long> by lazy {
        Observable.interval(3000, 3000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_projectdetail)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        projectid = intent.getStringExtra("project_id").trim()
        initUI()

    }

    // Sets up the list, the refresh and interest actions, the page listener and the auto-advance
    // timer, and starts the first fetch.
    private fun initUI() {
        rvHouseTypes.layoutManager = GridLayoutManager(this, 1)
        // Starts empty; onSuccess later hands it the house types.
        rvHouseTypes.adapter = PostAdapter()
        val helper = LinearSnapHelper()
        helper.attachToRecyclerView(rvHouseTypes)
        fetchProjectDetails()
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                fetchProjectDetails()
            }
        })
        tvInterested.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (projectSubscribePresenter == null) {
                    projectSubscribePresenter =
                        ProjectSubscribePresenter(this@ProjectdetailActivity, this@ProjectdetailActivity, projectid)
                }
                projectSubscribePresenter?.post()
            }
        })
        indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentPage = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Held in compositeDisposable so that onDestroy can stop the timer together with the
        // activity.
        compositeDisposable.add(
            pagerTicks.subscribe(object : Consumer<Long> {
                override fun accept(tick: Long?) {
                    // Wrap around to the first image after the last one
                    if (currentPage == numPages) {
                        currentPage = 0
                    }
                    // The value passed is the one before the increment: with three images the
                    // ticks show pages 0, 1 and 2, then currentPage reaches 3 and wraps to 0.
                    pager?.setCurrentItem(currentPage++, true)
                }
            })
        )
    }

    private fun fetchProjectDetails() {
        // onSuccess or onError turns the spinner off again.
        swipeRefresh?.isRefreshing = true
        if (projectDetailPresenter == null) {
            projectDetailPresenter = ProjectDetailPresenter(this, this, projectid)
        }
        projectDetailPresenter?.doFetchProjectdetail()
        ConnectivityReceiver.setHasInternet(this)

    }

    // Every text goes through getNAString, so a missing or empty field is shown as "-".
    override fun onSuccess(projectdetail: Projectdetail?) {
        tvProjName.text = getNAString(projectdetail?.name)
        tvDevName.text = getNAString(projectdetail?.developerName)
        tvAddress.text = getNAString(projectdetail?.address)
        tvLocName.text = getNAString(
            AppUtils.commaSeparated(
                projectdetail?.location?.name,
                projectdetail?.location?.city,
                projectdetail?.location?.district,
                projectdetail?.location?.state
            ).trim()
        )
        tvDesc.text = getNAString(projectdetail?.description)
        tvAmenity.text = getNAString(getBulletedString(projectdetail?.amenities))
        tvFacilities.text = getNAString(getBulletedString(projectdetail?.facilities))
        projectdetail?.houseTypes?.let {
            // The type check guards the cast; with any other adapter the list is left as it was.
            if (rvHouseTypes.adapter != null && rvHouseTypes.adapter is PostAdapter) {
                (rvHouseTypes.adapter as PostAdapter).updateHouseTypes(projectdetail.houseTypes)
            }
        }
        projectdetail?.images?.let {
            // A fresh adapter on each success, so a refresh replaces the earlier images.
            pager?.adapter = imgadapter(this, projectdetail.images)
            indicator.setViewPager(pager)
            val density = resources.displayMetrics.density
            // 5 density-independent pixels; at a density of 2.0 this gives a radius of 10 pixels.
            indicator.radius = 5 * density
            numPages = projectdetail.images.size
        }
        // Resyncs the interest button with the stored state on every load.
        updateSubscrption()
        if (swipeRefresh != null && swipeRefresh.isRefreshing)
            swipeRefresh?.isRefreshing = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pager timer so its ticks no longer reach the destroyed views.
        compositeDisposable.clear()
        projectDetailPresenter?.cancelAll()
        projectSubscribePresenter?.cancelAll()
    }

    override fun onError(message: String) {
        super.onError(message)
        if (swipeRefresh != null && swipeRefresh.isRefreshing)
            swipeRefresh?.isRefreshing = false
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // onBackPressed already finishes the activity; the super result is only passed on.
        return super.onSupportNavigateUp()
    }

    // The button is redrawn from SubscribedProjectHelper, not from the returned id.
    override fun onSubscrptionSuccess(id: String) {
        updateSubscrption()
    }

    override fun onSubscrptionError(message: String) {
        showMessage(message)
    }

    private fun updateSubscrption(){
        val subcribed = SubscribedProjectHelper.isProjectSubscribed(this, projectid)
        if (subcribed) {
            tvInterested.isSelected = true
            tvInterested.text = "Not interested"
        } else {
            tvInterested.isSelected = false
            tvInterested.text = "I’m Interested"
        }
    }


    private fun getNAString(str: String?): String {
        // Only null or zero length becomes "-"; a string of spaces is passed through unchanged.
        return if (str == null || str.length == 0) "-" else str
    }

    // For ["Gym", "Pool"] this gives "★ Gym\n★ Pool", since trim drops the final newline; a null
    // or empty list gives "", which getNAString then shows as "-".
    private fun getBulletedString(list: List<String>?): String {
        if (list != null && list.isNotEmpty()) {
            val sb = StringBuilder()
            list.forEach {
                sb.append("★ $it\n")
            }
            return sb.toString().trim()
        }
        return ""
    }
}
