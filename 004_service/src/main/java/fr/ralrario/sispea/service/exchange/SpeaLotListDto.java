package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.data.SPEALotDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Exchange object for SpeaLotList document.
 *
 */
public class SpeaLotListDto implements Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 497232262478347427L;

    /** SPEA lots. */
    protected Collection<SPEALotDto> speaLots_ = null;

    /**
     * Constructor.
     */
    public SpeaLotListDto()
    {
        super();
        // Created eagerly so that addSpeaLot never meets a null list. An empty document yields an
        // empty list, not null.
        speaLots_ = new ArrayList<SPEALotDto>();
    }

    /**
     * Add a {@link SPEALotDto} object in the list.
     * @param pSpeaLot the {@link SPEALotDto} object to add to the list.
     */
    public void addSpeaLot(SPEALotDto pSpeaLot)
    {
        speaLots_.add(pSpeaLot);
    }

    /**
     * @return the SpeaLots
     */
    public Collection<SPEALotDto> getSpeaLots()
    {
        // Returns the internal collection itself, so a caller's changes alter this object.
        return speaLots_;
    }
}
