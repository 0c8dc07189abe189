/*
 * Groups Fish arrays into four named slots, each read and replaced whole through its own getter
 * and setter.
 */
package com.callenia.domain.fishskill;

public class FishSkillFish {

    /**
     * No constructor sets these, so each slot is null until its setter runs, unlike
     * FishSkillWaters, which starts with empty arrays.
     */
    private Fish[] one;
    private Fish[] two;
    private Fish[] three;
    private Fish[] four;

    public Fish[] getOne() {
        return one;
    }

    public void setOne(Fish[] one) {
        this.one = one;
    }

    public Fish[] getTwo() {
        return two;
    }

    public void setTwo(Fish[] two) {
        this.two = two;
    }

    public Fish[] getThree() {
        return three;
    }

    public void setThree(Fish[] three) {
        this.three = three;
    }

    public Fish[] getFour() {
        return four;
    }

    public void setFour(Fish[] four) {
        this.four = four;
    }
}
