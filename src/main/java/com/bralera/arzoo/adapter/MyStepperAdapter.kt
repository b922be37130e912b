/*
 * Supplies the three steps of a stepper form in a fixed order: personal info, then income and
 * house, then address. The stepper library asks createStep for the fragment at a position and
 * getViewModel for that step's title, and getCount caps the positions at 3. Each step fragment
 * gets an empty Bundle as its arguments.
 */
package com.bralera.arzoo.adapter

import android.content.Context
import android.os.Bundle
import android.support.annotation.IntRange
import android.support.v4.app.FragmentManager
import com.bralera.arzoo.fragments.AddressFragment
import com.bralera.arzoo.fragments.IncomeHouseFragment
import com.bralera.arzoo.fragments.PersonalInfoFragment
import com.bralera.arzoo.models.MemberResponse
import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import com.stepstone.stepper.viewmodel.StepViewModel

class MyStepperAdapter(fm: FragmentManager, context: Context, var memberResponse: MemberResponse?) : AbstractFragmentStepAdapter(fm, context) {
    override fun createStep(position: Int): Step? {
        val b = Bundle()
        // Positions 0, 1 and 2 each build a fresh fragment; any other position falls through to
        // null.
        when (position) {
            0 -> {
                val step1 = PersonalInfoFragment()
                step1.arguments = b
                return step1
            }
            1 -> {
                val step2 = IncomeHouseFragment()
                step2.arguments = b
                return step2
            }
            2 -> {
                val step3 = AddressFragment()
                step3.arguments = b
                return step3
            }
        }
        return null
    }

    override fun getViewModel(@IntRange(from = 0) position: Int): StepViewModel {
        // Titles follow the same order as createStep; a position outside 0 to 2 gets an empty
        // title rather than failing.
        return when (position) {
            0 -> {
                StepViewModel.Builder(context).setTitle("Personal Info").create()
            }
            1 -> {
                StepViewModel.Builder(context).setTitle("Income & House").create()
            }
            2 -> {
                StepViewModel.Builder(context).setTitle("Address (Optional)").create()
            }
            else -> StepViewModel.Builder(context).setTitle("").create()
        }
    }

    /**
     * Must match the number of cases handled in createStep and getViewModel.
     */
    override fun getCount(): Int {
        return 3
    }


}
