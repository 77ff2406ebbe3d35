/*
 * Jep function that pushes 1.0 when the left operand is greater than or equal to the right and 0.0
 * otherwise; a non-Double operand on either side pushes the string "null" instead of a number.
 */
package fr.ralrario.sispea.service.data.function;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class GreaterThanOrEqualTo extends PostfixMathCommand {

    public GreaterThanOrEqualTo() {
        numberOfParameters = 2;
    }

    public void run(final Stack pStack) throws ParseException {
        checkStack(pStack);
        final Object right = pStack.pop();
        final Object left = pStack.pop();
        if (left instanceof Double) {
            if (right instanceof Double) {
                final double leftDouble = (Double) left;
                final double rightDouble = (Double) right;
                // Equal values count as true here, so 3.0 and 3.0 give 1.0.
                if (leftDouble >= rightDouble){ pStack.push((double) 1.0); } else { pStack.push((double) 0.0); }
            } else {
                pStack.push("null");
            }
        } else {
            pStack.push("null");
        }
    }
}
