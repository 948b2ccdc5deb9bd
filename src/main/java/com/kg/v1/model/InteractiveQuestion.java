/*
 * Question point inside the player. The server's fields (time, type, title, options, whether the
 * user already answered, an id and a red-packet bean) come from JSON through Gson. Three
 * unannotated fields hold answered, closed and detail state, which callers set through setters.
 * isUserAnswer reflects the server's record and is kept apart from the local answered flag.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InteractiveQuestion {
    /**
     * Named redpackId but typed as a whole PlayerInteractiveRedpacketBean, so the JSON under
     * "redpackId" must be an object, not a plain id string.
     */
    @SerializedName("redpackId")
    @Expose
    private PlayerInteractiveRedpacketBean redpackId;
    @SerializedName("pointTime")
    @Expose
    private int pointTime;
    @SerializedName("pointType")
    @Expose
    private int pointType;
    @SerializedName("title")
    @Expose
    private String title ;
    @SerializedName("options")
    @Expose
    private List<QuestionOption> options;
    @SerializedName("isUserAnswer")
    @Expose
    private int isUserAnswer;
    @SerializedName("questionId")
    @Expose
    private String questionId;
    private boolean answered;
    private boolean closed ;
    private String answerDetail;

    public int getPointTime() {
        return pointTime;
    }

    public void setPointTime(int pointTime) {
        this.pointTime = pointTime;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<QuestionOption> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionOption> options) {
        this.options = options;
    }

    public boolean isUserAnswer() {
        // Only 1 counts as answered. setUserAnswer stores the raw int, so setUserAnswer(2) makes
        // this return false.
        return isUserAnswer == 1;
    }

    public void setUserAnswer(int userAnswer) {
        isUserAnswer = userAnswer;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public PlayerInteractiveRedpacketBean getRedpackId() {
        return redpackId;
    }

    public void setRedpackId(PlayerInteractiveRedpacketBean redpackId) {
        this.redpackId = redpackId;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String getAnswerDetail() {
        return answerDetail;
    }

    public void setAnswerDetail(String answerDetail) {
        this.answerDetail = answerDetail;
    }
}
