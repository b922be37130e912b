/*
 * Implements one page of a registration stepper that collects title, names, date of birth, gender,
 * an identity document, email, an old membership id and, when no "user_name" preference is stored,
 * a password pair. The three list pickers and the date picker put a display value in each field's
 * text and the chosen code or timestamp in its view tag, and verifyStep reads those tags. When the
 * parent MemberRegisterFragment already holds a member, populateData fills the form and asks
 * SelectedListDataPresenter to resolve stored codes, which come back through onSelectedData. On a
 * passing verification the values are written into the parent's member, and onNextClicked may
 * demand terms acceptance before moving on.
 */
package com.bralera.arzoo.fragments

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.dialogs.ListItemDialog
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.helpers.Utils
import com.bralera.arzoo.interfaces.SelectedListDataInterface
import com.bralera.arzoo.models.ContactDetail
import com.bralera.arzoo.models.Item
import com.bralera.arzoo.models.MemberResponse
import com.bralera.arzoo.presenter.MemberRegisterFragmentPresenter
import com.bralera.arzoo.presenter.SelectedListDataPresenter
import com.stepstone.stepper.BlockingStep
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Calendar

class PersonalInfoFragment : BaseFragment(), BlockingStep, SelectedListDataInterface {
    interface AdditionalInfoClickListener {
        fun onAdditonalInfoSubmit()
    }

    /**
     * Taken from the parent's member in onViewCreated; it drives populateData and supplies the
     * existing email contact id in verifyStep.
     */
    var memberResp: MemberResponse? = null
    /**
     * Holds the presenter returned by the most recent picker dialog shown, so only that one is
     * cancelled in onDestroyView.
     */
    var memberFragmentPresenter: MemberRegisterFragmentPresenter? = null
    val selectedListDataPresenter = SelectedListDataPresenter(this)
    /**
     * The index order matters: populateData sends these keys and onSelectedData compares against
     * the same indices to choose which field to fill.
     */
    val referenceTypes = arrayOf("title", "gender", "identityType")
    /**
     * Built on first use, so context!! needs the fragment to be attached when the title field is
     * first tapped or verification first fails on it. The picked item's value becomes the visible
     * text and its code the tag that verifyStep later stores as the title.
     */
    private val salutationDialog by lazy {
        val listener = object : ListItemDialog.ListItemClickListener {
            override fun onSingleItemSelect(item: Item) {
                requireView().findViewById<TextView>(R.id.salutation).setText(item.value)
                requireView().findViewById<TextView>(R.id.salutation).tag = item.code
            }

            // The multi-select callback is left empty; only single picks update the field.
            override fun multipleItemSelect(listArr: ArrayList<Item>) {
            }

        }
        ListItemDialog("Select Title", context!!, "reference/SALTN", listener, false, this)
    }
    /**
     * Same pattern as the title picker, for gender; the tag holds the code copied into
     * member.gender.
     */
    private val genderDialog by lazy {
        val listener = object : ListItemDialog.ListItemClickListener {
            override fun onSingleItemSelect(item: Item) {
                requireView().findViewById<TextView>(R.id.gender).setText(item.value)
                requireView().findViewById<TextView>(R.id.gender).tag = item.code
            }

            override fun multipleItemSelect(listArr: ArrayList<Item>) {
            }

        }
        ListItemDialog("Select Gender", context!!, "reference/SEXTY", listener, false, this)
    }
    /**
     * Same pattern again, for identity type; the tag holds the code that becomes
     * member.identityType.
     */
    private val verificationDialog by lazy {
        val listener = object : ListItemDialog.ListItemClickListener {
            override fun onSingleItemSelect(item: Item) {
                requireView().findViewById<TextView>(R.id.verificationIdType).setText(item.value)
                requireView().findViewById<TextView>(R.id.verificationIdType).tag = item.code
            }

            override fun multipleItemSelect(listArr: ArrayList<Item>) {
            }

        }
        ListItemDialog("Select Identity Type", context!!, "reference/IDTY", listener, false, this)
    }

    /**
     * Receives resolved reference items for codes sent by populateData, matching type against
     * referenceTypes. Only the first item is used and the tag array is ignored; an empty itemList
     * makes itemList[0] throw.
     */
    override fun onSelectedData(itemList: List<Item>, type: String, tag: Array<String>) {
        if (type == referenceTypes[0]) {
            requireView().findViewById<TextView>(R.id.salutation).setText(itemList[0].value)
            requireView().findViewById<TextView>(R.id.salutation).tag = itemList[0].code
        } else if (type == referenceTypes[1]) {
            requireView().findViewById<TextView>(R.id.gender).setText(itemList[0].value)
            requireView().findViewById<TextView>(R.id.gender).tag = itemList[0].code
        } else if (type == referenceTypes[2]) {
            requireView().findViewById<TextView>(R.id.verificationIdType).setText(itemList[0].value)
            requireView().findViewById<TextView>(R.id.verificationIdType).tag = itemList[0].code
        }
    }

    /**
     * Checks run in order and stop at the first failure, which also opens the matching picker or
     * focuses the field so the user lands on the problem. Returning null means the step passed. A
     * title or date counts as set only when its tag is non-null, so text typed or shown without a
     * tag does not pass.
     */
    override fun verifyStep(): VerificationError? {
        if (requireView().findViewById<TextView>(R.id.salutation).tag == null) {
            showSalutationDialog()
            return VerificationError("Enter title")
        } else if (requireView().findViewById<EditText>(R.id.firstName).text.isBlank()) {
            requireView().findViewById<EditText>(R.id.firstName).requestFocus()
            return VerificationError("Enter first name")
        } else if (requireView().findViewById<EditText>(R.id.lastName).text.isBlank()) {
            requireView().findViewById<EditText>(R.id.lastName).requestFocus()
            return VerificationError("Enter last name")
        } else if (requireView().findViewById<EditText>(R.id.lastName).text!!.isBlank()) {
            requireView().findViewById<EditText>(R.id.lastName).requestFocus()
            return VerificationError("Enter last name")
        } else if (requireView().findViewById<TextView>(R.id.dateOfBirth).tag == null) {
            onDateClickListener()
            return VerificationError("Date of birth")
        } else if (PreferenceManager.getStringForKey(
                context,
                "user_name",
                null
            ) == null
        ) {
            if (requireView().findViewById<EditText>(R.id.password).length() == 0) {
                Toast.makeText(context, "Password cannot be blank.", Toast.LENGTH_LONG).show()
                requireView().findViewById<EditText>(R.id.password).requestFocus()
                return VerificationError("Password cannot be blank.")
            } else {
                if (requireView().findViewById<EditText>(R.id.reenterPassword).text.toString() != requireView().findViewById<EditText>(
                        R.id.password
                    ).text.toString()
            ) {
                Toast.makeText(context, "Re-entered password doesn't match.", Toast.LENGTH_LONG)
                    .show()
                requireView().findViewById<EditText>(R.id.reenterPassword).requestFocus()
                return VerificationError("Re-entered password doesn't match.")
            }
        }
    }
    // Email is optional; it is only pattern-checked when something has been entered, and leading
    // or trailing spaces are trimmed first.
    if (!requireView().findViewById<EditText>(R.id.email).text!!.toString().isBlank()) {
        if (!Patterns.EMAIL_ADDRESS.matcher(
                requireView().findViewById<EditText>(R.id.email).text.toString().trim()
            ).matches()
    ) {
    requireView().findViewById<EditText>(R.id.email).requestFocus()
    return VerificationError("Enter email")
}
}
// Values are only written when the parent is a MemberRegisterFragment; otherwise the step still
// passes but nothing is saved.
if (parentFragment is MemberRegisterFragment) {
    (parentFragment as MemberRegisterFragment).member.apply {
        // Non-null here because verification above already required the title and date tags.
        title = requireView().findViewById<TextView>(R.id.salutation).tag.toString()
        firstname = requireView().findViewById<EditText>(R.id.firstName).text.toString()
        lastname = requireView().findViewById<EditText>(R.id.lastName).text.toString()
        dateOfBirth = requireView().findViewById<TextView>(R.id.dateOfBirth).tag.toString()
        // Gender is optional: with no tag the member keeps whatever gender it already had.
        requireView().findViewById<TextView>(R.id.gender).tag?.let {
            gender = it.toString()
        }
        oldMembershipId = requireView().findViewById<EditText>(R.id.oldMembershipIdTV).text.toString().trim()
        // Password and confirmation are copied only in the same no-"user_name" case where they
        // were checked above.
        if (PreferenceManager.getStringForKey(
                context,
                "user_name",
                null
            ) == null
        ) {
                setPassword(requireView().findViewById<EditText>(R.id.password).text.toString())
                setConfirmPassword(requireView().findViewById<EditText>(R.id.reenterPassword).text.toString())
            }
            // An identity type that was never picked is stored as an empty string, not null.
            identityType = requireView().findViewById<TextView>(R.id.verificationIdType).tag?.toString()
                    ?: ""
            identityId = requireView().findViewById<EditText>(R.id.verificationIdValue).text.toString()

            val contactDetail = ContactDetail()
            contactDetail.emailAdd =
                requireView().findViewById<EditText>(R.id.email).text.toString().trim()
            // keep the id of an existing email contact so it is updated rather than added
            if (memberResp != null) {
                if (memberResp?.contactDetail != null && memberResp?.contactDetail?.emailAdd != null) {
                    contactDetail.id = memberResp?.contactDetail?.id
                }
            }
            this.contactDetail = contactDetail
        }
    }
    return null
}

/**
 * Without a stored "user_name" the user must accept the terms dialog before the stepper advances;
 * otherwise it moves on at once.
 */
override fun onNextClicked(callback: StepperLayout.OnNextClickedCallback?) {
    if (PreferenceManager.getStringForKey(context, "user_name", null) == null)
        termsConditionDialog(callback)
    else
        callback?.goToNextStep()
}

override fun onBackClicked(callback: StepperLayout.OnBackClickedCallback?) {
}

/**
 * Only the Agree button advances; Disagree just closes the dialog and leaves the user on this
 * step, since the callback is never called.
 */
private fun termsConditionDialog(callback: StepperLayout.OnNextClickedCallback?) {
    val alert = TextView(context)
    val text = SpannableString("${AppConstants.HOST_NAME}/resources/member-tnc.pdf")
    Linkify.addLinks(text, Linkify.WEB_URLS)
    // The link is written as an HTML anchor, and the LinkMovementMethod set next is what makes it
    // open when tapped.
    alert.text = Html.fromHtml("I agree to  <a href= '" + AppConstants.HOST_NAME + "/resources/member-tnc.pdf'>term and conditions</a>")
    alert.movementMethod = LinkMovementMethod.getInstance()
    // setPadding takes pixels, so this is 16 px on every side whatever the screen density.
    alert.setPadding(16, 16, 16, 16)
    AlertDialog.Builder(context!!)
        .setTitle("Alert")
        .setView(alert)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setPositiveButton(
            "Agree"
        ) { _, _ ->
            callback?.goToNextStep()
        }
        .setNegativeButton("Disagree") { _, _ ->
        }
        .show()
}

override fun onCompleteClicked(callback: StepperLayout.OnCompleteClickedCallback?) {
}

override fun onSelected() {
}

override fun onError(error: VerificationError) {
}

override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
): View? {
    return inflater.inflate(R.layout.fragment_page_two, container, false)
}

/**
 * memberResp has to be captured before init(), because init() calls populateData only when it is
 * non-null.
 */
override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val parentFragment = parentFragment
    if (parentFragment is MemberRegisterFragment) {
        memberResp = parentFragment.member
    }
    init()
}

fun init() {
    // For a stored "user_name" both password inputs are hidden, matching the checks skipped in
    // verifyStep.
    if (PreferenceManager.getStringForKey(context, "user_name", null) != null) {
        requireView().findViewById<TextInputLayout>(R.id.passwordLayout).visibility = View.GONE
        requireView().findViewById<TextInputLayout>(R.id.reenterPasswordLayout).visibility =
            View.GONE
    }
    requireView().findViewById<TextView>(R.id.salutation).setOnClickListener { showSalutationDialog() }
    requireView().findViewById<TextView>(R.id.gender).setOnClickListener { showGenderDialog() }
    requireView().findViewById<TextView>(R.id.dateOfBirth).setOnClickListener { onDateClickListener() }
    requireView().findViewById<TextView>(R.id.verificationIdType)
        .setOnClickListener { showVerificationDialog() }
    if (memberResp != null) {
        populateData()
    }
}


/**
 * Coded fields (title, gender, identity type) are not filled here directly; each stored code is
 * sent as a one-element array with its endpoint and type key, and the text and tag are set when
 * onSelectedData receives the result. Plain fields are set straight from memberResp.
 */
private fun populateData() {
    if (memberResp != null) {
        if (memberResp?.title != null) {
            val listItem = ArrayList<String>()
            listItem.add(memberResp!!.title!!)
            selectedListDataPresenter.doFetchListData(
                "reference/SALTN",
                referenceTypes[0],
                listItem.toTypedArray()
            )
        }
        if (memberResp?.gender != null) {
            val listItem = ArrayList<String>()
            listItem.add(memberResp!!.gender!!)
            selectedListDataPresenter.doFetchListData(
                "reference/SEXTY",
                referenceTypes[1],
                listItem.toTypedArray()
            )
        }
        if (memberResp?.identityType != null) {
            val listItem = ArrayList<String>()
            listItem.add(memberResp!!.identityType!!)
            selectedListDataPresenter.doFetchListData(
                "reference/IDTY",
                referenceTypes[2],
                listItem.toTypedArray()
            )
        }

        if (memberResp?.firstname != null) {
            requireView().findViewById<EditText>(R.id.firstName)
                .setText(memberResp!!.firstname)
        }
        if (memberResp?.lastname != null) {
            requireView().findViewById<EditText>(R.id.lastName).setText(memberResp!!.lastname)
        }
        // The visible text uses the DDMMMYYYY form, while the tag is re-formatted from TIME_STAMP
        // to TIME_STAMP so it has the same form setDate writes and verifyStep copies into
        // member.dateOfBirth.
        if (memberResp?.dateOfBirth != null) {
            requireView().findViewById<TextView>(R.id.dateOfBirth)
                .setText(
                    Utils.formatDate(
                        memberResp!!.dateOfBirth.toString(),
                        AppConstants.TIME_STAMP,
                        AppConstants.DDMMMYYYY
                    )
                )
            requireView().findViewById<TextView>(R.id.dateOfBirth).tag =
                Utils.formatDate(
                    memberResp!!.dateOfBirth.toString(),
                    AppConstants.TIME_STAMP,
                    AppConstants.TIME_STAMP
                )
        }
        if (memberResp?.identityId != null) {
            requireView().findViewById<EditText>(R.id.verificationIdValue)
                .setText(memberResp!!.identityId)
        }
        // Only the email text is restored here; the contact id is picked up again in verifyStep.
        if (memberResp?.contactDetail != null && memberResp?.contactDetail?.emailAdd != null) {
            requireView().findViewById<EditText>(R.id.email)
                .setText(memberResp!!.contactDetail?.emailAdd)
        }
        // toString() turns the stored id into text whatever its type.
        memberResp?.oldMembershipId?.let {
            requireView().findViewById<EditText>(R.id.oldMembershipIdTV).setText(it.toString())
        }
    }
}

private fun showSalutationDialog() {
    // An empty list is passed each time, and the returned presenter replaces the previous one held
    // in memberFragmentPresenter.
    memberFragmentPresenter = salutationDialog.show(ArrayList())
}

private fun showGenderDialog() {
    memberFragmentPresenter = genderDialog.show(ArrayList())
}

private fun showVerificationDialog() {
    memberFragmentPresenter = verificationDialog.show(ArrayList())
}

/**
 * The picker opens on the date shown in the field when that text parses as DDMMMYYYY; otherwise it
 * opens on the fallback date.
 */
private fun onDateClickListener() {
    val calendar = Calendar.getInstance()
    // Calendar months are zero-based, so (1980, 1, 1) is 1 February 1980, the picker's default
    // when no date has been chosen yet.
    calendar.set(1980, 1, 1)
    if (requireView().findViewById<TextView>(R.id.dateOfBirth) != null) {
        val c = Utils.getDate(
            requireView().findViewById<TextView>(R.id.dateOfBirth).text.toString(),
            AppConstants.DDMMMYYYY
        )
        if (c != null) {
            SpinnerDatePickerDialogBuilder()
                .context(context)
                .callback { _, year, monthOfYear, dayOfMonth ->
                    setDate(
                        year,
                        monthOfYear,
                        dayOfMonth
                    )
                }
                .spinnerTheme(R.style.AppTheme)
                .year(c.get(Calendar.YEAR))
                .monthOfYear(c.get(Calendar.MONTH))
                .dayOfMonth(c.get(Calendar.DAY_OF_MONTH))
                .build()
                .show()
        } else {
            SpinnerDatePickerDialogBuilder()
                .context(context)
                .callback { _, year, monthOfYear, dayOfMonth ->
                    setDate(
                        year,
                        monthOfYear,
                        dayOfMonth
                    )
                }
                .spinnerTheme(R.style.AppTheme)
                .year(calendar.get(Calendar.YEAR))
                .monthOfYear(calendar.get(Calendar.MONTH))
                .dayOfMonth(calendar.get(Calendar.DAY_OF_MONTH))
                .build()
                .show()
        }
    } else {
        SpinnerDatePickerDialogBuilder()
            .context(context)
            .callback { _, year, monthOfYear, dayOfMonth ->
                setDate(
                    year,
                    monthOfYear,
                    dayOfMonth
                )
            }
            .spinnerTheme(R.style.AppTheme)
            .year(calendar.get(Calendar.YEAR))
            .monthOfYear(calendar.get(Calendar.MONTH))
            .dayOfMonth(calendar.get(Calendar.DAY_OF_MONTH))
            .build()
            .show()
    }
}

/**
 * The picker's monthOfYear is zero-based like Calendar.MONTH, so it is set directly; for example
 * 1990, 4, 15 gives 15 May 1990. Fields other than year, month and day keep the values of the
 * moment getInstance() was called.
 */
private fun setDate(year: Int, monthOfYear: Int, dayOfMonth: Int) {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.YEAR, year)
    calendar.set(Calendar.MONTH, monthOfYear)
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    val df = DecimalFormat("00")
    df.format(year.toDouble())
    df.roundingMode = RoundingMode.DOWN
    // The text is only for display; the tag in TIME_STAMP form is what verifyStep checks for null
    // and saves.
    requireView().findViewById<TextView>(R.id.dateOfBirth)
        .setText(Utils.getDateStr(calendar.time, AppConstants.DDMMMYYYY))
    requireView().findViewById<TextView>(R.id.dateOfBirth).tag =
        Utils.getDateStr(calendar.time, AppConstants.TIME_STAMP)
}

/**
 * Stops any pending work from the last picker presenter and from the reference lookups started by
 * populateData, since their callbacks call requireView(), which throws once the view is gone.
 */
override fun onDestroyView() {
    super.onDestroyView()
    memberFragmentPresenter?.cancelAll()
    selectedListDataPresenter.cancelAll()
}
}
