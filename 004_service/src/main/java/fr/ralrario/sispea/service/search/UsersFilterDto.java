/*
 * Holds the filter and sort choices for a user list, exposed both as enum constants and as their
 * numeric ids through paired getters and setters, and turns them into a SearchFieldsDto with
 * buildQueryFilter. Each criterion that is set becomes a search field built from the alias and
 * HQL/SQL names of the matching UserSearchFieldPossibility. The connection type can add both a
 * condition and an ordering. The chosen sort criterion and direction are appended as the last
 * order-by entry. Id setters resolve values through each enum's parseFromDbId.
 */
package fr.ralrario.sispea.service.search;

import fr.ralrario.sispea.service.user.UserType;

import java.io.Serializable;

public class UsersFilterDto implements Serializable
{
	private static final long serialVersionUID = 276440441278274595L;

	/************************************************
	 * Control on user information fields
	 ***********************************************/
	public static final String NO_FILTER_LABEL_KEY = "fr.ralrario.sispea.jsp.admin.user.showUsers.filter.noFilter";
	public static final Integer NO_FILTER_ID = 0;

	/************************************************
	 * Filters information
	 ***********************************************/
	protected String name = null;
	protected int id;
	protected String login = null;
	protected String territory = null;
	protected UserType type = null;
	protected String mail = null;
	/**
	 * This is the only filter that can add order-by entries as well as a condition; null and
	 * Undefined both mean no connection filter.
	 */
	protected ConnectionType connectionType = null;

	/** Possible values: cf. BooleanCriterion */
	protected BooleanCriterion mandatable = BooleanCriterion.Undifined;
	/** Possible values: cf. BooleanCriterion */
	protected BooleanCriterion adminLocal = BooleanCriterion.Undifined;

	/************************************************
	 * Sort information
	 ***********************************************/
	protected UserOrderByFieldPossibility sortCriterion = UserOrderByFieldPossibility.territory;
	/**
	 * The initial sort is territory ascending, the same values that getDefaultSortOrder and
	 * getDefaultSortDirection return.
	 */
	protected OrderByFieldType sortDirection = OrderByFieldType.ASC;

	/************************************************
	 * Action/value submitted by user
	 ***********************************************/
	protected String submitValue = null;


	/**
	 * Builds a new SearchFieldsDto on every call, so repeated calls never accumulate fields. When
	 * pProcessTextFields is false, every filter block is skipped, not only the text ones, and the
	 * result holds just the single sort order-by entry. Null fields, empty strings, an Undefined
	 * connection type and Undifined boolean criteria add nothing.
	 */
	public SearchFieldsDto buildQueryFilter(boolean pProcessTextFields){

		SearchFieldsDto lRes = new SearchFieldsDto();
		
		// Login, mail and territory are matched with the like operator on the value exactly as
		// stored here; an empty string is skipped the same way as null.
		if(pProcessTextFields && login!=null && login.length()>0){
			SearchFieldDto lField = new SearchFieldDto(
					SearchFieldType.string,
					UserSearchFieldPossibility.login.getTableAlias(),
					UserSearchFieldPossibility.login.getHqlFieldName(),
					UserSearchFieldPossibility.login.getSqlFieldName(),
					SearchFieldOperator.like,
					this.login);
			lRes.getSearchFields().add(lField);
		}


		if(pProcessTextFields && mail!=null && mail.length()>0){
			SearchFieldDto lField = new SearchFieldDto(
					SearchFieldType.string,
					UserSearchFieldPossibility.mail.getTableAlias(),
					UserSearchFieldPossibility.mail.getHqlFieldName(),
					UserSearchFieldPossibility.mail.getSqlFieldName(),
					SearchFieldOperator.like,
					this.mail);
			lRes.getSearchFields().add(lField);
		}


		if(pProcessTextFields && territory!=null && territory.length()>0){
			SearchFieldDto lField = new SearchFieldDto(
					SearchFieldType.string,
					UserSearchFieldPossibility.territory.getTableAlias(),
					UserSearchFieldPossibility.territory.getHqlFieldName(),
					UserSearchFieldPossibility.territory.getSqlFieldName(),
					SearchFieldOperator.like,
					this.territory);
			lRes.getSearchFields().add(lField);
		}


		// The user type is compared as an integer, using the UserType id rather than a name.
		if(pProcessTextFields && type!=null){
			SearchFieldDto lField = new SearchFieldDto(
					SearchFieldType.integer,
					UserSearchFieldPossibility.type.getTableAlias(),
					UserSearchFieldPossibility.type.getHqlFieldName(),
					UserSearchFieldPossibility.type.getSqlFieldName(),
					type.getId());
			lRes.getSearchFields().add(lField);
		}


		// The isNull and isNotNull fields below carry an empty string as their value, because the
		// operator alone defines the test.
		if(pProcessTextFields && connectionType!=null && connectionType!=ConnectionType.Undefined){

			SearchFieldDto lSearchField = null;
			OrderByFieldDto lOrderByField = null;
			
			switch (connectionType) {
			// NeverConnected keeps only users whose last connection date is null and adds no
			// ordering.
			case NeverConnected:
				lSearchField = new SearchFieldDto(
						SearchFieldType.isnull,
						UserSearchFieldPossibility.lastConnectionDate.getTableAlias(),
						UserSearchFieldPossibility.lastConnectionDate.getHqlFieldName(),
						UserSearchFieldPossibility.lastConnectionDate.getSqlFieldName(),
						SearchFieldOperator.isNull,
						"");
				lRes.getSearchFields().add(lSearchField);
				break;
			// OldConnected keeps users with a last connection date and puts an ascending
			// last-connection ordering into the list ahead of the sort criterion appended at the
			// end. RecentConnected below does the same with a descending ordering.
			case OldConnected:
				lOrderByField = new OrderByFieldDto(
						OrderByFieldType.ASC,
						UserOrderByFieldPossibility.lastConnectionDate.getTableAlias(),
						UserOrderByFieldPossibility.lastConnectionDate.getHqlFieldName(),
						UserOrderByFieldPossibility.lastConnectionDate.getSqlFieldName());
				lRes.getOrderByFields().add(lOrderByField);
				lSearchField = new SearchFieldDto(
						SearchFieldType.isnull,
						UserSearchFieldPossibility.lastConnectionDate.getTableAlias(),
						UserSearchFieldPossibility.lastConnectionDate.getHqlFieldName(),
						UserSearchFieldPossibility.lastConnectionDate.getSqlFieldName(),
						SearchFieldOperator.isNotNull,
						"");
				lRes.getSearchFields().add(lSearchField);
				break;
			case RecentConnected:
				lOrderByField = new OrderByFieldDto(
						OrderByFieldType.DESC,
						UserOrderByFieldPossibility.lastConnectionDate.getTableAlias(),
						UserOrderByFieldPossibility.lastConnectionDate.getHqlFieldName(),
						UserOrderByFieldPossibility.lastConnectionDate.getSqlFieldName());
				lRes.getOrderByFields().add(lOrderByField);
				lSearchField = new SearchFieldDto(
						SearchFieldType.isnull,
						UserSearchFieldPossibility.lastConnectionDate.getTableAlias(),
						UserSearchFieldPossibility.lastConnectionDate.getHqlFieldName(),
						UserSearchFieldPossibility.lastConnectionDate.getSqlFieldName(),
						SearchFieldOperator.isNotNull,
						"");
				lRes.getSearchFields().add(lSearchField);
				break;

			default:
				break;
			}
			
		}


		// Boolean criteria are sent as integers through getFieldValue; Undifined means this column
		// is not filtered.
		if(pProcessTextFields && mandatable!=null && mandatable!=BooleanCriterion.Undifined){
			SearchFieldDto lField = new SearchFieldDto(
					SearchFieldType.integer,
					UserSearchFieldPossibility.mandatable.getTableAlias(),
					UserSearchFieldPossibility.mandatable.getHqlFieldName(),
					UserSearchFieldPossibility.mandatable.getSqlFieldName(),
					this.mandatable.getFieldValue());
			lRes.getSearchFields().add(lField);
		}


		if(pProcessTextFields && adminLocal!=null && adminLocal!=BooleanCriterion.Undifined){
			SearchFieldDto lField = new SearchFieldDto(
					SearchFieldType.integer,
					UserSearchFieldPossibility.adminLocal.getTableAlias(),
					UserSearchFieldPossibility.adminLocal.getHqlFieldName(),
					UserSearchFieldPossibility.adminLocal.getSqlFieldName(),
					this.adminLocal.getFieldValue());
			lRes.getSearchFields().add(lField);
		}

		// This entry is added after any connection-type ordering. sortCriterion must be non-null
		// here because it is dereferenced: setSortCriterion accepts null, while setSortCriterionId
		// always yields a constant.
		OrderByFieldDto lOrderByField = new OrderByFieldDto(
				this.sortDirection,
				this.sortCriterion.getTableAlias(),
				this.sortCriterion.getHqlFieldName(),
				this.sortCriterion.getSqlFieldName());
		lRes.getOrderByFields().add(lOrderByField);
		
		return lRes;
	}

	/**
	 * Gets the id of the opposite sort direction, without changing the current one.
	 * 
	 * @return the integer
	 */
	public Integer toggleSortDirection(){
		// The field is left unchanged. ASC gives the DESC id, any other defined direction gives
		// the ASC id, and null or Undefined gives the default ASC id.
		Integer lRes = this.getDefaultSortDirection().getId();

		if (sortDirection!=null && sortDirection!=OrderByFieldType.Undefined){
			if (sortDirection==OrderByFieldType.ASC) lRes = OrderByFieldType.DESC.getId();

			else lRes = OrderByFieldType.ASC.getId();
		}

		else lRes = this.getDefaultSortDirection().getId();

		return lRes;
	}


	/**
	 * Gets the login.
	 * 
	 * @return login
	 */
	public String getLogin()
	{
		return login;
	}

	/**
	 * Sets the login.
	 * 
	 * @param pLogin login
	 */
	public void setLogin(String pLogin)
	{
		this.login = pLogin;
	}

	/**
	 * Gets the territory.
	 * 
	 * @return territory
	 */
	public String getTerritory()
	{
		return territory;
	}

	/**
	 * Sets the territory.
	 * 
	 * @param pTerritory territory
	 */
	public void setTerritory(String pTerritory)
	{
		this.territory = pTerritory;
	}

	/**
	 * Gets the type.
	 * 
	 * @return type
	 */
	public UserType getType()
	{
		return type;
	}

	/**
	 * Sets the type.
	 * 
	 * @param pType type
	 */
	public void setType(UserType pType)
	{
		this.type = pType;
	}


	public Integer getTypeId(){
		Integer lResult = null;

		// A null type maps to a null id, and setTypeId maps null back to a null type, so "no type
		// filter" survives the round trip through the form.
		if (type!=null) lResult = type.getId();

		return lResult;
	}

	public void setTypeId(Integer pTypeId){

		if(pTypeId==null)type = null;
		else type = UserType.parseFromDbId(pTypeId);

	}


	public ConnectionType getConnectionType()
	{
		return connectionType;
	}

	public void setConnectionType(ConnectionType pConnectionType)
	{
		this.connectionType = pConnectionType;
	}

	public Integer getConnectionTypeId()
	{
		// A null connectionType is reported as the Undefined id, which buildQueryFilter also
		// ignores.
		Integer lRes = ConnectionType.Undefined.getId();
		
		if (connectionType!=null) lRes = connectionType.getId();
		
		return lRes;
	}

	public void setConnectionTypeId(Integer pConnectionTypeId)
	{
		// What an unknown or null id becomes depends on ConnectionType.parseFromDbId.
		connectionType = ConnectionType.parseFromDbId(pConnectionTypeId);
	}

	/**
	 * Gets the mandatable.
	 * 
	 * @return mandatable
	 */
	public BooleanCriterion getMandatable()
	{
		return mandatable;
	}

	/**
	 * Sets the mandatable.
	 * 
	 * @param pMandatable mandatable
	 */
	public void setMandatable(BooleanCriterion pMandatable)
	{
		// Null is normalised to Undifined, so buildQueryFilter, and getMandatableId, which calls
		// getId without a null check, always see a constant after this setter.
		if (pMandatable==null) this.mandatable = BooleanCriterion.Undifined;
		else this.mandatable = pMandatable;
	}

	public Integer getMandatableId(){
		return this.mandatable.getId();
	}

	public void setMandatableId(Integer pMandatableId){
		// Unlike setMandatable, this setter does no null normalisation; the field takes whatever
		// BooleanCriterion.parseFromDbId returns.
		mandatable = BooleanCriterion.parseFromDbId(pMandatableId);
	}


	/**
	 * Gets the admin local.
	 * 
	 * @return admin local
	 */
	public BooleanCriterion getAdminLocal()
	{
		return adminLocal;
	}

	/**
	 * Sets the admin local.
	 * 
	 * @param pAdminLocal admin local
	 */
	public void setAdminLocal(BooleanCriterion pAdminLocal)
	{
		if (pAdminLocal==null) this.adminLocal = BooleanCriterion.Undifined;
		else this.adminLocal = pAdminLocal;
	}

	
	public Integer getAdminLocalId()
	{
		// A null adminLocal is reported as the Undifined id, the same value that buildQueryFilter
		// treats as no filter.
		Integer lRes = BooleanCriterion.Undifined.getId();
		
		if (adminLocal!=null) lRes = adminLocal.getId();
		
		return lRes;
	}

	public void setAdminLocalId(Integer pAdminLocalId)
	{
		adminLocal = BooleanCriterion.parseFromDbId(pAdminLocalId);
	}


	/**
	 * Gets the sort criterion.
	 * 
	 * @return sort criterion
	 */
	public UserOrderByFieldPossibility getSortCriterion()
	{
		return sortCriterion;
	}

	/**
	 * Sets the sort criterion.
	 * 
	 * @param pSortCriterion sort criterion
	 */
	public void setSortCriterion(UserOrderByFieldPossibility pSortCriterion)
	{
		this.sortCriterion = pSortCriterion;
	}


	public Integer getSortCriterionId(){
		// A null sortCriterion is reported as the id of defaut, which is 0.
		Integer lRes = UserOrderByFieldPossibility.defaut.getId();
		
		if (sortCriterion!=null) lRes = sortCriterion.getId();
		
		return lRes;
	}

	public void setSortCriterionId(String pSortCriterionId){
		// Integer.valueOf throws NumberFormatException for non-numeric text. For example, "3"
		// resolves to lastConnectionDate, and an unknown number such as "9" falls back to defaut,
		// which orders by login.
		setSortCriterionId(Integer.valueOf(pSortCriterionId));
	}
	
	public void setSortCriterionId(Integer pSortCriterionId){
		// UserOrderByFieldPossibility.parseFromDbId takes an int, so a null Integer throws
		// NullPointerException on unboxing.
		sortCriterion = UserOrderByFieldPossibility.parseFromDbId(pSortCriterionId);
	}

	
	
	public Integer getSortDirectionId(){
		// A null sortDirection is reported as the ASC id.
		Integer lRes = OrderByFieldType.ASC.getId();
		
		if (sortDirection!=null) lRes = sortDirection.getId();
		
		return lRes;
	}

	public void setSortDirectionId(Integer pSortDirectionId){
		// The resulting direction depends on OrderByFieldType.parseFromDbId, including for ids it
		// does not know.
		sortDirection = OrderByFieldType.parseFromDbId(pSortDirectionId);
	}	
	
	


	public UserOrderByFieldPossibility getDefaultSortOrder(){
		// Matches the initial value of sortCriterion.
		return UserOrderByFieldPossibility.territory;
	}


	public OrderByFieldType getDefaultSortDirection(){
		return OrderByFieldType.ASC;
	}

	
	
	/**
	 * Gets the sort direction.
	 * 
	 * @return sort direction
	 */
	public OrderByFieldType getSortDirection()
	{
		return sortDirection;
	}

	/**
	 * Sets the sort direction.
	 * 
	 * @param pSortDirection sort direction
	 */
	public void setSortDirection(OrderByFieldType pSortDirection)
	{
		// Null is accepted: toggleSortDirection then falls back to the default, and
		// buildQueryFilter passes null on to OrderByFieldDto as it is.
		this.sortDirection = pSortDirection;
	}

	/**
	 * Gets the submit value.
	 * 
	 * @return submit value
	 */
	public String getSubmitValue()
	{
		return submitValue;
	}

	/**
	 * Sets the submit value.
	 * 
	 * @param pSubmitValue submit value
	 */
	public void setSubmitValue(String pSubmitValue)
	{
		this.submitValue = pSubmitValue;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}


	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}


	/**
	 * @return the mail
	 */
	public String getMail() {
		return mail;
	}


	/**
	 * @param mail the mail to set
	 */
	public void setMail(String mail) {
		this.mail = mail;
	}

}
