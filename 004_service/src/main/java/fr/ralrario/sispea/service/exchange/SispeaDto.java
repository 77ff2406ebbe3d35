package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.data.ExerciseDto;

import java.io.Serializable;

/**
 * Exchange object for Sispea document.
 *
 */
public class SispeaDto implements Serializable
{
    /**
     * Changing this value makes previously serialized SispeaDto instances fail to deserialize.
     */
    private static final long serialVersionUID = -8102372028550697394L;

    /** Exercice init. */
    protected ExerciseDto exercise_ = null;
    /** DDT Mode. */
    protected int ddtInput_ = 0;
    /** Referential init. */
    protected ReferentialDto referential_ = null;
    /**
     * Held apart from referential_; like every other reference field, it stays null until its
     * setter is called.
     */
    protected EquipmentReferentialDto equipmentReferential_ = null;
    /** Data init. */
    protected SpeaLotListDto data_ = null;
    /** Verification init. */
    protected SpeaLotListDto verification_ = null;


    /**
     * Constructor.
     */
    public SispeaDto()
    {
        super();
        // 0 is the non-DDT mode, because isDdtInput is true only for 1.
        this.ddtInput_ = 0 ;
    }

    /**
     * Set the ddtInput_.
     * @param pDdtInput int
     */
    public void setDdtInput(int pDdtInput)
    {
        this.ddtInput_ = pDdtInput;
    }

    /**
     * Return the ddtInput_.
     * @return int
     */
    public int getDdtInput()
    {
        return this.ddtInput_;
    }

    /**
     * Return the ddtInput_.
     * @return boolean
     */
    public boolean isDdtInput()
    {
        // Only the exact value 1 counts as DDT input. 0, 2, negative or any other value returns
        // false, so getDdtInput and isDdtInput can disagree on what a non-zero value means.
        boolean ddtInput = false ;

        if(this.ddtInput_ == 1)
        {
            ddtInput = true ;
        }

        return ddtInput ;
    }

    /**
     * @return The {@link ReferentialDto} of the document.
     */
    public ReferentialDto getReferential()
    {
        return referential_;
    }

    /**
     * @return The {@link ExerciseDto} of the document.
     */
    public ExerciseDto getExercise()
    {
        return exercise_;
    }

    /**
     * Set the {@link ExerciseDto} of the document.
     * @param pExercise the {@link ExerciseDto} to set
     */
    public void setExercise(ExerciseDto pExercise)
    {
        exercise_ = pExercise;
    }

    /**
     * Set the {@link ReferentialDto} of the document.
     * @param pReferential the {@link ReferentialDto} to set
     */
    public void setReferential(ReferentialDto pReferential)
    {
        referential_ = pReferential;
    }

    /**
     * Return the {@link SpeaLotListDto} of the document.
     * @return A {@link SpeaLotListDto}
     */
    public SpeaLotListDto getData()
    {
        return data_;
    }

    /**
     * Set the {@link SpeaLotListDto} of the document.
     * @param pData the {@link SpeaLotListDto} to set
     */
    public void setData(SpeaLotListDto pData)
    {
        data_ = pData;
    }

    /**
     * Return the {@link SpeaLotListDto} of the document.
     * @return A {@link SpeaLotListDto}
     */
    public SpeaLotListDto getVerification()
    {
        return verification_;
    }

    /**
     * Set the {@link SpeaLotListDto} of the document.
     * @param pVerification the {@link SpeaLotListDto} to set
     */
    public void setVerification(SpeaLotListDto pVerification)
    {
        verification_ = pVerification;
    }

    /**
     * @return the equipmentReferential_
     */
    public EquipmentReferentialDto getEquipmentReferential()
    {
        return equipmentReferential_;
    }

    /**
     * @param pEquipmentReferential the equipmentReferential_ to set
     */
    public void setEquipmentReferential(EquipmentReferentialDto pEquipmentReferential)
    {
        this.equipmentReferential_ = pEquipmentReferential;
    }

}
