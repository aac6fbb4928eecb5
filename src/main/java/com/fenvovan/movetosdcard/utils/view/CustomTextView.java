/*
 * Applies a font and optional strike-through to an AppCompat text view from XML attributes, the
 * same way CustomButton does with its own attribute names. FontFileResolver turns the style number
 * into an Avenir file name, which is loaded from assets under fonts/. In the layout editor that
 * name is null and no font is loaded. The two-argument constructor also creates a shared static
 * map the first time it runs.
 */
package com.fenvovan.movetosdcard.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import com.fenvovan.movetosdcard.R;

import java.util.HashMap;
import java.util.Map;

public class CustomTextView extends AppCompatTextView {
    private Context context;

    private String fontFileName;
    private int textStyle;
    private int sizeMedium = 1;
    private int sizeLarge = 1;
    private int sizeSmall = 1;
    private boolean strikeThrough;
    private static Map<String, Typeface> fontCache;

    /**
     * Reads no attributes, so a text view built in code keeps the default typeface until
     * setTextFont is called.
     */
    public CustomTextView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomTextView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (fontCache == null) {
            fontCache = new HashMap<>();
        }
        applyAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // Unset or unknown style numbers resolve to the light font, like style 4; for example 1
        // gives fonts/avenir_black.otf.
        textStyle = ta.getInt(R.styleable.CustomTextView_textViewStyle, 0);
        sizeLarge = ta.getDimensionPixelSize(R.styleable.CustomTextView_textViewSizeLarge, sizeLarge);
        sizeSmall = ta.getDimensionPixelSize(R.styleable.CustomTextView_textViewSizeSmall, sizeSmall);
        sizeMedium = ta.getDimensionPixelSize(R.styleable.CustomTextView_textViewSizeMedium, sizeMedium);
        strikeThrough = ta.getBoolean(R.styleable.CustomTextView_textViewStrikeThrough, false);

        fontFileName = FontFileResolver.getFontFileName(textStyle, isInEditMode());
        // In edit mode the resolved name is null, so neither the font nor strike-through is
        // applied there.
        if (!isInEditMode()) {
            setTextFont(fontFileName);
            if (strikeThrough) {
                applyStrikeThrough();
            }
            ta.recycle();
        }
    }

    public void setTextFont(String fileName) {
        // fileName must be a bare asset file name, since fonts/ is prefixed here.
        Typeface myTypeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/" + fileName);
        setTypeface(myTypeface);
    }

    /**
     * Sets this text underlined
     *
     * @param string the string
     */
    public void setEntireTextUnderlined(String string) {
        SpannableString content = new SpannableString(string);
        // The span covers indices 0 to the string's length, so every character is underlined; the
        // string must not be null.
        content.setSpan(new UnderlineSpan(), 0, string.length(), 0);
        setText(content);
    }

    public void applyStrikeThrough() {
        // OR-ing the flag keeps existing paint flags, so calling this twice has no further effect.
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
