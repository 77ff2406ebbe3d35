package fr.ralrario.sispea.service.exchange.rtf;

import java.util.HashMap;
import java.util.Map;

/**
 * Utils for the RTF file generation with Velocity framework
 *
 */

public class RtfUtils {

    /**
     * Encode the special character to '\\\\u" + unicodeValue + "\\\\'  '
     * @param pStringToEncode
     *
     */
    public String encode(String pStringToEncode) {
        // A null input yields an empty string rather than a null.
        if (pStringToEncode == null) {
            return "";
        }
        Map<String, String> charsToReplace = new HashMap<String, String>();
        String encodedString = pStringToEncode;
        for (int i = 0; i < pStringToEncode.length(); i++) {
            String character = pStringToEncode.substring(i, i + 1);
            int unicodeValue = pStringToEncode.codePointAt(i);
            // Only code points above 127 are replaced; ASCII text is left as it is.
            if (Character.isSupplementaryCodePoint(unicodeValue)) {
                // A character outside the BMP is written as its two UTF-16 units.
                character = pStringToEncode.substring(i, i + 2);
                charsToReplace.put(character, "\\\\u" + (int) character.charAt(0) + "\\\\'  "
                        + "\\\\u" + (int) character.charAt(1) + "\\\\'  ");
                i++;
            } else if (unicodeValue > 127) { // chiffres ou lettres basiques
                charsToReplace.put(character, "\\\\u" + unicodeValue + "\\\\'  ");
            }
        }
        // Replace the special values
        for (Map.Entry<String, String> entry : charsToReplace.entrySet()) {
            encodedString = encodedString.replaceAll((entry.getKey()), entry.getValue());
        }

        return encodedString;
    }

}
