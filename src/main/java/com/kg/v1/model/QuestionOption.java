/*
 * One choice of an interactive question: the option text and its answer text, read from the
 * "option" and "answer" keys. Setters allow building choices by hand.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionOption {
    @SerializedName("answer")
    @Expose
    private String answer;
    @SerializedName("option")
    @Expose
    private String option;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
