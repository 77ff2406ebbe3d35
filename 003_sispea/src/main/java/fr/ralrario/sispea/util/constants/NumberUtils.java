/*
 * Converts between numbers, booleans and French-formatted text. Number-to-boolean helpers treat
 * only exactly 1 as true. Formatting builds a DecimalFormat pattern from a digit count, a grouping
 * flag and a zero-padding flag. Parsing strips spaces and turns commas into dots before calling
 * the standard parsers, and roundDouble chains formatting and parsing.
 */
package fr.ralrario.sispea.util.constants;

import fr.ralrario.sispea.SispeaException;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

@SuppressWarnings("PMD.UseEqualsToCompareStrings")
public final class NumberUtils {
	
    protected static final String FLOAT_VALUE_FORMAT = "#,##0";
    protected static final String FLOAT_VALUE_FORMAT_WITHOUT_GROUP_SPEPARATOR = "0";
    
    protected static final Locale DEFAULT_LOCALE = Locale.FRENCH;
    
    public static final double DEFAULT_EMPTY_FLOAT_VALUE = -999999.0;
	
	/**
	 * removeWrongCharsFromStringTonumber replaces every occurrence of this character with a dot,
	 * so a comma in parsed text is always read as the decimal point: "12,5" gives 12.5.
	 */
	public static final char DECIMAL_SEPARATOR = ',';

    public static final char GROUPING_SEPARATOR = ',';
	
    private NumberUtils() {
        super();
    }

    
    
    public static boolean numberToBoolean(final Byte pValue, final boolean ifNullValue) {
    	if (pValue == null) {
    		return ifNullValue;
    	}
    	return numberToBoolean(pValue.byteValue());
    }
    
    
    /**
     * Only exactly 1 is true; 0, 2 and -1 all give false, and the int and short overloads below
     * follow the same rule.
     */
    public static boolean numberToBoolean(final byte pValue) {
    	return pValue == 1;
    }
    
    public static boolean numberToBoolean(final int pValue) {
    	return pValue == 1;
    }
    
    public static boolean numberToBoolean(final short pValue) {
    	return pValue == 1;
    }
    
    /**
     * byteValue truncates toward zero first, so 1.9 becomes 1 and gives true while 0.99 gives
     * false; the BigDecimal form below does the same but maps null to false.
     */
    public static boolean numberToBoolean(final Double pValue, final boolean ifNullValue) {
    	Byte lValue = null;
    	if (pValue != null) {
    		lValue = pValue.byteValue();
    	}
    	return numberToBoolean(lValue, ifNullValue);
    }
    
    public static boolean numberToBoolean(final BigDecimal pValue) {
    	Byte lValue = null;
    	if (pValue != null) {
    		lValue = pValue.byteValue();
    	}
    	return numberToBoolean(lValue, false);
    }
    
    public static Byte booleanToByte(final Boolean pBool, final Byte ifNullValue) {
    	if (pBool == null) {
    		return ifNullValue;
    	}
    	return pBool ? (byte) 1 : (byte) 0;
    }
    
    /**
     * Unboxing a null pBool throws NullPointerException; the two-argument form above returns a
     * chosen default instead.
     */
    public static byte booleanToByte(final Boolean pBool) {
    	return pBool ? (byte) 1 : (byte) 0;
    }
    
    public static Integer booleanToInteger(final Boolean pBool) {
    	Integer lRes = null;
    	if (pBool != null) {
    		lRes = pBool ?  1  : 0;
    	}
    	return lRes;
    }
    
    
    public static String doubleToString(final Double pDouble) {
    	return doubleToString(pDouble, 2, false);
    }

	public static String floatToString(final Float pFloat) {
		return floatToString(pFloat, 2);
	}
	
	/**
	 * A null pFloat throws NullPointerException when unboxed; grouping is on and trailing zero
	 * decimals are dropped.
	 */
	public static String floatToString(final Float pFloat, final Integer pDigits) {
		return doubleToString(pFloat.doubleValue(), pDigits, false);
	}
	
	
    /**
     * Null gives an empty string; otherwise the value goes through the double formatter with no
     * decimal part.
     */
    public static String integerToString(final Integer pInteger, final boolean pWithGroupSeparator) {
    	if (pInteger == null) {
    		return "";
    	}
    	return doubleToString(Double.parseDouble(pInteger.toString()),
    			0, pWithGroupSeparator, false);
    }
    
    
    public static String integerToString(final Integer pInteger) {
        return integerToString(pInteger, true);
    }
    
    public static String doubleToString(final Double pDouble, final Integer pDigits,
    		final boolean pForceZeroDigits) {
    	return doubleToString(pDouble, pDigits, true, pForceZeroDigits);
    }

    /**
     * Builds the pattern before formatting: 2 digits with grouping and no forcing gives
     * "#,##0.##", so 3.10 prints as 3,1, while forcing gives "#,##0.00". A null or non-positive
     * digit count adds no decimal part, so the value is rounded to a whole number with
     * DecimalFormat's default half-even rounding.
     */
    public static String doubleToString(final Double pDouble, final Integer pDigits,
    		final boolean pWithGroupSeparator,
    		final boolean pForceZeroDigits) {
    	String lFormat = FLOAT_VALUE_FORMAT;
    	if (!pWithGroupSeparator) {
    		lFormat = FLOAT_VALUE_FORMAT_WITHOUT_GROUP_SPEPARATOR;
    	}
    	
    	String lNumberChar = "#";
    	if (pForceZeroDigits) {
    		lNumberChar = "0";
    	}
    	
        if (pDigits != null) {
            if (pDigits > 0) {
            	lFormat += ".";
        		for (int i = 0; i <= pDigits - 1; i++) {
                    lFormat += lNumberChar;
                }
            }
        }
        
        final DecimalFormat lDecimalFormat = (DecimalFormat) DecimalFormat.getInstance(DEFAULT_LOCALE);
        lDecimalFormat.applyPattern(lFormat);
        lDecimalFormat.getDecimalFormatSymbols().setGroupingSeparator(GROUPING_SEPARATOR);
        lDecimalFormat.getDecimalFormatSymbols().setDecimalSeparator(DECIMAL_SEPARATOR);
        return lDecimalFormat.format(pDouble);
    }
    
    /**
     * Rounds by formatting to grouped text and parsing it back: 1234.567 with 2 digits gives "1
     * 234,57", which stringToDouble reads as 1234.57. Null input gives null.
     */
    public static Double roundDouble(final Double pDouble, final Integer pDigits) {
		Double lRounded = null;
        if (pDouble != null) {
			final String lStrDouble = doubleToString(pDouble, pDigits, false);
			lRounded = stringToDouble(lStrDouble);
		}
        return lRounded;
    }
    
    /**
     * Null input throws NullPointerException, because stringToDouble then returns null and that
     * null is unboxed.
     */
    public static Float stringToFloat(final String pStr) {
        return stringToDouble(pStr).floatValue();
    }
    
    /**
     * Null gives null; text that still cannot be parsed after cleaning throws the unchecked
     * NumberFormatException.
     */
    public static Double stringToDouble(final String pStr) {
    	final String lStr = removeWrongCharsFromStringTonumber(pStr);
    	Double lRes = null;
    	if (lStr != null) {
    		lRes = Double.parseDouble(lStr);
    	}
        return lRes;
    }
    
    /**
     * Cleans the text the same way as stringToDouble, so "1 234" gives 1234, but "12,5" becomes
     * "12.5" and fails integer parsing; that NumberFormatException is rethrown as a checked
     * SispeaException that keeps only its message.
     */
    public static Integer stringToInteger(final String pStr) throws SispeaException {
    	try {
	    	final String lStr = removeWrongCharsFromStringTonumber(pStr);
	    	Integer lRes = null;
	    	if (lStr != null) {
	    		lRes = Integer.parseInt(lStr);
	    	}
	        return lRes;
    	}	catch (final NumberFormatException lEx) {
    		throw new SispeaException(lEx.getMessage());
    	}
    }
    
    
    
    
    
	// Turns a localized number text into a parsable one: decimal comma to dot, no spaces
	@SuppressWarnings("PMD.AvoidReassigningParameters")
	protected static String removeWrongCharsFromStringTonumber(String pStr) {
		String lRes = null;
		if (pStr != null) {
			pStr = pStr.replace(NumberUtils.DECIMAL_SEPARATOR, '.');
            // Java's \s does not match the no-break spaces U+00A0 and U+202F (French grouping of JDK 6 and of
            // later JDKs), so they are removed separately.
            // Example: "1 234,5" gives "1234.5".
            lRes = pStr.replaceAll("[\u00A0\u202F]+", "");
			lRes = lRes.replaceAll("\\s+", "");
		}
		return lRes;
	}  
  
    
}
