package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.function.GreaterThan;
import fr.ralrario.sispea.service.data.function.GreaterThanOrEqualTo;
import fr.ralrario.sispea.service.data.function.Iif;
import fr.ralrario.sispea.service.data.function.Inf;
import fr.ralrario.sispea.service.data.function.LessThan;
import fr.ralrario.sispea.service.data.function.LessThanOrEqualTo;
import fr.ralrario.sispea.service.data.function.Nz;
import fr.ralrario.sispea.service.data.function.Sup;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nfunk.jep.JEP;

/**
 * This class customizes the Jep library to translate strings to mathematical expressions.
 * 
 * 
 */
public class FormCalculateService {

    /**
     * Create a new FormCalculateService
     * 
     */
    public FormCalculateService() {
    }

    /**
     * get variables from a formula.
     * 
     * @param pFormula
     *            the formula
     * @return List of Strings
     */
    public List<String> getVariables(String pFormula) {
        String lFormula = prepareFormulaForm(pFormula);
        ArrayList<String> items = new ArrayList<String>();
        // A variable is the text between single brackets with no nested bracket, e.g.
        // "[A]+[B]*[A]" yields A, B, A, keeping duplicates.
        Pattern p = Pattern.compile("\\[([^\\[\\]]*)\\]");
        Matcher m = p.matcher(lFormula);
        while (m.find()) {
            items.add(m.group(1).replaceAll("\\[", "").replaceAll("\\[", ""));
        }

        return items;
    }

    /**
     * Get the value of each gspId from the dataLot and replace each gspId by this value
     * 
     * @param pDataLot
     *            the dataLot containing the values
     * @param pFormula
     *            the formula to replace
     * @return the formula with each gspId is replaced by the value of {@link VPValueDto} or {@link DCValueDto} of the specified
     *         gspId in this {@link DataLotDto}.
     * @throws SispeaException
     */
    public String replaceVariable(DataLotDto pDataLot, String pFormula) throws SispeaException {
        String formula = prepareFormulaForm(pFormula);

        List<String> variables = getVariables(formula);
        for (String variable : variables) {
            String value = null;

            // Search the VPValueDto with the specified gspId
            VPValueDto pvValue = pDataLot.getPvValueByGspId(variable);

            if (pvValue != null) {
                if (!pvValue.isEmpty()) {
                    value = pvValue.getFloatValue().toString();
                }
            } else {

                // no pvValue found => look for CDValue...
                DCValueDto cdValue = pDataLot.getCdValueByGspId(variable);

                if (cdValue != null) {
                    if (!cdValue.isEmpty()) {
                        value = cdValue.getValue();
                    }
                } else {
                    // no cdValue found => look for indicator with code = variable
                    IndicatorValueDto indicatorValue = pDataLot.getIndicatorValueByCode(variable);
                    if (indicatorValue != null) {
                        if (!indicatorValue.isEmpty()) {
                            value = indicatorValue.getFloatValue().toString();
                        }
                    }
                }
            }

            // Handle the case of a null value
            if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null")) {
                // Missing, blank or "null" values become the quoted string "null", so the
                // expression still parses with an operand in place.
                value = "\"null\"";
            }
            // replace the string in the formula query.
            String patt = "\\[" + Pattern.quote(variable) + "\\]";
            Pattern p = Pattern.compile(patt);
            Matcher m = p.matcher(formula);
            formula = m.replaceAll(Matcher.quoteReplacement(value));
        }

        return formula;

    }

    /**
     * Evaluate a formula whose variables have already been replaced by their values. Single "=" are turned into "==".
     * @param pFormula the formula to evaluate
     * @return The value of the formula
     */
    public double interpret(String pFormula) {
        String lRes = prepareFormulaForm(pFormula);
        // Every "=" becomes "==" first. The replacements that follow repair the comparison
        // operators this broke, e.g. "<=" to "<==" and back, or "< =" to "< ==" to "<=". They must
        // run after this line.
        lRes = lRes.replace("=", "==");
        lRes = lRes.replace("<==", "<=");
        lRes = lRes.replace(">==", ">=");
        lRes = lRes.replace("!==", "!=");
        lRes = lRes.replace("< ==", "<=");
        lRes = lRes.replace("> ==", ">=");
        lRes = lRes.replace("! ==", "!=");

        // A fresh parser per call, so no variables or state carry over between evaluations.
        JEP lParser = getParser();
        lParser.parseExpression(lRes);
        return lParser.getValue();
    }

    /**
     * Change expression AND to && and OR to ||
     * 
     * @param pFormula
     *            the formula to prepare
     * @return the formula in the prepared form
     */
    public String prepareFormulaForm(String pFormula) {
        // copy for edition
        String lRes = pFormula;

        // change OR in the expression by ||
        lRes = lRes.replaceAll("OR", "||");

        // change AND in the expression by &&
        lRes = lRes.replaceAll("AND", "&&");

        // replaceAll matches "OR" and "AND" case-sensitively anywhere in the text, including
        // inside longer words. Lowercase "or" and "and" are left as they are.
        return lRes;
    }

    /**
     * Say if the formula is true.
     * 
     * @param pDisplayFormula
     *            the formula
     * @param pSpeaLot
     *            The {@link DataLotDto} used for evaluation.
     * @return True if the formula is true.
     * @throws SispeaException 
     */
    public boolean isTrue(String pDisplayFormula, DataLotDto pSpeaLot) throws SispeaException {
        // Replace variables in the formula
        String replaced = replaceVariable(pSpeaLot, pDisplayFormula);
        // Evaluate the expression
        Double result = interpret(replaced);
        // Double.equals treats NaN as equal to NaN, so a NaN result counts as true. Otherwise only
        // exactly 1.0 is true, so 2.0 is false.
        if (result.equals(Double.NaN))
            result = 1.0;
        return result.equals(1.0);
    }

    /**
     * Compute the result of a formula.
     * 
     * @param pFormula
     *            The formula
     * @param pSpeaLot
     *            The {@link SPEALotDto} used for evaluation.
     * @return the result of the computed formula
     * @throws SispeaException 
     */
    public Double computeFormula(String pFormula, SPEALotDto pSpeaLot) throws SispeaException {

        // Replace variables in the formula
        String replaced = replaceVariable(pSpeaLot, pFormula);
        // Evaluate the expression
        Double result = interpret(replaced);

        return result;
    }

    /**
     * Create a formula parser with functions loaded
     * 
     * @return parser
     */
    private JEP getParser() {
        // Each function is registered under a capitalized and a lowercase name, so formulas may
        // use either. The comparison functions exist in lowercase only.
        JEP parser = new JEP();
        parser.addFunction("Nz", new Nz());
        parser.addFunction("nz", new Nz());
        parser.addFunction("Inf", new Inf());
        parser.addFunction("inf", new Inf());
        parser.addFunction("Iif", new Iif());
        parser.addFunction("iif", new Iif());
        parser.addFunction("Sup", new Sup());
        parser.addFunction("sup", new Sup());
        parser.addFunction("gt", new GreaterThan());
        parser.addFunction("ge", new GreaterThanOrEqualTo());
        parser.addFunction("lt", new LessThan());
        parser.addFunction("le", new LessThanOrEqualTo());

        return parser;
    }
}
