/*
 * Read-only Serializable shape for a mood situation, a default recommended category and one
 * positive and one negative Mood. Its fields are private and have no setters or constructor, so
 * they stay null unless something such as a reflective deserializer fills them.
 */
package com.velmerel.model;

import java.io.Serializable;

public class MoodJson implements Serializable {

    private MoodSituation situation;
    private Category defaultRecommended;
    private Mood positivemood;
    private Mood negativemood;

    public Category getDefaultRecommended() {
        return defaultRecommended;
    }

    public Mood getNegativemood() {
        return negativemood;
    }

    public Mood getPositivemood() {
        return positivemood;
    }

    public MoodSituation getSituation() {
        return situation;
    }

}
