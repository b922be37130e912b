/*
 * Collects a member's income, family size, down payment capacity, budget, loan need, wished-for
 * locations and house types as one step of a stepper inside MemberRegisterFragment, and copies
 * them into that parent's member when the step is verified. Each field opens a ListItemDialog,
 * built lazily on first use, whose listener fills the view's text and tag; verifyStep later reads
 * the code kept in the tag. When the view is created, a member already held by the parent is shown
 * again: saved ids go to SelectedListDataPresenter, and the resolved items come back through
 * onSelectedData. Chosen locations and house types live in locationList and houseTypeList, each
 * mirrored by removable chips in a flex container.
 */
package com.bralera.arzoo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseFragment
import com.bralera.arzoo.dialogs.ListItemDialog
import com.bralera.arzoo.interfaces.SelectedListDataInterface
import com.bralera.arzoo.models.IncomeSlab
import com.bralera.arzoo.models.InterestedHouseType
import com.bralera.arzoo.models.InterestedLocation
import com.bralera.arzoo.models.Item
import com.bralera.arzoo.models.MemberResponse
import com.bralera.arzoo.presenter.MemberRegisterFragmentPresenter
import com.bralera.arzoo.presenter.SelectedListDataPresenter
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError
import kotlinx.android.synthetic.main.fragment_item.view.*
import kotlinx.android.synthetic.main.fragment_page_one.view.*

class IncomeHouseFragment : BaseFragment(), Step, SelectedListDataInterface {

    // Taken from the parent in onViewCreated; when non-null, populateData fills the form from it.
    private var memberResp: MemberResponse? = null
    // Holds the presenter returned by the last dialog shown; each show replaces it, so
    // onDestroyView cancels only the most recent one.
    var memberFragmentPresenter: MemberRegisterFragmentPresenter? = null
    // Resolves saved ids into items and answers through onSelectedData on this fragment.
    val selectedListDataPresenter = SelectedListDataPresenter(this)
    // Chosen locations, kept in step with the chips in flexLocation; verifyStep turns each code
    // into an InterestedLocation id.
    var locationList = ArrayList<Item>()
    // Built on first use, so context!! is read only when the dialog is first shown; the true flag
    // makes this dialog multi-select, and its entries come from the master/locations path.
    val locationDialog by lazy {
        ListItemDialog("Select location", context!!, "master/locations", object : ListItemDialog.ListItemClickListener {
            override fun multipleItemSelect(listArr: java.util.ArrayList<Item>) {
                locationList.clear()
                locationList.addAll(listArr)
                // The last child of flexLocation is kept and every chip before it is removed, then
                // the new selection is drawn again; e.g. 3 chips plus that child give 4 children,
                // and removeViews(0, 3) leaves 1.
                if (requireView().flexLocation.childCount > 1)
                    requireView().flexLocation.removeViews(0, requireView().flexLocation.childCount - 1)
                for (item in locationList) {
                    addLocation(item)
                }
            }

            override fun onSingleItemSelect(item: Item) {
            }
        }, true, this)
    }
    val incomeSlabDialog by lazy {
        ListItemDialog("Income range", context!!, "master/incomeSlabs", object : ListItemDialog.ListItemClickListener {
            override fun multipleItemSelect(listArr: java.util.ArrayList<Item>) {
            }

            override fun onSingleItemSelect(item: Item) {
                // The tag keeps the code that verifyStep parses as the income slab id, and the
                // label appears once a value is shown.
                requireView().incomeSlab.text = item.value
                requireView().incomeSlab.tag = item.code
                requireView().incomeSlabLabel.visibility = View.VISIBLE
            }
        }, false, this)
    }

    val familySizeDialog by lazy {
        // Local choices 1 to 8, with code and text both the number, so no path is passed to the
        // dialog.
        var list = ArrayList<Item>()
        for (i in 1..8) {
            list.add(Item(i.toString(), i.toString()))
        }
        ListItemDialog("Family size", context!!, null, object : ListItemDialog.ListItemClickListener {
            override fun multipleItemSelect(listArr: java.util.ArrayList<Item>) {
            }

            override fun onSingleItemSelect(item: Item) {
                requireView().familySize.text = item.value
                requireView().familySize.tag = item.code
                requireView().familySizeLabel.visibility = View.VISIBLE
            }
        }, false, this@IncomeHouseFragment, list)
    }

    // Uses the static dwnPayList; picking "Up to Rs.3 lakhs" stores the tag 100000 times three,
    // i.e. "300000".
    val dwnPayCapacityDialog by lazy {
        ListItemDialog("Down payment capacity", context!!, null, object : ListItemDialog.ListItemClickListener {
            override fun multipleItemSelect(listArr: java.util.ArrayList<Item>) {
            }

            override fun onSingleItemSelect(item: Item) {
                requireView().dwnPayCapacity.text = item.value
                requireView().dwnPayCapacity.tag = item.code
                requireView().dwnPayCapacityLabel.visibility = View.VISIBLE
            }
        }, false, this@IncomeHouseFragment, dwnPayList())
    }

    val budgetDialog by lazy {
        ListItemDialog("Budget", context!!, null, object : ListItemDialog.ListItemClickListener {
            override fun multipleItemSelect(listArr: java.util.ArrayList<Item>) {
            }

            override fun onSingleItemSelect(item: Item) {
                // The tag holds the band's code, e.g. "20-30 Lakhs" stores "3000000", which
                // verifyStep copies as a string.
                requireView().budget.text = item.value
                requireView().budget.tag = item.code
                requireView().budgetLabel.visibility = View.VISIBLE
            }
        }, false, this@IncomeHouseFragment, budgetList())
    }

    // Multi-select like locationDialog, but backed by houseTypeList and flexHouseType.
    val houseTypeDialog by lazy {
        ListItemDialog("Select House type", context!!, "master/houseTypes", object : ListItemDialog.ListItemClickListener {
            override fun multipleItemSelect(listArr: java.util.ArrayList<Item>) {
                houseTypeList.clear()
                houseTypeList.addAll(listArr)
                if (requireView().flexHouseType.childCount > 1)
                    requireView().flexHouseType.removeViews(0, requireView().flexHouseType.childCount - 1)
                for (item in houseTypeList) {
                    addHouseType(item)
                }
            }

            override fun onSingleItemSelect(item: Item) {
            }
        }, true, this)
    }
    // Receives items that SelectedListDataPresenter resolved for a saved member; type is one of
    // referenceTypes and picks the field to fill. An empty answer changes nothing, and
    // single-value fields use only the first item.
    override fun onSelectedData(itemList: List<Item>, type: String, tag: Array<String>) {
        if (itemList.isEmpty()) return
        if (type == referenceTypes[0]) {
            // The income slab label was already made visible in populateData before the fetch.
            requireView().incomeSlab.text = itemList[0].value
            requireView().incomeSlab.tag = itemList[0].code
        } else if (type == referenceTypes[1]) {
            // The answer is the whole saved list, so a view made again does not add it twice.
            houseTypeList.clear()
            for (item in itemList) {
                houseTypeList.add(item)
                addHouseType(item)
            }
        } else if (type ==referenceTypes[2]) {
            locationList.clear()
            for (item in itemList) {
                locationList.add(item)
                addLocation(item)
            }
        } else if (type ==referenceTypes[4]) {
            // referenceTypes[3] has no branch here, because family size is restored directly in
            // populateData without a lookup.
            requireView().dwnPayCapacity.text = itemList[0].value
            requireView().dwnPayCapacity.tag = itemList[0].code
            requireView().dwnPayCapacityLabel.visibility = View.VISIBLE
        }
        else if(type==referenceTypes[5]){
            requireView().budget.text = itemList[0].value
            requireView().budget.tag = itemList[0].code
            requireView().budgetLabel.visibility = View.VISIBLE
        }
    }

    override fun onSelected() {}
    override fun onError(error: VerificationError) {}
    // Copies the current choices into the parent's member and always returns null, so this step
    // never blocks moving on; outside a MemberRegisterFragment nothing is written.
    override fun verifyStep(): VerificationError? {
        if(parentFragment is MemberRegisterFragment){
            val member = (parentFragment as MemberRegisterFragment).member
            var locations = ArrayList<InterestedLocation>()
            for(item in locationList){
                val location = InterestedLocation()
                // A null code gives a null id, and a code that is not a number makes toInt throw
                // NumberFormatException.
                location.id = item.code?.toInt()
                locations.add(location)
            }
            // The lists are replaced wholesale, so an empty selection clears the member's earlier
            // entries.
            member.interestedLocations = locations
            var houseType = ArrayList<InterestedHouseType>()
            for(item in houseTypeList){
                val type = InterestedHouseType()
                type.id = item.code?.toInt()
                houseType.add(type)
            }
            member.interestedHouseTypes = houseType
            // Each single-value field is written only when its tag is set, so untouched fields
            // keep the member's previous values.
            if(requireView().dwnPayCapacity.tag != null)
                member.downPaymentCapacity = requireView().dwnPayCapacity.tag.toString().toInt()
            if(requireView().familySize.tag != null)
                // Family size is parsed from the shown text, but only once the dialog has set a
                // tag; populateData sets the text alone.
                member.familySize = requireView().familySize.text.toString().toInt()

            if(requireView().incomeSlab.tag != null)
                // The tag is an Int when restored by populateData and a String code when picked;
                // toString().toInt() accepts both.
                member.incomeSlab = IncomeSlab().apply { id = requireView().incomeSlab.tag.toString().toInt() }
            if(requireView().budget.tag != null)
                member.budget = requireView().budget.tag.toString()

            member.loanRequired = requireView().loanRequired.isChecked
        }
        return null
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_page_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a MemberRegisterFragment parent supplies a member to restore.
        if(parentFragment is MemberRegisterFragment){
            memberResp =  (parentFragment as MemberRegisterFragment).member
        }
        init()
    }

    // Single-choice dialogs are given an empty list, while the location and house type dialogs are
    // given their current lists.
    fun showIncomeSlabDialog() {
        memberFragmentPresenter = incomeSlabDialog.show(arrayListOf())
    }

    fun showFamilySizeDialog() {
        memberFragmentPresenter = familySizeDialog.show(arrayListOf())
    }

    fun showDwnPayCapacityDialog() {
        memberFragmentPresenter = dwnPayCapacityDialog.show(arrayListOf())
    }

    // Codes are rupee amounts written as digit strings, so verifyStep can toInt them; the text is
    // what the field shows.
    fun dwnPayList(): ArrayList<Item>{
        var list = ArrayList<Item>()
        list.add(Item("100000","Up to Rs.1 lakhs"))
        list.add(Item("200000","Up to Rs.2 lakhs"))
        list.add(Item("300000","Up to Rs.3 lakhs"))
        list.add(Item("400000","Up to Rs.4 lakhs"))
        list.add(Item("500000","Up to Rs.5 lakhs"))
        return list
    }
    fun showBudgetDialog(){
        memberFragmentPresenter = budgetDialog.show(arrayListOf())
    }
    // Each code is the top of its band, except the last, which is 4999999 for "Above 45 Lakhs";
    // verifyStep stores the code unchanged as a string.
    fun budgetList(): ArrayList<Item> {
        var list= ArrayList<Item>()
        list.add(Item("1500000","Below 15 Lakhs"))
        list.add(Item("2000000","15-20 Lakhs"))
        list.add(Item("3000000","20-30 Lakhs"))
        list.add(Item("4000000","30-40 Lakhs"))
        list.add(Item("4500000","40-45 Lakhs"))
        list.add(Item("4999999","Above 45 Lakhs"))
        return list
    }
    fun showLocationDialog() {
        memberFragmentPresenter = locationDialog.show(locationList)
    }

    fun showHouseTypeDialog() {
        memberFragmentPresenter = houseTypeDialog.show(houseTypeList)
    }

    // Chosen house types; declared here but used by the lazy dialogs above, whose bodies run only
    // after construction.
    var houseTypeList = ArrayList<Item>()
    // Type keys that tag each fetch in populateData and select the branch in onSelectedData, so
    // the spellings must match in both places; index 3 is never fetched.
    val referenceTypes = arrayOf("incomeSlab", "interestedLocations", "intrestedHouse", "familysize", "dwnpaycapacity", "budget")
    // Called from onViewCreated, once the view exists, since every step goes through
    // requireView().
    fun init() {
        requireView().addLocation.setOnClickListener { showLocationDialog() }
        requireView().addHouseType.setOnClickListener { showHouseTypeDialog() }
        requireView().incomeSlab.setOnClickListener { showIncomeSlabDialog() }
        requireView().familySize.setOnClickListener { showFamilySizeDialog() }
        requireView().dwnPayCapacity.setOnClickListener { showDwnPayCapacityDialog() }
        requireView().budget.setOnClickListener { showBudgetDialog() }
        if(memberResp!=null)
            populateData()
    }

    // Each saved value starts its own fetch, so onSelectedData may be called up to five times,
    // once per fetch.
    fun populateData(){
        val member = memberResp ?: return
        if(member.incomeSlab!=null) {
            requireView().incomeSlab.tag = member.incomeSlab!!.id
            val texts = ArrayList<String>()
            texts.add(member.incomeSlab!!.id.toString())
            requireView().incomeSlabLabel.visibility  = View.VISIBLE
            // Example: income slab id 3 sends ["3"] under "incomeSlab", and the matching item's
            // text reaches the field through onSelectedData.
            selectedListDataPresenter.doFetchListData("master/incomeSlabs", referenceTypes[0],texts.toTypedArray())
        }
        if(member.interestedHouseTypes!=null) {
            val texts = ArrayList<String>()
            // House type ids [2, 5] become ["2", "5"] and are resolved in one call.
            for (houseType in member.interestedHouseTypes!!) {
                texts.add(houseType.id.toString())
            }
            selectedListDataPresenter.doFetchListData("master/houseTypes", referenceTypes[1], texts.toTypedArray())
        }
        if(member.interestedLocations!=null) {
            val texts = ArrayList<String>()
            for (location in member.interestedLocations!!) {
                texts.add(location.id.toString())
            }
            selectedListDataPresenter.doFetchListData("master/locations", referenceTypes[2], texts.toTypedArray())
        }
        if(member.familySize!=null) {
            requireView().familySizeLabel.visibility  = View.VISIBLE
            requireView().familySize.text = member.familySize!!.toString()
        }
        if(member.downPaymentCapacity!=null) {
            // This overload is handed the local dwnPayList instead of a master path, with the
            // saved amount as the one key.
            selectedListDataPresenter.doFetchListData(referenceTypes[4],arrayListOf(member.downPaymentCapacity.toString()).toTypedArray(), dwnPayList())
        }
        if(member.budget!=null) {
            selectedListDataPresenter.doFetchListData(referenceTypes[5],arrayListOf(member.budget.toString()).toTypedArray(), budgetList())
        }
        if(member.loanRequired!=null) {
           requireView().loanRequired.isChecked = member.loanRequired?:false
        }
    }
    // Inflates one chip for an item and inserts it at index 0 of flexHouseType, so the last child
    // stays last and newer chips appear first.
    internal fun addHouseType(item: Item) {
        val view = activity!!.layoutInflater.inflate(R.layout.fragment_item, null, false)
        view.tv_speciality.text = item.value
        view.tv_speciality.tag = item.code
        // tapping the remove icon drops the chip and its item from the list
        view.iv_remove_speciality.setOnClickListener { v ->
            for(i in 0 until houseTypeList.size){
                // The chip's code is read from its tag at tap time, and only the first item with
                // that code is removed.
                if(houseTypeList[i].code== view.tv_speciality.tag.toString()){
                    houseTypeList.removeAt(i)
                    break
                }
            }
            // v is the remove icon; its parent LinearLayout is taken as the chip and must be a
            // direct child of flexHouseType.
            requireView().flexHouseType.removeView(v.parent as LinearLayout)
        }
        requireView().flexHouseType.addView(view,0)
    }
    // Works like addHouseType, but for locationList and flexLocation.
    internal fun addLocation(item: Item) {
        val view = activity!!.layoutInflater.inflate(R.layout.fragment_item, null, false)
        view.tv_speciality.text = item.value
        view.tv_speciality.tag = item.code
        // tapping the remove icon drops the chip and its item from the list
        view.iv_remove_speciality.setOnClickListener { v ->
            for(i in 0 until locationList.size){
                if(locationList[i].code== view.tv_speciality.tag.toString()){
                    locationList.removeAt(i)
                    break
                }
            }
            requireView().flexLocation.removeView(v.parent as LinearLayout)
        }
        requireView().flexLocation.addView(view,0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both presenters are cancelled when the view goes, because their callbacks call
        // requireView(), which throws once no view exists.
        this.memberFragmentPresenter?.cancelAll()
        this.selectedListDataPresenter.cancelAll()
    }
}
