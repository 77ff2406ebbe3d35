/*
 * Records where a LotSpea's data came from: a date, three short type codes, a territory name, a
 * short mandated flag and a free comment, under an int id. The class only stores these values and
 * does not interpret the codes.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.Date;

/**
 * Représentation de la class Java Lot_Spea_Origin.
 */
public class Origin implements Serializable
{
	private static final long serialVersionUID = 9078367595838748381L;
	
	/**
	 * Taken as given by the constructor or setter; nothing here generates it.
	 */
	private int idOrigin;
    private LotSpea lotSpea;
    /**
     * java.util.Date is mutable and the reference is stored as passed, so later changes to the
     * caller's Date also change this origin's date.
     */
    private Date dateOrigin;
    /**
     * typeOrigin, typeInput and typePersonOrigin are primitive shorts, so they are 0 after the
     * no-argument constructor and can never be null.
     */
    private short typeOrigin;
    private short typeInput;
    private short typePersonOrigin;
    private String territoryNameOrigin;
    /**
     * Stored as a short rather than a boolean, and any value is accepted.
     */
    private short mandated;
    private String comment;

    public Origin()
    {
    }

    /**
     * Assignments below run in a different order from the parameters, with typePersonOrigin before
     * typeInput, but each parameter still goes to its like-named field. Callers must pass
     * arguments in the parameter order.
     */
    public Origin( int idOrigin, LotSpea lotSpea, Date dateOrigin, short typeOrigin, short typeInput, short typePersonOrigin,
    		String territoryNameOrigin, short mandated, String comment )
    {
       this.idOrigin = idOrigin;
       this.lotSpea = lotSpea;
       this.dateOrigin = dateOrigin;
       this.typeOrigin = typeOrigin;
       this.typePersonOrigin = typePersonOrigin;
       this.typeInput = typeInput;
       this.territoryNameOrigin = territoryNameOrigin;
       this.mandated = mandated;
       this.comment = comment;
    }
    
    public int getIdOrigin()
    {
        return this.idOrigin;
    }
    
    public void setIdOrigin(int pIdOrigin)
    {
        this.idOrigin = pIdOrigin;
    }

    public Date getDateOrigin()
    {
        return this.dateOrigin;
    }
    
    public void setDateOrigin(Date pDateOrigin)
    {
        this.dateOrigin = pDateOrigin;
    }

    public short getTypeOrigin()
    {
        return this.typeOrigin;
    }
    
    public void setTypeOrigin(short pTypeOrigin)
    {
        this.typeOrigin = pTypeOrigin;
    }

    public short getTypePersonOrigin()
    {
        return this.typePersonOrigin;
    }
    
    public void setTypePersonOrigin(short pTypePersonOrigin)
    {
        this.typePersonOrigin = pTypePersonOrigin;
    }

    public short getTypeInput()
    {
        return this.typeInput;
    }
    
    public void setTypeInput(short pTypeInput)
    {
        this.typeInput = pTypeInput;
    }

    public String getTerritoryNameOrigin()
    {
        return this.territoryNameOrigin;
    }
    
    public void setTerritoryNameOrigin(String pTerritoryNameOrigin)
    {
        this.territoryNameOrigin = pTerritoryNameOrigin;
    }

    public short getMandated()
    {
        return this.mandated;
    }
    
    public void setMandated(short pMandated)
    {
        this.mandated = pMandated;
    }

    public LotSpea getLotSpea()
    {
        return this.lotSpea;
    }
    
    public void setLotSpea(LotSpea pLotSpea)
    {
        this.lotSpea = pLotSpea;
    }

    public String getComment()
    {
        return this.comment;
    }
    
    public void setComment(String pComment)
    {
        this.comment = pComment;
    }
}
