/*
 * Shows the test page. It calls the parent's manageExercises first; if the inherited name is then
 * non-null, it is prefixed with "Monsieur ", so "Dupont" becomes "Monsieur Dupont". It always
 * returns SUCCESS.
 */
package fr.ralrario.sispea.struts.common.action;

import org.apache.log4j.Logger;

public class ShowTestNCSAction extends AbstractTestNCSAction
{
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(ShowTestNCSAction.class);

    @Override
    protected String doExecute() throws Exception
    {
        if (ShowTestNCSAction.logger.isDebugEnabled())
        {
            ShowTestNCSAction.logger.debug("show sand box - doExecute");
        }

        this.manageExercises();

        // The inherited name is prefixed after manageExercises runs, once a name is given.
        if (this.name != null)
        {
            this.name = "Monsieur " + this.name;
        }

        return SUCCESS;
    }

}
