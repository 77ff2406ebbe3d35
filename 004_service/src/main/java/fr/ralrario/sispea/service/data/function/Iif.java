package fr.ralrario.sispea.service.data.function;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Conditional function: iif(cond, a, b). The value of the chosen branch is pushed unchanged,
 * whatever its type.
 */
public class Iif extends PostfixMathCommand {

   public Iif()
   {
       numberOfParameters = 3;
   }
   @SuppressWarnings("unchecked")
   public void run(Stack inStack) throws ParseException
   {
       checkStack(inStack); // check the stack
       Object param3, param2, param;
       // Parameters are popped in reverse order: the last one is on top of the stack.
       param3 = inStack.pop();
       param2 = inStack.pop();
       param = inStack.pop();
       if (!(param instanceof Double )) {
          inStack.push("null");
          return;
       }  
       Double dParam = (Double)param;
       // Only exactly 1.0 selects the second argument; 0.0, 2.0 or -1.0 all select the third.
       if(dParam.doubleValue() == 1.0) {
          inStack.push(param2);
       }
       else {
          inStack.push(param3);
       }
       return;
   }
}
