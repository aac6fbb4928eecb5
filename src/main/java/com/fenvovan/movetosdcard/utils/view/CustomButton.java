/*
 * Styles an AppCompat button from XML attributes: a text style number picks an Avenir font file
 * through FontFileResolver, which is loaded from the app's assets under fonts/, and a boolean
 * turns on strike-through. The constructors that take attributes run this once at inflation.
 * Outside edit mode the font is set before strike-through, and in the layout editor no font is
 * loaded. Callers can also underline the whole text or change the font later.
 */
package com.fenvovan.movetosdcard.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import com.fenvovan.movetosdcard.R;

public class CustomButton extends AppCompatButton {
    private Context context;

    private String fontFileName;
    private int textStyle;
    private int sizeSmall = 1, sizeMedium = 1, sizeLarge = 1;
    private boolean strikeThrough;

    /**
     * Reads no attributes, so a button built in code keeps the default typeface until setTextFont
     * is called.
     */
    public CustomButton(Context context) {
        super(context);
        this.context = context;
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
        // Style numbers map to fonts as 1 black, 2 book, 3 heavy, 4 light and 5 medium; 0, the
        // default when the attribute is unset, and any other value fall back to light.
        textStyle = ta.getInt(R.styleable.CustomButton_buttonTextStyle, 0);
        sizeLarge = ta.getDimensionPixelSize(R.styleable.CustomButton_buttonSizeLarge, sizeLarge);
        sizeSmall = ta.getDimensionPixelSize(R.styleable.CustomButton_buttonSizeSmall, sizeSmall);
        sizeMedium = ta.getDimensionPixelSize(R.styleable.CustomButton_buttonSizeMedium, sizeMedium);
        strikeThrough = ta.getBoolean(R.styleable.CustomButton_buttonStrikeThrough, false);


        // Returns null in edit mode, which is why the font is only applied inside the check below.
        fontFileName = FontFileResolver.getFontFileName(textStyle, isInEditMode());
        if (!isInEditMode()) {
            setTextFont(fontFileName);
            if (strikeThrough) {
                applyStrikeThrough();
            }
            ta.recycle();
        }
    }

    public void setTextFont(String fileName) {
        // Builds the asset path by prefixing fonts/, so fileName must be a bare file name such as
        // avenir_light.otf; every constructor sets context, so this can run any time after
        // construction.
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
        // The span runs from index 0 to the string's length, covering every character; the string
        // must not be null.
        content.setSpan(new UnderlineSpan(), 0, string.length(), 0);
        setText(content);
    }

    public void applyStrikeThrough() {
        // OR-ing the flag keeps any existing paint flags, so calling this twice has no further
        // effect.
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

}
