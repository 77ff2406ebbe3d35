package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.AdminPublicationType;
import fr.ralrario.sispea.struts.referential.action.AbstractExerciseListAction;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base des actions de publication par l'administrateur des lots vérifiés d'une origine, saisis
 * avant une date donnée.
 */
public abstract class AbstractAdminPublicationAction extends AbstractExerciseListAction
{
    private static final long serialVersionUID = 1L;

    /** Le traitement de publication, lancé en tâche de fond (bean Spring de portée prototype). */
    @Autowired
    protected transient AdminPublication adminPublication;

    /** L'id du type d'origine choisi (voir {@link AdminPublicationType#getId()}). */
    protected String originType;

    /** Le type d'origine, lu par {@link #checkAdminPublishType()}. */
    protected AdminPublicationType publicationType;

    /** La date limite de saisie, au format {@link #getFormatDateOnly()}. */
    protected String beforeDate;

    /** Le nombre de lots à publier, null tant qu'il n'a pas été compté. */
    protected Integer result;

    /**
     * Lit le type d'origine choisi, s'il y en a un.
     * @throws SispeaException si l'id n'est pas celui d'un type d'origine
     */
    protected void checkAdminPublishType() throws SispeaException
    {
        publicationType = null;
        if (originType != null)
        {
            try
            {
                publicationType = AdminPublicationType.parseFromId(Integer.parseInt(originType));
            }
            catch (NumberFormatException e)
            {
                publicationType = null;
            }
            if (publicationType == null)
            {
                throw new SispeaException("fr.ralrario.sispea.jsp.admin.adminPublication.originType.error");
            }
        }
    }

    /**
     * @return le traitement qui publie les lots comptés, pour l'utilisateur connecté
     */
    protected AdminPublication getAdministratorProcess()
    {
        adminPublication.init(publicationType, exercise.getId(), beforeDate, getFormatDateOnly(), getLocale().getLanguage(),
            getCurrentUser());
        return adminPublication;
    }

    /**
     * @return les types d'origine proposés. Clé : id, valeur : libellé.
     */
    public Map<String, String> getOriginTypes()
    {
        Map<String, String> lRes = new LinkedHashMap<String, String>();
        for (AdminPublicationType lType : AdminPublicationType.values())
        {
            lRes.put(String.valueOf(lType.getId()), getText(lType.getLabelKey()));
        }
        return lRes;
    }

    public String getOriginType()
    {
        return originType;
    }

    public void setOriginType(String pOriginType)
    {
        this.originType = pOriginType;
    }

    public String getBeforeDate()
    {
        return beforeDate;
    }

    public void setBeforeDate(String pBeforeDate)
    {
        this.beforeDate = pBeforeDate;
    }

    public Integer getResult()
    {
        return result;
    }

    public void setResult(Integer pResult)
    {
        this.result = pResult;
    }
}
