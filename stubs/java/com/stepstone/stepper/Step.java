// Stand-in for the material stepper library (com.stepstone.stepper): one page of a StepperLayout.
package com.stepstone.stepper;

public interface Step {
    /** Null lets the stepper move on; an error keeps it on this step and is passed to onError. */
    VerificationError verifyStep();

    /** Called once this step is the one shown. */
    void onSelected();

    void onError(VerificationError error);
}
