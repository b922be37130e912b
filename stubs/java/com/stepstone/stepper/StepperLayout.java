// Stand-in for the material stepper library's StepperLayout (com.stepstone.stepper): shows one step fragment with Back and Next/Complete buttons, and the message of a failed check (as the library's error state does).
package com.stepstone.stepper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

/**
 * Lays out a title, an error line, a fragment container and Back and Next buttons. showStep swaps
 * in the adapter's step, updates the labels and calls onSelected once the fragment has its view.
 * Next verifies the shown step and, if it passes, moves on at once or hands a BlockingStep a
 * callback bound to its position, which acts only while that step is still shown.
 */
public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    /** Given to BlockingStep.onNextClicked; acts only while the step it was made for is still shown. */
    public class OnNextClickedCallback {
        private final int from;

        OnNextClickedCallback(int from) {
            this.from = from;
        }

        public void goToNextStep() {
            if (from == currentStepPosition) showStep(from + 1);
        }
    }

    public class OnBackClickedCallback {
        private final int from;

        OnBackClickedCallback(int from) {
            this.from = from;
        }

        public void goToPrevStep() {
            if (from != currentStepPosition) return;
            if (from > 0) showStep(from - 1);
            else if (listener != null) listener.onReturn();
        }
    }

    public class OnCompleteClickedCallback {
        private final int from;

        OnCompleteClickedCallback(int from) {
            this.from = from;
        }

        public void complete() {
            if (from == currentStepPosition && listener != null) listener.onCompleted(nextButton);
        }
    }

    // One id for every StepperLayout of the process, so that step fragments kept by the fragment
    // manager find their container again when the host's view is made anew.
    private static final int CONTAINER_ID = View.generateViewId();

    private final TextView titleView;
    // The message of the last failed check of the step shown, under its title.
    private final TextView errorView;
    private final Button backButton;
    private final Button nextButton;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;
    private Step currentStep;
    private int currentStepPosition;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);

        // Only the step's title is shown here, while the library draws a tabs, dots or
        // progress-bar indicator chosen by attribute.
        titleView = new TextView(context);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setTextSize(18);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        errorView = new TextView(context);
        errorView.setPadding(pad, 0, pad, pad);
        errorView.setTextColor(0xFFD32F2F);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout container = new FrameLayout(context);
        container.setId(CONTAINER_ID);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        backButton = new Button(context);
        backButton.setText("Back");
        backButton.setOnClickListener(v -> onBackPressed());
        nextButton = new Button(context);
        nextButton.setText("Next");
        nextButton.setOnClickListener(v -> onNextPressed());
        buttons.addView(backButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(nextButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the step at the current position (0 unless set before), clamped to the adapter's steps. */
    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        showStep(Math.max(0, Math.min(currentStepPosition, adapter.getCount() - 1)));
    }

    public AbstractFragmentStepAdapter getAdapter() {
        return adapter;
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    /** Jumps to a step without verifying the one shown. */
    public void setCurrentStepPosition(int position) {
        if (adapter == null) currentStepPosition = position;
        else showStep(position);
    }

    private boolean isLastStep() {
        return currentStepPosition == adapter.getCount() - 1;
    }

    private void showStep(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) return;
        currentStepPosition = position;
        // Each visit makes the step afresh through the adapter, so a step's fields are lost when
        // it is left; the library's fragment adapter is a ViewPager adapter that keeps the steps
        // it made.
        final Step step = adapter.showStep(CONTAINER_ID, position);
        currentStep = step;
        titleView.setText(adapter.getViewModel(position).getTitle());
        errorView.setVisibility(GONE);
        nextButton.setText(isLastStep() ? "Complete" : "Next");
        if (listener != null) listener.onStepSelected(position);
        // after the step fragment has its view
        post(() -> {
            if (step == currentStep && ((Fragment) step).isAdded()) step.onSelected();
        });
    }

    private void onNextPressed() {
        if (currentStep == null) return;
        VerificationError error = currentStep.verifyStep();
        errorView.setVisibility(error == null ? GONE : VISIBLE);
        if (error != null) {
            errorView.setText(error.getErrorMessage());
            currentStep.onError(error);
            if (listener != null) listener.onError(error);
            return;
        }
        int from = currentStepPosition;
        if (isLastStep()) {
            OnCompleteClickedCallback callback = new OnCompleteClickedCallback(from);
            if (currentStep instanceof BlockingStep) ((BlockingStep) currentStep).onCompleteClicked(callback);
            else callback.complete();
        } else {
            OnNextClickedCallback callback = new OnNextClickedCallback(from);
            if (currentStep instanceof BlockingStep) ((BlockingStep) currentStep).onNextClicked(callback);
            else callback.goToNextStep();
        }
    }

    private void onBackPressed() {
        OnBackClickedCallback callback = new OnBackClickedCallback(currentStepPosition);
        if (currentStep instanceof BlockingStep) ((BlockingStep) currentStep).onBackClicked(callback);
        else callback.goToPrevStep();
    }
}
