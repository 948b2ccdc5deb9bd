package com.kg.v1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kg.v1.model.InteractiveQuestion;
import com.lanmeza.commonview.R;

/**
 * 答题选项：绑定选项 id 与所属题目；提交中变灰，答对（第一次或第二次）改变底色，reset 恢复。
 */
public class AnswerOptionButton extends TextView {

    private String optionId;
    private InteractiveQuestion question;

    public AnswerOptionButton(Context context) {
        this(context, null);
    }

    public AnswerOptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(String optionId, InteractiveQuestion question) {
        this.optionId = optionId;
        this.question = question;
    }

    public String getOptionId() {
        return optionId;
    }

    public InteractiveQuestion getPlayerInteractiveBean() {
        return question;
    }

    public void setSubject(String subject) {
        setText(subject);
    }

    public void setIconVisible(boolean visible) {
        setCompoundDrawablesWithIntrinsicBounds(visible ? R.drawable.views_answer_icon : 0, 0, 0, 0);
    }

    public void setSubmitting() {
        setEnabled(false);
        setAlpha(0.6f);
    }

    public void markCorrect() {
        setAlpha(1f);
        setBackgroundResource(R.color.views_answer_correct);
    }

    public void markSecondCorrect() {
        setAlpha(1f);
        setBackgroundResource(R.color.views_answer_second_correct);
    }

    public void reset() {
        setEnabled(true);
        setAlpha(1f);
        setBackgroundResource(R.color.views_toast_bg);
    }
}
