/*
 * Collects a member's address as one step of a stepper registration flow. It fills the form from
 * the parent fragment's member and writes the edited address back when the step is verified. State
 * and city come from ListItemDialog pickers backed by reference paths. The chosen state's code,
 * kept in the state view's tag, builds the city dialog's path, so a city can only be picked after
 * a state. On load, saved state and city codes are turned into display names through
 * SelectedListDataPresenter, whose results arrive in onSelectedData, and pending requests are
 * cancelled when the view is destroyed.
 */
package com.bralera.arzoo.fragments

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.dialogs.ListItemDialog
import com.bralera.arzoo.interfaces.SelectedListDataInterface
import com.bralera.arzoo.models.Address
import com.bralera.arzoo.models.Item
import com.bralera.arzoo.models.MemberResponse
import com.bralera.arzoo.presenter.MemberRegisterFragmentPresenter
import com.bralera.arzoo.presenter.SelectedListDataPresenter
import com.stepstone.stepper.Step
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError

class AddressFragment : BaseFragment(), Step, SelectedListDataInterface {

    /**
     * Results of doFetchListData come back to this fragment through onSelectedData, keyed by the
     * type string passed in.
     */
    private val selectedListDataPresenter = SelectedListDataPresenter(this)

    /**
     * Holds the presenter returned by the most recent dialog show, so onDestroyView can cancel its
     * work.
     */
    var memberFragmentPresenter: MemberRegisterFragmentPresenter? = null
    /**
     * Set only when the parent is a MemberRegisterFragment, and it refers to that parent's member.
     * While it is null, getAddress returns null and the form starts empty.
     */
    var memberResp: MemberResponse? = null

    /**
     * Lazy, so the dialog is built on first use, once the fragment has a context. Picking a state
     * stores its code in the view tag and rebuilds the city dialog, which also clears any earlier
     * city.
     */
    val stateDialog: ListItemDialog by lazy {
        val listener = object : ListItemDialog.ListItemClickListener {
            override fun onSingleItemSelect(item: Item) {
                requireView().findViewById<TextView>(R.id.state).text = item.value
                requireView().findViewById<TextView>(R.id.state).tag = item.code
                initCity()
            }

            override fun multipleItemSelect(listArr: ArrayList<Item>) {
            }
        }
        // context!! throws if the fragment is not attached when the dialog is first needed.
        ListItemDialog("Select State", context!!, "reference/IN", listener, false, this)
    }

    private fun showStateDialog() {
        memberFragmentPresenter = stateDialog.show(ArrayList())
    }

    /**
     * Stays null until initCity runs, and showCityDialog does nothing while it is null.
     */
    var cityDialog: ListItemDialog? = null

    /**
     * Builds the city dialog from the current state tag. For example, a tag of X1 gives the path
     * reference/X1. Callers run this only after setting the state tag.
     */
    fun initCity() {
        val listener = object : ListItemDialog.ListItemClickListener {
            override fun onSingleItemSelect(item: Item) {
                requireView().findViewById<TextView>(R.id.city).text = item.value
                requireView().findViewById<TextView>(R.id.city).tag = item.code
            }

            override fun multipleItemSelect(listArr: ArrayList<Item>) {
            }
        }
        cityDialog = ListItemDialog("Select City", context!!, "reference/" + requireView().findViewById<TextView>(R.id.state).tag.toString(), listener, false, this@AddressFragment)
        // Clearing the tag makes verifyStep reject the step until a city under the new state is
        // picked.
        requireView().findViewById<TextView>(R.id.city).text = "City"
        requireView().findViewById<TextView>(R.id.city).tag = null
    }

    private fun showCityDialog() {
        // With no state chosen, the state picker opens instead and a toast explains why.
        if (requireView().findViewById<TextView>(R.id.state).tag == null) {
            showStateDialog()
            Toast.makeText(context, "Select state", Toast.LENGTH_LONG).show()
        } else {
            if (cityDialog != null) {
                memberFragmentPresenter = cityDialog?.show(ArrayList())
            }
        }
    }

    /**
     * Index 0 is the type key for state lookups and index 1 for city lookups. onSelectedData
     * matches the same keys.
     */
    private val referenceTypes = arrayOf("state", "city")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_page_three, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        if (parentFragment is MemberRegisterFragment) {
            memberResp = (parentFragment as MemberRegisterFragment).member
        }
        init()
    }

    fun init() {
        requireView().findViewById<TextView>(R.id.state).setOnClickListener { showStateDialog() }
        requireView().findViewById<TextView>(R.id.city).setOnClickListener { showCityDialog() }
        populateData()
    }

    private fun populateData() {

        val address = getAddress()

        address?.state?.let {
            // Resolves the saved state code to its display item. The code travels in the tag
            // array, and the reply then triggers the city lookup.
            selectedListDataPresenter.doFetchListData("reference/IN", referenceTypes[0], arrayListOf(it).toTypedArray())
        }
        requireView().findViewById<EditText>(R.id.addressText).setText(address?.address)
        requireView().findViewById<EditText>(R.id.landmark).setText(address?.landmark)
        requireView().findViewById<EditText>(R.id.district).setText(address?.district)
        requireView().findViewById<EditText>(R.id.postcode).setText(address?.postcode)
        // A missing flag leaves the box unchecked.
        requireView().findViewById<CheckBox>(R.id.defaultAddress).isChecked =  address?.defaultAddress ?: false

    }

    override fun onSelectedData(
        itemList: List<Item>,
        type: String,
        tag: Array<String>
    ) {
        // Only the first returned item is used, so the list must be non-empty. A resolved state
        // builds its city dialog, then triggers the lookup of the saved city under its code.
        if (type == referenceTypes[0]) {
            requireView().findViewById<TextView>(R.id.state).text = itemList[0].value
            requireView().findViewById<TextView>(R.id.state).tag = itemList[0].code
            initCity()
            val address = getAddress()
            address?.city?.let {
                selectedListDataPresenter.doFetchListData("reference/" + itemList[0].code, referenceTypes[1], arrayListOf(it).toTypedArray())
            }
        } else if (type == referenceTypes[1]) {
            requireView().findViewById<TextView>(R.id.city).text = itemList[0].value
            requireView().findViewById<TextView>(R.id.city).tag = itemList[0].code
        }
    }

    override fun verifyStep(): VerificationError? {

        // Checks run in order: address text, state, city, postcode. The first failure returns at
        // once after focusing the field or opening its picker. Landmark and district are optional.
        if (requireView().findViewById<EditText>(R.id.addressText).text.isBlank()) {
            requireView().findViewById<EditText>(R.id.addressText).requestFocus()
            return VerificationError("Enter address")
        }

        if (requireView().findViewById<TextView>(R.id.state).tag == null) {
            showStateDialog()
            return VerificationError("Select state")
        }

        if (requireView().findViewById<TextView>(R.id.city).tag == null) {
            showCityDialog()
            return VerificationError("Select city")
        }

        if (requireView().findViewById<EditText>(R.id.postcode).text.isBlank()) {
            requireView().findViewById<EditText>(R.id.postcode).requestFocus()
            return VerificationError("Enter postcode")
        }

        if (parentFragment is MemberRegisterFragment) {
            val member = (parentFragment as MemberRegisterFragment).member
            // getAddress(true) removes the chosen address from the list, so the edited one
            // replaces it when appended below. If no address is saved, a new one is created.
            val address = getAddress(true) ?: Address()
            if (!requireView().findViewById<EditText>(R.id.addressText).text.isBlank()) {
                address.address = requireView().findViewById<EditText>(R.id.addressText).text.toString()
            }
            if (!requireView().findViewById<EditText>(R.id.landmark).text.isBlank()) {
                address.landmark = requireView().findViewById<EditText>(R.id.landmark).text.toString()
            }
            if (!requireView().findViewById<TextView>(R.id.city).text.isBlank()) {
                address.city = requireView().findViewById<TextView?>(R.id.city)?.tag?.toString()
            }
            if (!requireView().findViewById<EditText>(R.id.district).text.isBlank()) {
                address.district = requireView().findViewById<EditText>(R.id.district).text.toString()
            }
            if (!requireView().findViewById<TextView>(R.id.state).text.isBlank()) {
                // State and city are saved as their tag codes, not as the names shown.
                address.state = requireView().findViewById<TextView?>(R.id.state)?.tag?.toString()
            }
            if (!requireView().findViewById<EditText>(R.id.postcode).text.isBlank()) {
                address.postcode = requireView().findViewById<EditText>(R.id.postcode).text.toString()
            }
            // The emptiness test runs after the removal above. For example, a member with one
            // saved address ends up with an empty list here, so the re-added address is forced to
            // be the default. It also gets the APP_DEFAULT alias if it has none, which getAddress
            // looks for first.
            address.defaultAddress = if(this.memberResp?.addresses.isNullOrEmpty()) true else address.defaultAddress ?: false
            if(this.memberResp?.addresses.isNullOrEmpty()) {
                address.alias = address.alias ?: "APP_DEFAULT"
            }
            (this.memberResp?.addresses ?: ArrayList()).apply {
                add(address)
                member.addresses = this
            }
        }
        return null
    }

    override fun onError(error: VerificationError) {
    }

    override fun onSelected() {
        // A member with no saved addresses is offered the choice to skip this step.
        if(this.memberResp?.addresses.isNullOrEmpty()) {
            alertDialog()
        }
    }

    // Picks the APP_DEFAULT address, else the default one, else the first; optionally removes it from the list.
    private fun getAddress(remove: Boolean = false): Address? {
        if (this.memberResp?.addresses.isNullOrEmpty()) {
            return null
        }
        // The labelled run lets each return@lit leave the loops at once with the found address.
        // Because of this, removeAt never runs while iteration continues.
        return kotlin.run lit@ {
            this.memberResp!!.addresses.forEachIndexed { i, address ->
                if (address.alias.equals("APP_DEFAULT", true)) {
                    return@lit if (remove) this.memberResp?.addresses?.removeAt(i) else this.memberResp?.addresses?.get(i)
                }
            }
            this.memberResp!!.addresses.forEachIndexed { i, address ->
                if (address.defaultAddress == true) {
                    return@lit  if (remove) this.memberResp?.addresses?.removeAt(i) else this.memberResp?.addresses?.get(i)
                }
            }
            // The fallback is the first address. The emptiness check above guarantees index 0
            // exists.
            if (remove) this.memberResp?.addresses?.removeAt(0) else this.memberResp?.addresses?.get(0)
        }
    }

    private fun alertDialog() {
        // Yes casts the parent to StepperLayout.StepperListener and completes the flow, and that
        // cast throws if the parent is not one. No leaves the user on this step.
        AlertDialog.Builder(context!!)
            .setTitle("Alert")
            .setMessage("Address is optional would you like to skip ?")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton("Yes") { _, _ ->
                (parentFragment as StepperLayout.StepperListener).onCompleted(view)
            }
            .setNegativeButton("No") { _, _ ->
            }
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling pending requests stops late callbacks from calling requireView, which throws
        // once the view is gone.
        memberFragmentPresenter?.cancelAll()
        selectedListDataPresenter.cancelAll()
    }
}
