/*
 * A six-box code entry built in code rather than from a layout: a horizontal row of TextViews is
 * drawn first, and a full-size, invisible numeric EditText is stacked over it to take focus and
 * keystrokes. Every text change passes through afterTextChanged to showCode, which copies each
 * character into its box and decides whether to notify the listener. The complete flag is the
 * state shared between edits: it records whether the last text was full, so that invalidContent
 * fires only on the edit that leaves a full code, not on every shorter one.
 */
package com.dalverex.Jp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 短信验证码输入框：一排 CODE_LENGTH 个方格显示已输入的数字，由覆盖其上的透明输入框接收输入。
 * 输满时回调 inputComplete，从满位删减时回调 invalidContent。
 */
public class VerifyCodeView extends FrameLayout {
    private static final int CODE_LENGTH = 6;

    private final EditText editText;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private InputCompleteListener inputCompleteListener;
    /**
     * True while the text is exactly CODE_LENGTH characters long; it is kept up to date even with
     * no listener, so a listener set later still gets invalidContent when a full code is
     * shortened.
     */
    private boolean complete;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.BLACK);
            box.setBackgroundColor(Color.parseColor("#FFE0E0E0"));
            // Width 0 with weight 1 gives the six boxes equal shares of the row's width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(4, 0, 4, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps the text at CODE_LENGTH, so showCode never sees more characters than
        // there are boxes; the number input type brings up a numeric keyboard.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // Transparent text and background plus a hidden cursor leave the EditText invisible while
        // it still holds focus and text, so the digits show only through the boxes.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
        // Added after the row, so it sits on top and receives the taps that open the keyboard.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Boxes past the text's end are cleared, so deleting a digit also blanks its box; for
            // example "123" fills boxes 0 to 2 and empties 3 to 5.
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        if (inputCompleteListener == null) {
            complete = code.length() == CODE_LENGTH;
            return;
        }
        // inputComplete fires on every change that leaves six characters, not only on the first
        // time the code becomes full.
        if (code.length() == CODE_LENGTH) {
            complete = true;
            inputCompleteListener.inputComplete();
        } else if (complete) {
            complete = false;
            inputCompleteListener.invalidContent();
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }
}
