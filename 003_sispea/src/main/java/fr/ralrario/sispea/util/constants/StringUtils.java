/*
 * String helpers for display and file names: a null-aware toString that prints "[null]",
 * truncation with an ellipsis, and reduction of a file name to ASCII letters, digits, dot,
 * underscore and hyphen.
 */
package fr.ralrario.sispea.util.constants;

import java.util.Locale;

@SuppressWarnings("PMD.UseEqualsToCompareStrings")
public final class StringUtils {

    private static final int MAX_STRING_LENGTH = 10;
    private static final String MAX_STRING_END = "...";
    public static final String REPLACED_CHARS = "ÀÂÉÈÊËÏÎÔÖÜÛÇ";
    public static final String REPLACING_CHARS = "AAEEEEIIOOUUC";

    private StringUtils() {
    }

    public static String toStringOrNull(final Object pO) {
        String lRes;
        if (pO == null) {
            lRes = "[null]";
        } else {
            lRes = pO.toString();
        }
        return lRes;
    }

    /**
     * A null limit means 10. Text is cut only when it is longer than the limit plus the
     * three-character ellipsis, and then keeps limit minus one characters: with 10, a 14-character
     * string becomes 9 characters plus "...", while a 13-character string passes unchanged. A
     * limit below 1 makes substring throw.
     */
    public static String formatString(final String pStr, final Integer pMaxStringLength) {
        String lRes = null;
        int lMaxStringLength = MAX_STRING_LENGTH;
        if (pMaxStringLength != null) {
            lMaxStringLength = pMaxStringLength;
        }
        if (pStr != null) {
            if (pStr.length() > lMaxStringLength + MAX_STRING_END.length()) {
                lRes = pStr.substring(0, lMaxStringLength - 1) + MAX_STRING_END;
            } else {
                lRes = pStr;
            }
        }
        return lRes;
    }

    public static String formatString(final String pStr) {
        return formatString(pStr, null);
    }

    /**
     * Slashes, backslashes and spaces become underscores, then every other character outside the
     * allowed set, or outside its uppercase form under pLocale, does too: "Rapport été/2.pdf"
     * gives "Rapport__t__2.pdf". Null or empty input returns null.
     */
    @SuppressWarnings("PMD.UselessParentheses")
    public static String escapeFilename(final String pFilename, final Locale pLocale) {
        String lRes = null;
        final String allowedChars = "abcdefghijklmnopqrstuvwxyz1234567890._-";

        if (pFilename != null) {
            String filename = pFilename;

            filename = filename.replace('/', '_');
            filename = filename.replace('\\', '_');
            filename = filename.replace(' ', '_');

            for (int i = 0; i < filename.length(); i++) {
                Character lLetter = filename.charAt(i);
                if (!allowedChars.contains(lLetter.toString()) && !allowedChars.toUpperCase(pLocale).contains(lLetter.toString())) {
                    lLetter = String.valueOf("_").charAt(0);
                }

                if (lLetter != null) {
                    if (lRes == null) {
                        lRes = String.valueOf(lLetter);
                    } else {
                        lRes += lLetter;
                    }
                }
            }
        }

        return lRes;
    }

}
