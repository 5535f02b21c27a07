/*
 * Holds a question and a list of Mood entries. getSituations returns the list kept in the field
 * named mood, not a copy.
 */
package com.velmerel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MoodSituation implements Serializable {

    private String question;
    private ArrayList<Mood> mood;

    public String getQuestion() {
        return question;
    }

    public ArrayList<Mood> getSituations() {
        return mood;
    }

}
