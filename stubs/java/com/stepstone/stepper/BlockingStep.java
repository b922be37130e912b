// Stand-in for the material stepper library (com.stepstone.stepper): a step that decides itself when the stepper moves.
package com.stepstone.stepper;

public interface BlockingStep extends Step {
    /** Called after verifyStep passed; the stepper moves on only when the step calls callback.goToNextStep(). */
    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    /** Called on the last step after verifyStep passed; the stepper completes only on callback.complete(). */
    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    /** The stepper goes back only when the step calls callback.goToPrevStep(). */
    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
