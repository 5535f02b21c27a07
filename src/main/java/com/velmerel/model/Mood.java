/*
 * Serializable record of one mood entry: an id, a type string, a word, a creation date, a question
 * and a list of Category objects. Plain getters and setters expose these with no validation.
 */
package com.velmerel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Mood implements Serializable {

    /**
     * These values match the positivemood and negativemood field names in MoodJson, but setType
     * accepts any string.
     */
    public static final String SITUATION_POSITIVE = "positivemood";
    public static final String SITUATION_NEGATIVE = "negativemood";
    private String moodId;
    private String type;
    private String word;
    private Date dateCreated;
    private String question;
    /**
     * getCategories hands back this same list rather than a copy, so callers that modify it modify
     * the mood.
     */
    private ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public String getMoodId() {
        return moodId;
    }

    public String getQuestion() {
        return question;
    }

    public String getType() {
        return type;
    }

    public String getWord() {
        return word;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setMoodId(String moodId) {
        this.moodId = moodId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
