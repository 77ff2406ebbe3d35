/*
 * Data object for a sub-unit organism, built on OrganismDto with the sub-unit type. It belongs to
 * a basin and has its own code. The second constructor also passes the name to the parent.
 */
package fr.ralrario.sispea.service.referential;

import java.io.Serializable;

public class SubUnitDto extends OrganismDto implements Serializable
{

    private static final long serialVersionUID = -3365220200850913982L;
    private BasinDto basin_ = null;
    private String code_ = null;
    
    public SubUnitDto()
    {
        super(OrganismType.SubUnit);
    }
    
    public SubUnitDto(String pName, BasinDto pBasin, String pCode)
    {
        super(OrganismType.SubUnit, pName);
        basin_ = pBasin;
        code_= pCode;
    }

	public BasinDto getBasin()
	{
		return basin_;
	}

	public void setBasin(BasinDto pBasin)
	{
		this.basin_ = pBasin;
	}

	public String getCode()
	{
		return code_;
	}

	public void setCode(String pCode)
	{
		this.code_ = pCode;
	}
}
