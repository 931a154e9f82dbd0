package com.allerio.android.activities.developer;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.ixnelio.android.utils.string.StringUtils;

/**
 * A debug screen that is one scrolling block of monospaced text. Subclasses append lines and
 * then write them out once with writeToTextView.
 */
public abstract class BaseTextOnlyDebugScreen extends GenieBaseActivity {

    private static final String SECTION_LINE = "----------------------------------------";

    private final SpannableStringBuilder mText = new SpannableStringBuilder();
    private TextView mTextView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_debug_text);
        mTextView = (TextView) findViewById(R.id.text);
        mTextView.setTypeface(Typeface.MONOSPACE);
    }

    /**
     * Labels are padded on the right to this many characters, so the values line up.
     */
    protected int getMinimumLabelCharCount() {
        return 0;
    }

    /**
     * One "label: value" line; a null value gives the label alone, as a sub-heading.
     */
    protected void append(final String label, final Object value) {
        if (value == null) {
            mText.append(label);
        } else {
            final String paddedLabel = getMinimumLabelCharCount() > 0
                    ? StringUtils.padRight(label + ":", getMinimumLabelCharCount() + 1)
                    : label + ":";
            mText.append(paddedLabel).append(' ').append(String.valueOf(value));
        }
        appendNewLine();
    }

    protected void appendBold(final String text) {
        final int start = mText.length();
        mText.append(text);
        mText.setSpan(new StyleSpan(Typeface.BOLD), start, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        appendNewLine();
    }

    protected void appendNewLine() {
        mText.append('\n');
    }

    protected void appendSectionLine() {
        mText.append(SECTION_LINE);
        appendNewLine();
    }

    protected void writeToTextView() {
        mTextView.setText(mText);
    }
}
