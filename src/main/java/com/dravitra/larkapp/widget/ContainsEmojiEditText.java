/*
 * Blocks inserted text that contains characters in certain Unicode ranges by adding an InputFilter
 * to the edit text. The filter is attached when the view's size changes, after any filters already
 * set, so existing ones keep running first.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContainsEmojiEditText extends AppCompatEditText {
    public ContainsEmojiEditText(Context context) {
        super(context);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    InputFilter emojiFilter = new InputFilter() {
        // Matches a surrogate pair whose high half is D83C or D83D, or a single char from U+2600
        // to U+27FF.
        Pattern emoji = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Matches against the whole source rather than only start to end, and a single hit
            // rejects the entire insertion: returning an empty string drops it, while null keeps
            // the text unchanged.
            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        InputFilter[] filters = getFilters();
        if (filters != null && filters.length > 0) {
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            for (int i = 0; i < filters.length; i++) {
                newFilters[i] = filters[i];
            }
            newFilters[newFilters.length - 1] = emojiFilter;
            filters = newFilters;
        } else {
            filters = new InputFilter[]{emojiFilter};
        }
        setFilters(filters);
    }
}
