package fr.ralrario.sispea.struts;

import com.opensymphony.xwork2.ActionInvocation;

import org.apache.struts2.dispatcher.StreamResult;

/**
 * Résultat de type flux, utilisé dans le cas d'un téléchargement.
 */
public class RPQSStreamResult extends StreamResult {

  /** {@inheritDoc} */
  private static final long serialVersionUID = 1L;

  /**
   * Renseigne le nom du fichier, la taille et le type de contenu à partir des valeurs "rpqsFileName", "rpqsSize" et
   * "rpqsContentType" de la pile de valeurs, puis délègue à {@link StreamResult#doExecute(String, ActionInvocation)}.
   * @see org.apache.struts2.dispatcher.StreamResult#doExecute(java.lang.String, com.opensymphony.xwork2.ActionInvocation)
   */
  @Override
  protected void doExecute(String finalLocation, ActionInvocation invocation) throws Exception {

    // Each name is resolved through conditionalParse and then looked up on the value stack of the
    // current invocation.
    String downloadedFileName = (String) invocation.getStack().findValue(conditionalParse("rpqsFileName", invocation));
    contentDisposition = "filename=\"" + downloadedFileName + "\"";

    contentLength = "" + invocation.getStack().findValue(conditionalParse("rpqsSize", invocation));
    contentType = "" + invocation.getStack().findValue(conditionalParse("rpqsContentType", invocation));
    // The fields must be set before this call, since StreamResult reads them when it writes the
    // headers.
    super.doExecute(finalLocation, invocation);
  }
}
