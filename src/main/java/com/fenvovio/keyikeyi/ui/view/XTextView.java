/*
 * Widens letter spacing by putting a no-break space between every pair of characters. Each
 * inserted space is scaled horizontally by (spacing + 1) / 20. The text without spaces stays in
 * the text field and is what getText returns, while the widget displays the spaced copy. setText
 * and setSpacing both rebuild the displayed text.
 */
package com.fenvovio.keyikeyi.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;

/**
 * 该TextView提供替代{@code Typeface}所构造的设置字符间距的功能。
 */
public class XTextView extends TextView {
    private float spacing = 0;
    private CharSequence text = "";

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public XTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    private void applySpacing() {
        if (this == null || text == null)
            return;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(text.charAt(i));
            if (i + 1 < text.length()) {
                builder.append("\u00A0");
            }
        }

        // After interleaving, the spaces sit at odd indices. "abc" becomes "a b c" with spans at 1
        // and 3. Spacing 0 scales each space to 0.05 of its width, and 19 leaves it at full width.
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 20), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Calling super directly skips the override, so the text field keeps the string without
        // the added spaces.
        super.setText(finalText, BufferType.SPANNABLE);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context
                .obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView);
        // Both values are read by position in the styleable array. The text is null when the
        // attribute is absent, and applySpacing then leaves the display alone.
        text = array.getString(1);
        setSpacing(array.getFloat(0, 0));
        array.recycle();
    }

    public float getSpacing() {
        return spacing;
    }

    @Override
    public CharSequence getText() {
        return this.text;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        applySpacing();
    }
}
