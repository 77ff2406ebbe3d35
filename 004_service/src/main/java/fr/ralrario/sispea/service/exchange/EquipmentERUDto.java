package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.referential.EquipmentDto;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Equipment data with its capacity in EH, its start date, the municipality it discharges into, and
 * the sludge channel details.
 */
public class EquipmentERUDto implements Serializable {

    /**
     * The static date parser is not part of the serialized state. Only the instance fields are
     * written.
     */
    private static final long serialVersionUID = 957718962474591485L;

    /** parser de date */
    private static final SimpleDateFormat xmlDateParser_ =  new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Equipement réel
     */
    protected EquipmentDto equipment_;

    /**
     * Capacité de l'équipement en EH
     */
    protected Integer capacity_;

    /**
     * Cas particulier des filières boue<br />
     * Ce champ doit contenir le nom de la filière<br />
     * Si toutefois une filière possède deux niveaux de filières, le nom des deux filières doivent apparaitrent, séparées par un tiret "-"<br />
     * Le nom de la filière est un nom humainement lisible
     */
    protected String filiere_;

    /**
     * Date de début de service de l'équipement
     */
    protected Date startDate_;

    /**
     * ID de la commune sur lequel l'équipement rejette
     */
    protected String municipalityINSEE_;

    /**
     * Cas particulier des filières boue
     * Nom de la filiére de réception des boues
     */
    protected String rejectName_;

    /**
     * Cas particulier des filières boue
     * Type de la filiére de réception des boues
     */
    protected String rejectType_;

    /**
     * @return l'équipement réel
     */
    public EquipmentDto getEquipment(){
        return equipment_;
    }

    /**
     * @param pEquipment the equipment to set
     */
    public void setEquipment(final EquipmentDto pEquipment){
        equipment_ = pEquipment;
    }

    /**
     * @return Capacité de l'équipement en EH
     */
    public Integer getCapacity(){
        return capacity_;
    }

    /**
     * @param pCapacity the capacity to set
     */
    public void setCapacity(final Integer pCapacity){
        capacity_ = pCapacity;
    }

    /**
     * @return Cas particulier des filières boue<br />
     * Ce champ doit contenir le nom de la filière<br />
     * Si toutefois une filière possède deux niveaux de filières, le nom des deux filières doivent apparaitrent, séparées par un tiret "-"<br />
     * Le nom de la filière est un nom humainement lisible
     */
    public String getFiliere(){
        return filiere_;
    }

    /**
     * @param pFiliere the filiere to set
     */
    public void setFiliere(final String pFiliere){
        filiere_ = pFiliere;
    }

    /**
     * @return Date de début de service de l'équipement
     */
    public Date getStartDate(){
        return startDate_;
    }

    /**
     * @param pStartDate the startDate to set
     */
    public void setStartDate(final Date pStartDate){
        startDate_ = pStartDate;
    }

    /**
     * @param pStartDate the startDate to set
     * @throws SispeaException en cas d'erreur de parse
     */
    public void setStartDate(final String pStartDate) throws SispeaException{
        try {
            synchronized (xmlDateParser_) {
                startDate_ = xmlDateParser_.parse(pStartDate);
            }
        }
        catch (ParseException e) {
            // Wraps the ParseException and puts the rejected text in the message.
            throw new SispeaException("Error while parsing date \""+pStartDate+"\"", e);
        }
    }

    /**
     * @return ID de la commune sur lequel l'équipement rejette
     */
    public String getMunicipalityINSEE(){
        return municipalityINSEE_;
    }

    /**
     * @param pMunicipalityINSEE the municipalityINSEE to set
     */
    public void setMunicipalityINSEE(final String pMunicipalityINSEE){
        municipalityINSEE_ = pMunicipalityINSEE;
    }

    /**
     * @return Cas particulier des filières boue
     * Nom de la filiére de réception des boues
     */
    public String getRejectName(){
        return rejectName_;
    }

    /**
     * @param pRejectName the rejectName to set
     */
    public void setRejectName(final String pRejectName){
        rejectName_ = pRejectName;
    }

    /**
     * @return Cas particulier des filières boue
     * Type de la filiére de réception des boues
     */
    public String getRejectType(){
        return rejectType_;
    }

    /**
     * @param pRejectType the rejectType to set
     */
    public void setRejectType(final String pRejectType){
        rejectType_ = pRejectType;
    }
}
