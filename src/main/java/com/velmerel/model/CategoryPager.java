/*
 * Mutable holder for up to four Category references in fixed first-to-fourth slots, each with its
 * own getter and setter. Slots start null, and nothing here checks, orders or links them, so the
 * caller that fills it decides which category goes in which slot.
 */
package com.velmerel.model;

public class CategoryPager {
    Category categoryFirst;
    Category categorySecond;
    Category categoryThird;
    Category categoryFourth;

    public Category getCategoryFirst() {
        return categoryFirst;
    }

    public Category getCategoryFourth() {
        return categoryFourth;
    }

    public Category getCategorySecond() {
        return categorySecond;
    }

    public Category getCategoryThird() {
        return categoryThird;
    }

    public void setCategoryFirst(Category categoryFirst) {
        this.categoryFirst = categoryFirst;
    }

    public void setCategoryFourth(Category categoryFourth) {
        this.categoryFourth = categoryFourth;
    }

    public void setCategorySecond(Category categorySecond) {
        this.categorySecond = categorySecond;
    }

    public void setCategoryThird(Category categoryThird) {
        this.categoryThird = categoryThird;
    }
}
