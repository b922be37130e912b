/*
 * Hosts the drawer-based home screen and swaps its content fragments in the single R.id.container.
 * onCreate sets up the toolbar and drawer, keeps an optional "contact" extra and starts a version
 * check and, for a stored "user_name", a member fetch through MainActivityPresenter, which is
 * handed this activity. Results come back through the overridden interface methods, which show the
 * update dialog, store level and completion in PreferenceManager, or switch fragments. The menu
 * level badge, the profile item title and the premium drawer item are redrawn from preference keys
 * rather than from fields, so each refresh reads storage again. toggle must be assigned in
 * onCreate before setDrawerEnabled runs.
 */
package com.bralera.arzoo.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseActivity
import com.bralera.arzoo.dialogs.MembershipLevelDialog
import com.bralera.arzoo.fragments.DocumentListFragment
import com.bralera.arzoo.fragments.MainFragment
import com.bralera.arzoo.fragments.MemberRegisterFragment
import com.bralera.arzoo.fragments.ProjectListFragment
import com.bralera.arzoo.fragments.ThankYouFragment
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.helpers.AppUtils
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.helpers.Utils
import com.bralera.arzoo.interfaces.MainActivityInterface
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.models.MemberResponse
import com.bralera.arzoo.presenter.MainActivityPresenter
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.ViewTarget
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(),
        NavigationView.OnNavigationItemSelectedListener,
        MemberRegisterFragment.MemberRegisterClickListener,
        MainFragment.MainClickListener,
        MainActivityInterface {

    // Bound in onCreateOptionsMenu, so these stay null until the options menu is inflated, and
    // every use goes through safe calls.
    private var levelTV: TextView? = null
    private var levelMI: MenuItem? = null
    // Drawer "my profile" item whose title carries the profile completion percentage.
    private var updateProfileMI: MenuItem? = null
    // Kept so onDestroy can destroy the last dialog shown.
    var membershipLevelDialog: MembershipLevelDialog? = null
    var mainActivityPresenter : MainActivityPresenter? = null
    var contact: Contact? = null
    lateinit var snackbar: Snackbar
    // Assigned in onCreate; setDrawerEnabled reads it, so calling that earlier throws
    // UninitializedPropertyAccessException.
    lateinit var toggle: ActionBarDrawerToggle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        toggle = ActionBarDrawerToggle(
                this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        // syncState makes the hamburger icon match the drawer's current open or closed state.
        toggle.syncState()

        nav_view.setNavigationItemSelectedListener(this)
        updateProfileMI = nav_view.menu?.findItem(R.id.nav_my_profile)

        // A failure while filling the version label or wiring the help link is only printed, so
        // the rest of onCreate still runs.
        try{
            tvAppVersion.text = getString(R.string.app_ver, "${Utils.getVersionCode(this)}")
            tvHelpMe.setOnClickListener {
                showHelpTutorial()
            }
        } catch (e: Exception){
            e.printStackTrace()
        }

        // Without the extra, contact stays null and onProceedClicked passes null to the
        // registration form.
        if(intent.extras?.containsKey("contact") == true){
            contact = intent.extras.getParcelable("contact")
        }

        // Init presenter
        mainActivityPresenter = MainActivityPresenter(this, this)

        // Check for app updates
        mainActivityPresenter?.doFetchVersion()

        // Change fragment according to user
        val username = PreferenceManager.getStringForKey(this, "user_name", null)
        // A stored user name picks the returning-user path; without it the user is sent to
        // registration.
        if(username != null){
            openMainFragment()
            mainActivityPresenter?.fetchMember(username)
        }else {
            // New users get a drawer locked closed and a hidden profile item until onMemberSaved
            // unlocks it.
            setDrawerEnabled(false)
            nav_view.menu.findItem(R.id.nav_my_profile).isVisible = false
            onProceedClicked()
        }
    }

    private fun openMainFragment(){
        // The "" default means a missing value behaves like any non-"PREMIUM" value and shows the
        // premium drawer item.
        val membershipType = PreferenceManager.getStringForKey(this, "membershipType", "")
        if(membershipType=="PREMIUM"){
            val navigationView = findViewById<NavigationView>(R.id.nav_view)
            navigationView.setNavigationItemSelectedListener(this)
            val target = navigationView.menu.findItem(R.id.nav_premium_member)
            target.isVisible = false
        }
        else{
            val navigationView = findViewById<NavigationView>(R.id.nav_view)
            navigationView.setNavigationItemSelectedListener(this)
            val target = navigationView.menu.findItem(R.id.nav_premium_member)
            target.isVisible = true
            }
        // Not added to the back stack, unlike openProjectListFragment.
        val fragment = ProjectListFragment()
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit()
    }

    fun changePassword(){
        startActivity(Intent(this, ChangePasswordActivity::class.java))
    }

    fun feedback(){
        startActivity(Intent(this, UserFeedbackActivity::class.java))
    }

    fun changeMobile(){
        startActivity(Intent(this, ChangeMobileActivity::class.java))
    }

    fun openPremiumMembertActivity(){

        startActivity(Intent(this, PremiumMemberActivity::class.java))

    }
    // Added to the back stack so Back returns to the previous fragment.
    fun openProjectListFragment(){
        val fragment = ProjectListFragment()
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit()
    }

    // Non-premium users get a message and the premium activity instead of the document list.
    fun openDocumentListFragment(){
        val membershipType = PreferenceManager.getStringForKey(this, "membershipType", "")
        if(membershipType=="PREMIUM"){
            val fragment = DocumentListFragment()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit()

        }
        else {
            showMessage("Knowledge Centre Visible Only For Premium Member ")

            openPremiumMembertActivity()
        }
    }

    // Example: installed 5, current 7, required 6 gives 5 < 7 and 5 < 6, a forced dialog;
    // installed 6 gives a cancellable one; installed 7 shows nothing. A lookup failure sets -1,
    // which sits below any positive version.
    override fun onVersionFetched(currentVersion: Int, versionRequired: Int) {
        var installedVersion: Int
        try {
            installedVersion = packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            installedVersion = -1
        }
        if (installedVersion < currentVersion) {
            if (installedVersion < versionRequired) {
                openAppUpdateDialog(false)
            } else {
                openAppUpdateDialog(true)
            }

        }
    }

    // isCancellable decides both whether Back or an outside tap can dismiss and whether "No"
    // closes the activity.
    fun openAppUpdateDialog(isCancellable: Boolean){
        try {
            AlertDialog.Builder(this)
                    .setTitle("Update available")
                    .setMessage("Do you want to update ?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Yes", { _, _ ->
                        finish()
                        // The market URI asks the store app to open this package's listing.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                        startActivity(intent)
                    })
                    .setNegativeButton("No", { _, _ ->
                        if(!isCancellable){
                            finish()
                        }
                    })
                    .setCancelable(isCancellable)
                    .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar home action closes the activity; the call still falls through to the
            // superclass.
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Each branch starts a screen or action; the drawer closes afterwards and true marks the item
    // as handled.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_my_profile -> {
                onProceedClicked()
            }
            R.id.nav_docs -> {
                openDocumentListFragment()
            }
            R.id.nav_feedback -> {
                feedback()
            }
            R.id.nav_share -> {
                AppUtils.shareTextUrl(this, null)
            }
            R.id.nav_change_password -> {
                changePassword()
            }
            R.id.nav_change_mobile -> {
                changeMobile()
            }
            R.id.nav_premium_member -> {
                openPremiumMembertActivity()
            }
            R.id.nav_logout -> {
                AppUtils.logout(this)
            }
            R.id.nav_project -> {
                openProjectListFragment()
            }
            // Opens the PDF viewer on a file under AppConstants.HOST_NAME with search turned off;
            // the contact item below sends the same extras.
            R.id.nav_about_us ->{
                val intent = Intent(this, PdfViewerActivity::class.java)
                intent.putExtra("url", AppConstants.HOST_NAME + "/resources/company-profile.pdf")
                intent.putExtra("disableSearch", true)
                startActivity(intent)
            }
            R.id.nav_contact_us ->{
                val intent = Intent(this, PdfViewerActivity::class.java)
                intent.putExtra("url", AppConstants.HOST_NAME + "/resources/company-profile.pdf")
                intent.putExtra("disableSearch", true)
                startActivity(intent)
            }
        }

        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onMemberUpdate(member: MemberResponse?) {
        // The drawer and the menu show the completion and level the server gives the saved profile.
        PreferenceManager.saveStringForKey(this, "PROFILECOMPLETIONPERCENTAGE", member?.profileCompletionPercentage ?: "0")
        // Member or level may be null; updateMemberLevel hides the level item when the stored
        // value reads back null or blank.
        PreferenceManager.saveStringForKey(this, "MEMBERSHIPLEVEL", member?.membershipLevel)
        updateMemberLevel()
        // Re-running it refreshes the premium item's visibility and resets the content to the
        // project list.
        openMainFragment()
    }

    override fun onMemberSaved(member: MemberResponse?) {
        // The thank-you screen replaces the form without a back stack entry, and the drawer is
        // unlocked because registration is finished.
        val fragment = ThankYouFragment()
        val bundle = Bundle()
        bundle.putParcelable("member", member)
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit()

        setDrawerEnabled(true)
    }

    // Shared by first-time registration and the "my profile" drawer item; the form gets contact,
    // which may be null.
    override fun onProceedClicked() {
        val fragment = MemberRegisterFragment()
        val bundle = Bundle()
        bundle.putParcelable("contact", contact)
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit()
    }

    fun setDrawerEnabled(enabled: Boolean){
        // Locking closed and hiding the indicator together stop both swipe and hamburger from
        // opening the drawer.
        drawer_layout.setDrawerLockMode(if (enabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        toggle.isDrawerIndicatorEnabled = enabled
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the presenter's pending work so no callback reaches this destroyed activity.
        mainActivityPresenter?.cancelAll()
        membershipLevelDialog?.destroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_main_menu, menu)
        levelMI = menu?.findItem(R.id.levelMI)
        levelTV = levelMI?.actionView?.findViewById(R.id.levelTV)
        // Each tap builds a new dialog and replaces the stored reference.
        levelMI?.actionView?.findViewById<View>(R.id.actionFL)?.setOnClickListener {
            membershipLevelDialog = MembershipLevelDialog(this)
            membershipLevelDialog?.show()
        }
        return true
    }

    // Runs whenever the menu is prepared, so the level badge and profile title pick up the latest
    // stored values.
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        updateMemberLevel()
        return super.onPrepareOptionsMenu(menu)
    }

    fun updateMemberLevel(){
        val level = PreferenceManager.getStringForKey(this, "MEMBERSHIPLEVEL", "")
        if(!level.isNullOrBlank()){
            // Trimmed so padded stored values don't misalign the badge text.
            levelTV?.text = level.trim()
            levelMI?.isVisible = true
        }else{
            levelMI?.isVisible = false
        }
        updateProfileProgress()
    }

    private fun updateProfileProgress() {
        val percentageStr = PreferenceManager.getStringForKey(this, "PROFILECOMPLETIONPERCENTAGE", "0")
        // Example: "100" gives "Update Profile"; "40" gives "Update Profile (40%)". The stored
        // string is used as-is, with no number check.
        if (percentageStr == "100") {
            updateProfileMI?.title = "Update Profile"
        } else {
            updateProfileMI?.title = "Update Profile ($percentageStr%)"
        }
    }

    fun showHelpTutorial(){
        try{
            // Closes the drawer so the tutorial is not hidden behind it.
            drawer_layout?.closeDrawer(GravityCompat.START)
            // find Project tutorial Fragment
            supportFragmentManager.fragments.forEach {
                if(it is ProjectListFragment && it.isVisible && it.userVisibleHint){
                    it.showTutorial()
                    // A non-local return out of the inline forEach, so it ends showHelpTutorial
                    // itself once a visible project list has run its tutorial.
                    return
                }
            }

            // open project list and check again
            openProjectListFragment()
            // After opening the list, it retries after 900 ms so the new fragment can become
            // visible. Each retry that still finds none opens another list and adds a back stack
            // entry.
            Handler().postDelayed({
                runOnUiThread {
                    showHelpTutorial()
                }
            }, 900)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun showMenuTutorial(){
        // Runs only once the menu has bound levelTV; the showcase blocks all touches while shown.
        levelTV?.let {
            ShowcaseView.Builder(this)
                    .withNewStyleShowcase()
                    .setStyle(R.style.CustomShowcaseTheme3)
                    .blockAllTouches()
                    .setTarget(ViewTarget(it))
                    .setContentTitle("Membership Level")
                    .setContentText("Click here to know your membership status.")
                    .build()
                    .apply {
                        show()
                    }
        }
    }
}
