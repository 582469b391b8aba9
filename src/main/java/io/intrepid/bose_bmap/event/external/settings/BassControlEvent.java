/*
 * Event describing a stepped bass control as a minimum, a maximum and a current step, each
 * readable and writable. Neither the constructor nor the setters check that minStep ≤ currentStep
 * ≤ maxStep.
 */
package io.intrepid.bose_bmap.event.external.settings;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class BassControlEvent extends BaseExternalEvent implements ExtTag{
    private int minStep;
    private int maxStep;
    private int currentStep;

    /**
     * The argument order is min, max, current; all three are int, so a swapped call still compiles
     * without error.
     */
    public BassControlEvent(int minStep, int maxStep, int currentStep) {
        this.minStep = minStep;
        this.maxStep = maxStep;
        this.currentStep = currentStep;
    }

    public int getMinStep() {
        return minStep;
    }

    public void setMinStep(int minStep) {
        this.minStep = minStep;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    @Override
    public String toString() {
        return "BassControlEvent{" +
                "minStep=" + minStep +
                ", maxStep=" + maxStep +
                ", currentStep=" + currentStep +
                '}';
    }
}
