/*
 * Holds two Waters arrays that start empty rather than null, so a loop over either works before
 * any setter runs.
 */
package com.callenia.domain.fishskill;

public class FishSkillWaters {

    private Waters[] one;
    private Waters[] two;

    public FishSkillWaters() {
        one = new Waters[0];
        two = new Waters[0];
    }

    public Waters[] getOne() {
        return one;
    }

    public void setOne(Waters[] one) {
        this.one = one;
    }

    public Waters[] getTwo() {
        return two;
    }

    /**
     * Passing null here brings back the null case the constructor avoids.
     */
    public void setTwo(Waters[] two) {
        this.two = two;
    }
}
