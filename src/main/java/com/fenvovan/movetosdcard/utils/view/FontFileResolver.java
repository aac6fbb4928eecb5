package com.fenvovan.movetosdcard.utils.view;

/**
 * This maps integer style attributes to font asset file names shared by CustomButton and
 * CustomTextView.
 */
public class FontFileResolver {
    /**
     * @param textStyle  Text style defined as an integer
     * @param editorMode Pass isInEditMode() to this variable, If editor mode is true the function returns null,
     *                   otherwise it returns font file name based on textStyle
     * @return font file name without leading "fonts/"
     */
    public static String getFontFileName(int textStyle, boolean editorMode) {

        String fontName = null;
        if (!editorMode) {
            // Styles 1 to 5 select specific weights; 0 and any unlisted value fall back to the
            // light file, the same as 4.
            switch (textStyle) {
                case 1:
                    fontName = "avenir_black.otf";
                    break;
                case 2:
                    fontName = "avenir_book.otf";
                    break;
                case 5:
                    fontName = "avenir_medium.otf";
                    break;
                case 4:
                    fontName = "avenir_light.otf";
                    break;
                case 3:
                    fontName = "avenir_heavy.otf";
                    break;
                default:
                    fontName = "avenir_light.otf";
                    break;
            }
        }
        return fontName;
    }
}
