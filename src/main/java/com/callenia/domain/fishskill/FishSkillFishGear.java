/*
 * Groups FishGear arrays into ten named slots, one through ten, each read and replaced whole
 * through a matching getter and setter with no logic between them.
 */
package com.callenia.domain.fishskill;

public class FishSkillFishGear {
    /**
     * With no constructor, all ten slots start null, so callers must null-check before reading
     * length or looping; FishSkillWaters, by contrast, starts its slots as empty arrays.
     */
    private FishGear[] one;
    private FishGear[] two;
    private FishGear[] three;
    private FishGear[] four;
    private FishGear[] five;
    private FishGear[] six;
    private FishGear[] seven;
    private FishGear[] eight;
    private FishGear[] nine;
    private FishGear[] ten;

    /**
     * Getters hand back the stored array itself, so writing into an element changes this object's
     * slot.
     */
    public FishGear[] getOne() {
        return one;
    }

    /**
     * Setters keep the caller's array by reference, so later changes the caller makes to it show
     * up here.
     */
    public void setOne(FishGear[] one) {
        this.one = one;
    }

    public FishGear[] getTwo() {
        return two;
    }

    public void setTwo(FishGear[] two) {
        this.two = two;
    }

    public FishGear[] getThree() {
        return three;
    }

    public void setThree(FishGear[] three) {
        this.three = three;
    }

    public FishGear[] getFour() {
        return four;
    }

    public void setFour(FishGear[] four) {
        this.four = four;
    }

    public FishGear[] getFive() {
        return five;
    }

    public void setFive(FishGear[] five) {
        this.five = five;
    }

    public FishGear[] getSix() {
        return six;
    }

    public void setSix(FishGear[] six) {
        this.six = six;
    }

    public FishGear[] getSeven() {
        return seven;
    }

    public void setSeven(FishGear[] seven) {
        this.seven = seven;
    }

    public FishGear[] getEight() {
        return eight;
    }

    public void setEight(FishGear[] eight) {
        this.eight = eight;
    }

    public FishGear[] getNine() {
        return nine;
    }

    public void setNine(FishGear[] nine) {
        this.nine = nine;
    }

    public FishGear[] getTen() {
        return ten;
    }

    public void setTen(FishGear[] ten) {
        this.ten = ten;
    }
}
