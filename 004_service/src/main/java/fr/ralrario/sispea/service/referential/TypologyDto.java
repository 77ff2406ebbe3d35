package fr.ralrario.sispea.service.referential;

import java.io.Serializable;

/**
 * Transfer object for a SPEA typology.
 */
public class TypologyDto extends IdentifierDto implements Serializable
{
	private static final long serialVersionUID = 6730425185326512690L;

	/** The typology name. */
	private String name_ = null;

	/** The typology URL. */
	private String url_ = null;

	public String getName()
	{
		return name_;
	}

	public void setName(String pName)
	{
		name_ = pName;
	}

	public void setUrl(String pUrl)
	{
		url_ = pUrl;
	}
}
