package com.ralverex;

import android.text.InputFilter;

/**
 * The filters of the game's text field: a length limit, and no white space unless allowed.
 */
public class KeyboardFilters {
    public static InputFilter[] create(int maxLength, boolean allowSpace) {
        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        if (allowSpace) {
            return new InputFilter[] {lengthFilter};
        }
        // Runs before the length filter, so the limit counts only the characters kept.
        InputFilter noSpaceFilter = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (!Character.isWhitespace(source.charAt(i))) {
                    kept.append(source.charAt(i));
                }
            }
            return kept.length() == end - start ? null : kept;
        };
        return new InputFilter[] {noSpaceFilter, lengthFilter};
    }
}
