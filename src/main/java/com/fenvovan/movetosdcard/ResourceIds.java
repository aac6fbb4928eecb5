package com.fenvovan.movetosdcard;

/**
 * Attribute sets of the custom views, in the order their callers read the indices (declared in
 * res/values/attrs.xml).
 */
public class ResourceIds {
    public static class Styleable {
        public static final int[] CustomButton = R.styleable.CustomButton;
        public static final int[] CustomTextView = R.styleable.CustomTextView;
        public static final int[] CustomRecyclerView = R.styleable.CustomRecyclerView;
    }
}
