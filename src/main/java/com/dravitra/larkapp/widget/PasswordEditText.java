/*
 * Wraps a text field and an eye icon, inflated from a layout, into one password input whose icon
 * switches the text between masked and plain. The visiable field holds the current state, and only
 * updateIcon changes it; updateIcon also resets the input type, the cursor and the icon together.
 * The constructor inflates the layout before init, because init looks up the two child views and
 * reads the hint and letter spacing attributes. The public methods pass straight through to the
 * inner EditText, so callers never touch it directly.
 */
package com.dravitra.larkapp.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravitra.larkapp.R;

public class PasswordEditText extends LinearLayout {
    private ImageView eyeImageView;
    private EditText editText;
    /**
     * True while the password shows as plain text; it starts false, so a new view is masked.
     */
    private boolean visiable;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.password_et_layout, this);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        editText = findViewById(R.id.passwordEditText_et);
        eyeImageView = findViewById(R.id.password_eye);
        // Each tap passes the negation of the current state, so taps alternate between shown and
        // hidden.
        eyeImageView.setOnClickListener(v -> updateIcon(!visiable));
        // Applies the starting state (false): a masked password input type and the ic_password_eye
        // icon.
        updateIcon(visiable);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordEditText, defStyleAttr, 0);
        // Only attributes actually set in XML or style appear here, and getIndex gives each one's
        // position within the PasswordEditText styleable.
        for (int i = 0, max = typedArray.getIndexCount(); i < max; i++) {
            int index = typedArray.getIndex(i);
            // index 0: hint
            if (index == 0) {
                editText.setHint(typedArray.getString(index));
            }
            // index 1: letterSpacing
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && index == 1) {
                float aFloat = typedArray.getFloat(index, 0f);
                editText.setLetterSpacing(aFloat);
            }
        }
        // Restores the default typeface after the input type was set, since a password input type
        // can switch a TextView to a monospace face.
        editText.setTypeface(Typeface.DEFAULT);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setImeActionLabel(String label, int actionId) {
        editText.setImeActionLabel(label, actionId);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    /**
     * Only marks the API level for lint, so callers must check for API 21 or later themselves.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setLetterSpacing(float letterSpacing) {
        editText.setLetterSpacing(letterSpacing);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    private void updateIcon(boolean visiable) {
        this.visiable = visiable;
        if (visiable) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the cursor after the last character, so it stays at the end of the text after every
        // toggle.
        editText.setSelection(editText.getText().length());
        eyeImageView.setImageResource(visiable ? R.mipmap.ic_password_eye_2 : R.mipmap.ic_password_eye);
    }
}
