package com.commonview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmeza.commonview.R;

/**
 * 输入框，下面一条横线和一行错误提示；出错时横线变红并显示提示，再次输入时清除。
 */
public class ErrorTipEdittext extends LinearLayout {

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    private final EditText editText;
    private final View bottomLine;
    private final TextView errorText;
    private TextChangeListener textChangeListener;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearError();
            if (textChangeListener != null) {
                textChangeListener.onTextChanged(s.toString());
            }
        }
    };

    public ErrorTipEdittext(Context context) {
        this(context, null);
    }

    public ErrorTipEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.error_tip_edittext_layout, this, true);
        editText = (EditText) findViewById(R.id.error_tip_edittext);
        bottomLine = findViewById(R.id.error_tip_bottom_line);
        errorText = (TextView) findViewById(R.id.error_tip_tv);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ErrorTipEdittext);
        editText.setHint(a.getString(R.styleable.ErrorTipEdittext_hintContent));
        if (a.hasValue(R.styleable.ErrorTipEdittext_inputType)) {
            editText.setInputType(a.getInt(R.styleable.ErrorTipEdittext_inputType, InputType.TYPE_CLASS_TEXT));
        }
        int maxLength = a.getInt(R.styleable.ErrorTipEdittext_maxLength, 0);
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        bottomLine.setVisibility(a.getBoolean(R.styleable.ErrorTipEdittext_showBottomLine, true) ? VISIBLE : GONE);
        if (a.getBoolean(R.styleable.ErrorTipEdittext_showPasswordTransform, false)) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (a.hasValue(R.styleable.ErrorTipEdittext_textSize)) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ErrorTipEdittext_textSize, 0));
        }
        a.recycle();
        editText.addTextChangedListener(watcher);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        if (text != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    public void setError(String error) {
        errorText.setText(error);
        errorText.setVisibility(VISIBLE);
        bottomLine.setBackgroundResource(R.color.edit_error_tip_bottom_line_error_color);
    }

    public void clearError() {
        errorText.setVisibility(GONE);
        bottomLine.setBackgroundResource(R.color.edit_error_tip_bottom_line_normal_color);
    }

    /** 取得焦点并弹出键盘 */
    public void requestInputFocus() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** 失去焦点并收起键盘 */
    public void clearInputFocus() {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void release() {
        editText.removeTextChangedListener(watcher);
        textChangeListener = null;
    }
}
