/*
 * EditText subclass that pins the caret to the end of the text and drops rapid repeated touches.
 * Every selection change is overridden by moving the selection to the text length. Touch handling
 * compares each ACTION_DOWN time with the previous one stored in lastTime.
 */
package com.dalverex.Jp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText {

    private long lastTime = 0;

    public MyEditText(Context context) {
        super(context);
    }


    // Keeps the cursor at the end of the text
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A tap or drag that would select text collapses to a caret at the end, so editing in the
        // middle of the text or selecting a range is not possible.
        setSelection(getText().length());
    }

    // Swallows a touch-down that follows the previous one within 500 ms
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastTime;
            // lastTime is updated even when a touch is swallowed, so with touch-downs at 0, 300
            // and 700 ms only the first passes, because each gap from the previous one is under
            // 500 ms.
            if (timeDiff < 500) {
                lastTime = currentTime;
                return true;
            }
            lastTime = currentTime;
        }
        return super.onTouchEvent(event);
    }


    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
