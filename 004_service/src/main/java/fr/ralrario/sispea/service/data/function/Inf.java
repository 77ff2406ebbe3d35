/*
 * Jep function giving the smaller of two Double operands; if either operand is not a Double it
 * pushes the string "null".
 */
package fr.ralrario.sispea.service.data.function;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Inf extends PostfixMathCommand {

   public Inf()
   {
       numberOfParameters = 2;
   }
   @SuppressWarnings("unchecked")
   public void run(Stack inStack) throws ParseException
   {
       checkStack(inStack); // check the stack
       Object param2, param;

       param2 = inStack.pop();
       param = inStack.pop();
       if (!(param instanceof Double && param2 instanceof Double)) {
          inStack.push("null");
          return;
       }
       
       double dParam = (Double)param;
       double dParam2 = (Double)param2;
       double min;
       // Ties take the else branch and keep the first operand, so Inf(2, 5) gives 2.0 and Inf(4,
       // 4) gives 4.0.
       if(dParam > dParam2) {
          min = dParam2;
       }
       else {
          min = dParam;
       }
       inStack.push(min);
       return;
   }
}
