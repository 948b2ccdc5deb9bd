/*
 * Gson wrapper around the "questions" array of InteractiveQuestion. A missing key leaves the list
 * null rather than empty.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionList {
    @SerializedName("questions")
    @Expose
    private List<InteractiveQuestion> questions;

    public List<InteractiveQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<InteractiveQuestion> questions) {
        this.questions = questions;
    }
}
