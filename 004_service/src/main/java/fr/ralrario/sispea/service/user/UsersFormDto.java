package fr.ralrario.sispea.service.user;

import fr.ralrario.sispea.service.common.PagingDto;
import fr.ralrario.sispea.service.search.UsersFilterDto;

import java.io.Serializable;

/**
 * 
 * <p>
 * UsersFormDto class.
 * </p>
 */
public class UsersFormDto implements Serializable
{
	/**
	 * Changing this breaks deserialization of forms serialized with the current value.
	 */
	private static final long serialVersionUID = 1108538613226214832L;
	
	/**
	 * Only useSession starts true; both change flags start false.
	 */
	protected boolean useSession = true;
	protected boolean changeSortOrder = false;
	protected boolean changeGoToPage = false;
	// table stuff
	protected PagingDto paging = new PagingDto();
	// filter stuff
	protected UsersFilterDto filter = new UsersFilterDto();
	
	/**
	 * <p>
	 * Getter for the field <code>paging</code>.
	 * </p>
	 *
	 * @return a {@link fr.ralrario.sispea.service.common.PagingDto} object.
	 */
	public PagingDto getPaging()
	{
		return this.paging;
	}
	
	/**
	 * <p>
	 * Setter for the field <code>paging</code>.
	 * </p>
	 *
	 * @param pPaging a {@link fr.ralrario.sispea.service.common.PagingDto} object.
	 */
	public void setPaging(final PagingDto pPaging)
	{
		// Accepts null, which replaces the non-null default, and getPaging then returns null.
		this.paging = pPaging;
	}
	
	/**
	 * <p>
	 * isUseSession.
	 * </p>
	 *
	 * @return a boolean.
	 */
	public boolean isUseSession()
	{
		return this.useSession;
	}
	
	/**
	 * <p>
	 * Setter for the field <code>useSession</code>.
	 * </p>
	 *
	 * @param useSession a boolean.
	 */
	public void setUseSession(final boolean useSession)
	{
		this.useSession = useSession;
	}
	
	/**
	 * <p>
	 * isChangeSortOrder.
	 * </p>
	 *
	 * @return a boolean.
	 */
	public boolean isChangeSortOrder()
	{
		return this.changeSortOrder;
	}
	
	/**
	 * <p>
	 * Setter for the field <code>changeSortOrder</code>.
	 * </p>
	 *
	 * @param changeSortOrder a boolean.
	 */
	public void setChangeSortOrder(final boolean changeSortOrder)
	{
		this.changeSortOrder = changeSortOrder;
	}
	
	/**
	 * <p>
	 * isChangeGoToPage.
	 * </p>
	 *
	 * @return a boolean.
	 */
	public boolean isChangeGoToPage()
	{
		return this.changeGoToPage;
	}
	
	/**
	 * <p>
	 * Setter for the field <code>changeGoToPage</code>.
	 * </p>
	 *
	 * @param changeGoToPage a boolean.
	 */
	public void setChangeGoToPage(final boolean changeGoToPage)
	{
		this.changeGoToPage = changeGoToPage;
	}
	
	/**
	 * <p>
	 * Getter for the field <code>filter</code>.
	 * </p>
	 *
	 * @return a {@link fr.ralrario.sispea.service.search.UsersFilterDto} object.
	 */
	public UsersFilterDto getFilter()
	{
		return this.filter;
	}
	
	/**
	 * <p>
	 * Setter for the field <code>filter</code>.
	 * </p>
	 *
	 * @param pFilter a {@link fr.ralrario.sispea.service.search.UsersFilterDto} object.
	 */
	public void setFilter(final UsersFilterDto pFilter)
	{
		// Accepts null, which replaces the non-null default, and getFilter then returns null.
		this.filter = pFilter;
	}
}
