// Stand-in for the material stepper library (com.stepstone.stepper.adapter): makes the steps, as support fragments.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

public abstract class AbstractFragmentStepAdapter {
    private final FragmentManager fragmentManager;
    protected final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    /** The step at this position; it must be a support Fragment. */
    public abstract Step createStep(int position);

    public abstract int getCount();

    public StepViewModel getViewModel(int position) {
        return new StepViewModel.Builder(context).create();
    }

    /** Used by StepperLayout: creates the step at position and puts it in the container in place of the previous one. */
    public Step showStep(int containerId, int position) {
        Step step = createStep(position);
        fragmentManager.beginTransaction().replace(containerId, (Fragment) step).commitNowAllowingStateLoss();
        return step;
    }
}
