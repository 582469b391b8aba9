/*
 * Event carrying a total number of steps and the current step, both final and fixed at
 * construction.
 */
package io.intrepid.bose_bmap.event.external.settings;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class CncEvent extends BaseExternalEvent implements ExtTag {
    private final int numberOfSteps;
    private final int currentStep;

    /**
     * numberOfSteps comes first and currentStep second; both are ints, so swapped arguments still
     * compile. Nothing ties currentStep to the step count.
     */
    public CncEvent(int numberOfSteps, int currentStep) {
        this.numberOfSteps = numberOfSteps;
        this.currentStep = currentStep;
    }

    public int getNumberOfSteps() {
        return numberOfSteps;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    public String toString() {
        return "CncEvent{" +
                "numberOfSteps=" + numberOfSteps +
                ", currentStep=" + currentStep +
                '}';
    }
}
