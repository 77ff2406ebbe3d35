/*
 * Jep function that substitutes a default: it pushes the first argument when it is a Double,
 * otherwise the second argument unchanged, whatever its type.
 */
package fr.ralrario.sispea.service.data.function;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Nz extends PostfixMathCommand {

    public Nz() {
        numberOfParameters = 2;
    }

    @SuppressWarnings("unchecked")
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack); // check the stack
        Object param2, param;

        param2 = inStack.pop();
        param = inStack.pop();
        // A Double 7.0 with default 0.0 keeps 7.0.
        if (param instanceof Double) {
            inStack.push(param);
        } else {
            inStack.push(param2);
        }
        return;
    }
}
