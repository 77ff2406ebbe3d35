package fr.ralrario.sispea.mapping;

import fr.ralrario.sispea.util.constants.SispeaConstants;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Classe représentant un objet Spea de la base de donnée Sispea correspondant à un service d'eau ou d'assainissement.
 *
 */
public class Spea implements Serializable {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = -4603235484324586204L;
    /**
     * id de l'organisme.
     */
    private int idOrganism;
    /**
     * id de la competence.
     */
    private Competence competence;
    /**
     * id de la Typology.
     */
    private Typology typology;
    /**
     * id de l'Organism correspondant au Spea.
     */
    private Organism organism;

    /**
     * Code du service issu du recensement des services.
     */
    private String codeSpea;
    /**
     * Code du service SPEA des agences : on garde le code recensement si une telle codification n'existe pas.
     */
    private String codeUge;

    /**
     * Indice : 0 si le SPEA n'est pas obsolete, autre chiffre que 0 si obsolete.
     */
    private Byte obsolete;
    /**
     * Vaut null si obsolete est à 0.
     */
    private Short obsoleteYear;

    /**
     * Population physique totale du SPEA.
     */
    private Integer populationSpea;

    /**
     * List de Mandate.
     */
    private Set<Mandate> mandates = new HashSet<Mandate>(0);

    /**
     * List de SpeaMode.
     */
    private Set<SpeaMode> speaModes = new HashSet<SpeaMode>(0);

    /**
     * List de LotSpea.
     */
    private Set<LotSpea> lotSpeas = new HashSet<LotSpea>(0);

    /**
     * List de SpeaMission.
     */
    private Set<SpeaMission> speaMissions = new HashSet<SpeaMission>(0);

    /**
     * List de MembSpea.
     */
    private Set<MembSpea> membSpeas = new HashSet<MembSpea>(0);

    /**
     * List de SpeaEquipment.
     */
    private Set<SpeaEquipment> speaEquipments = new HashSet<SpeaEquipment>(0);

    /**
     * List de CollectSpea.
     */
    private Set<CollectSpea> collectSpeas = new HashSet<CollectSpea>(0);

    /**
     * Contructeur par défaut.
     */
    public Spea() {
    }

    /**
     * Constructeur de la classe avec les clés primaire et étrangères.
     *
     * @param pIdOrganism         id de l'organisme
     * @param pCompetence         id de la competence
     * @param pTypology           id de la Typology
     * @param pOrganism           id de l'Organism correspondant au Spea
     * @param pCodeSpea           Code du service issu du recensement des services
     * @param pCodeUge            Code du service SPEA des agences : on garde le code recensement si une telle codification n'existe pas
     * @param pObsolete           0 si le SPEA n'est pas obsolete, autre chiffre que 0 sinon.
     * @param pObsoleteYear       vaut null pour les SPEA non obsoletes
     * @param pPopulationSpea     Population physique totale du SPEA
     */
    public Spea(final int pIdOrganism, Competence pCompetence, Typology pTypology, Organism pOrganism,
                final String pCodeSpea, final String pCodeUge, final Byte pObsolete, final Short pObsoleteYear,
                final Integer pPopulationSpea) {
        // With this constructor the seven link sets keep their empty defaults, so the addSpea
        // helpers of the link classes can add to them straight away.
        this.idOrganism = pIdOrganism;
        this.competence = pCompetence;
        this.typology = pTypology;
        this.organism = pOrganism;
        this.codeSpea = pCodeSpea;
        this.codeUge = pCodeUge;
        // Nothing here ties obsoleteYear to obsolete. Keeping obsoleteYear null when obsolete is 0
        // is up to the caller.
        this.obsolete = pObsolete;
        this.obsoleteYear = pObsoleteYear;
        this.populationSpea = pPopulationSpea;
    }

    /**
     * Constructeur de la classe avec les clés primaire et étrangères.
     *
     * @param pIdOrganism         id de l'organisme
     * @param pCompetence         id de la competence
     * @param pTypology           id de la Typology
     * @param pOrganism           id de l'Organism correspondant au Spea
     * @param pCodeSpea           Code du service issu du recensement des services
     * @param pCodeUge            Code du service SPEA des agences : on garde le code recensement si une telle codification n'existe pas
     * @param pObsolete           0 si le SPEA n'est pas obsolete, autre chiffre que 0 sinon.
     * @param pObsoleteYear       vaut null pour les SPEA non obsoletes
     * @param pPopulationSpea     Population physique totale du SPEA
     * @param pMandates    List de Mandate.
     * @param pSpeaModes   List de SpeaMode.
     * @param pLotSpeas    List de LotSpea.
     * @param pSpeaMissions    List de SpeaMission.
     * @param pMembSpeas   List de MembSpea.
     * @param pSpeaEquipments   List de SpeaEquipment.
     * @param pCollectSpeas    List de CollectSpea.
     */
    public Spea(final int pIdOrganism, Competence pCompetence, Typology pTypology, Organism pOrganism,
                final String pCodeSpea, final String pCodeUge, final Byte pObsolete, final Short pObsoleteYear,
                final Integer pPopulationSpea,
                Set<Mandate> pMandates, Set<SpeaMode> pSpeaModes, Set<LotSpea> pLotSpeas,
                Set<SpeaMission> pSpeaMissions, Set<MembSpea> pMembSpeas,
                Set<SpeaEquipment> pSpeaEquipments, Set<CollectSpea> pCollectSpeas) {
        // The seven sets are stored by reference, not copied. A null argument replaces the empty
        // default with null, and the addSpea helpers of SpeaMode, SpeaMission and SpeaEquipment
        // then throw NullPointerException on that set.
        this.idOrganism = pIdOrganism;
        this.competence = pCompetence;
        this.typology = pTypology;
        this.organism = pOrganism;
        this.codeSpea = pCodeSpea;
        this.codeUge = pCodeUge;
        this.obsolete = pObsolete;
        this.obsoleteYear = pObsoleteYear;
        this.populationSpea = pPopulationSpea;
        this.mandates = pMandates;
        this.speaModes = pSpeaModes;
        this.lotSpeas = pLotSpeas;
        this.speaMissions = pSpeaMissions;
        this.membSpeas = pMembSpeas;
        this.speaEquipments = pSpeaEquipments;
        this.collectSpeas = pCollectSpeas;
    }

    /**
     * Indique si l'objet SPEA est supprimé.
     *
     * @return {@code true} si l'objet SPEA est supprimé, {@code false} sinon.
     */
    public boolean isDeleted() {
        // A null obsolete counts as not deleted. Only the one value DELETED_OBJECT_VALUE counts as
        // deleted, so a non-zero obsolete that differs from it returns false. The byte is widened
        // to int before the comparison.
        return (obsolete != null) && SispeaConstants.DELETED_OBJECT_VALUE.equals((int) obsolete.byteValue());
    }

    /**
     * Getter de l'attribut IdOrganism de la clé primaire.
     *
     * @return l'id de l'organisme.
     */
    public int getIdOrganism() {
        // idOrganism is a primitive int, so an unset value reads as 0 rather than null.
        return this.idOrganism;
    }

    /**
     * Setter de l'attribut IdOrganism.
     *
     * @param pIdOrganism id de l'organisme
     */
    public void setIdOrganism(final int pIdOrganism) {
        this.idOrganism = pIdOrganism;
    }

    /**
     * Getter de l'attribut Competence.
     *
     * @return l'id de la Competence correspondant au Spea.
     */
    public Competence getCompetence() {
        return competence;
    }

    /**
     * Setter de la clé étrangère Competence.
     *
     * @param pCompetence id de la competence
     */
    public void setCompetence(Competence pCompetence) {
        this.competence = pCompetence;
    }

    /**
     * Getter de l'attribut Typology.
     *
     * @return l'id de la Typology correspondant au Spea.
     */
    public Typology getTypology() {
        return typology;
    }

    /**
     * Setter de l'attribut typology.
     *
     * @param pTypology la typologie
     */
    public void setTypology(Typology pTypology) {
        this.typology = pTypology;
    }

    /**
     * Getter de l'attribut Organism.
     *
     * @return l'id de l'Organism correspondant au Spea.
     */
    public Organism getOrganism() {
        return organism;
    }

    /**
     * Setter de la clé étrangère Organism.
     *
     * @param pOrganism id de l'organisme correspond au Spea.
     */
    public void setOrganism(Organism pOrganism) {
        this.organism = pOrganism;
    }

    /**
     * Getter de l'attribut codeSpea.
     *
     * @return le code du service issu du recensement des services.
     */
    public String getCodeSpea() {
        return codeSpea;
    }

    /**
     * Setter de l'attribut codeSpea.
     *
     * @param pCodeSpea code du service issu du recensement des services
     */
    public void setCodeSpea(String pCodeSpea) {
        this.codeSpea = pCodeSpea;
    }

    /**
     * Getter de l'attribut codeUge.
     *
     * @return le code du service SPEA des agences.
     */
    public String getCodeUge() {
        return codeUge;
    }

    /**
     * Setter de l'attribut codeUge.
     *
     * @param pCodeUge code du service SPEA des agences
     */
    public void setCodeUge(String pCodeUge) {
        this.codeUge = pCodeUge;
    }

    /**
     * Getter de l'attribut obsolete.
     *
     * @return 0 si le SPEA n'est pas obsolete, autre chiffre sinon.
     */
    public Byte getObsolete() {
        // May return null, because obsolete is a Byte wrapper. isDeleted treats null as not
        // deleted.
        return obsolete;
    }

    /**
     * Setter de l'attribut obsolete.
     *
     * @param pObsolete est obsolete ? (0 = non, autre = oui)
     */
    public void setObsolete(Byte pObsolete) {
        this.obsolete = pObsolete;
    }

    /**
     * Getter de l'attribut populationSpea.
     *
     * @return la population physique totale du SPEA.
     */
    public Integer getPopulationSpea() {
        return populationSpea;
    }

    /**
     * Setter de l'attribut populationSpea.
     *
     * @param pPopulationSpea la population physique totale du SPEA.
     */
    public void setPopulationSpea(Integer pPopulationSpea) {
        this.populationSpea = pPopulationSpea;
    }

    /**
     * Getter de l'attribut mandates.
     *
     * @return la liste de mandats.
     */
    public Set<Mandate> getMandates() {
        // Returns the live set, so adding to it changes this SPEA's mandates directly.
        return mandates;
    }

    /**
     * Setter de l'attribut mandates.
     *
     * @param pMandates la liste des mandats de l'objet spea.
     */
    public void setMandates(Set<Mandate> pMandates) {
        // Replaces the set rather than merging into it. Entries added earlier through addSpea on
        // link objects are no longer reachable from this SPEA.
        this.mandates = pMandates;
    }

    /**
     * Getter de l'attribut speaModes.
     *
     * @return la liste des objets SpeaMode.
     */
    public Set<SpeaMode> getSpeaModes() {
        // SpeaMode does not override equals, so this set keeps distinct instances even when they
        // carry the same id. Adding the same instance twice has no effect. SpeaMission and
        // SpeaEquipment behave the same way in their sets.
        return speaModes;
    }

    /**
     * Setter de l'attribut speaModes.
     *
     * @param pSpeaModes la liste des objets SpeaMode.
     */
    public void setSpeaModes(Set<SpeaMode> pSpeaModes) {
        this.speaModes = pSpeaModes;
    }

    /**
     * Getter de l'attribut lotSpeas.
     *
     * @return la liste des objets LotSpea.
     */
    public Set<LotSpea> getLotSpeas() {
        return lotSpeas;
    }

    /**
     * Setter de l'attribut lotSpeas.
     *
     * @param pLotSpeas la liste des objets LotSpea.
     */
    public void setLotSpeas(Set<LotSpea> pLotSpeas) {
        this.lotSpeas = pLotSpeas;
    }

    /**
     * Getter de l'attribut speaMissions.
     *
     * @return la liste des objets SpeaMission.
     */
    public Set<SpeaMission> getSpeaMissions() {
        return speaMissions;
    }

    /**
     * Setter de l'attribut speaMissions.
     *
     * @param pSpeaMissions la liste des objets SpeaMission.
     */
    public void setSpeaMissions(Set<SpeaMission> pSpeaMissions) {
        this.speaMissions = pSpeaMissions;
    }

    /**
     * Getter de l'attribut membSpeas.
     *
     * @return la liste des objets MembSpea.
     */
    public Set<MembSpea> getMembSpeas() {
        return membSpeas;
    }

    /**
     * Setter de l'attribut membSpeas.
     *
     * @param pMembSpeas la liste des objets MembSpea.
     */
    public void setMembSpeas(Set<MembSpea> pMembSpeas) {
        this.membSpeas = pMembSpeas;
    }

    /**
     * Getter de l'attribut speaEquipments.
     *
     * @return la liste des objets SpeaEquipment.
     */
    public Set<SpeaEquipment> getSpeaEquipments() {
        return speaEquipments;
    }

    /**
     * Setter de l'attribut speaEquipments.
     *
     * @param pSpeaEquipments la liste des objets SpeaEquipment.
     */
    public void setSpeaEquipments(Set<SpeaEquipment> pSpeaEquipments) {
        this.speaEquipments = pSpeaEquipments;
    }

    /**
     * Getter de l'attribut collectSpeas.
     *
     * @return la liste des objets CollectSpea.
     */
    public Set<CollectSpea> getCollectSpeas() {
        return collectSpeas;
    }

    /**
     * Setter de l'attribut collectSpeas.
     *
     * @param pCollectSpeas la liste des objets CollectSpea.
     */
    public void setCollectSpeas(Set<CollectSpea> pCollectSpeas) {
        this.collectSpeas = pCollectSpeas;
    }

    /**
     * Getter de l'attribut obsoleteYear.
     *
     * @return la valeur obsoleteYear, null pour les SPEA non obsoletes.
     */
    public Short getObsoleteYear() {
        return obsoleteYear;
    }

    /**
     * Setter de l'attribut obsoleteYear.
     *
     * @param pObsoleteYear la valeur obsoleteYear, null pour les SPEA non obsoletes.
     */
    public void setObsoleteYear(Short pObsoleteYear) {
        this.obsoleteYear = pObsoleteYear;
    }

}
