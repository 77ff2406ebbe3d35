package fr.ralrario.sispea.service.referential;

import java.io.Serializable;

/**
 * The Class IdentifierDto is a transfert object for entities with IdentifierDto.
 * 
 */
public abstract class IdentifierDto implements Serializable
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -5699401540436680787L;
	/** The entity identifier. */
	protected Integer id = null;

	/** The gsp identifier. */
	protected Long gspId = null;

	/**
	 * @see java.lang.Object#hashCode()
	 * @return the entity identifier, or 0 if it is not set
	 */
	@Override
	public int hashCode()
	{
		// The hash is the id itself, which agrees with equals: equal objects share the same id and
		// so the same hash.
		int lRes = 0;
		if (id != null)
		{
			lRes = id;
		}
		return lRes;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 * @param pObj the object to compare to
	 * @return true if both objects are identical
	 */
	@Override
	public boolean equals(Object pObj)
	{
		// Equality rests only on id. Instances of different subclasses with the same id are equal,
		// and an object with a null id equals nothing, not even itself.
		boolean lRes = false;
		if (pObj instanceof IdentifierDto)
		{
			IdentifierDto lOther = (IdentifierDto) pObj;

			Integer lThisId = null;
			if (this.getId() != null)
			{
				lThisId = this.getId();
			}
			Integer lOtherId = lOther.getId();
			if (lOtherId != null)
			{
				lRes = lOtherId.equals(lThisId);
			}
		}
		return lRes;
	}

	/**
	 * Copies the identifiers of the given source.
	 * 
	 * @param pSource the source to copy from
	 */
	public void copy(IdentifierDto pSource)
	{
		// pSource must not be null. setGspId is called virtually, so a target that overrides it,
		// like DDTDto, keeps its own gsp id.
		this.setId(pSource.getId());
		this.setGspId(pSource.getGspId());
	}

	/**
	 * Gets the entity identifier.
	 * 
	 * @return the id
	 */
	public Integer getId()
	{
		return id;
	}

	/**
	 * Sets the entity identifier.
	 * 
	 * @param id the new entity identifier
	 */
	public void setId(final Integer id)
	{
		this.id = id;
	}

	/**
	 * Gets the gsp identifier.
	 * 
	 * @return the gsp id
	 */
	public Long getGspId()
	{
		return gspId;
	}

	/**
	 * Sets the gsp identifier.
	 * 
	 * @param gspId the new gsp identifier
	 */
	public void setGspId(final Long gspId)
	{
		this.gspId = gspId;
	}
}
