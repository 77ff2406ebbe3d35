/*
 * Jep function returning the larger of two operands while ignoring any operand that is not a
 * Double; it pushes the string "null" only when neither operand is a Double.
 */
package fr.ralrario.sispea.service.data.function;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Sup extends PostfixMathCommand {

   
   public Sup() { numberOfParameters = 2; }
   
   @SuppressWarnings("unchecked")
   public void run(Stack inStack) throws ParseException
   {
       checkStack(inStack); // check the stack
       Object param2, param;

       param2 = inStack.pop();
       param = inStack.pop();
       Double max=null, dParam = null, dParam2 = null;
       if(param2 instanceof Double)
          dParam2 = (Double)param2;
       if(param instanceof Double) 
          dParam = (Double)param;
       
       // With one numeric side, that side wins by default, so Sup("null", 3.0) gives 3.0; when the
       // two values are equal the first operand is kept.
       if(dParam2 == null) max = dParam;
       else if(dParam == null) max = dParam2;
       else {
          if(dParam < dParam2) max = dParam2;
          else max = dParam;
       }
       
       if (max != null) {
          inStack.push(max.doubleValue());
       } else {
          inStack.push("null");
          return;
       }
       return;
   }
}
