package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.service.referential.IdentifierDto;
import fr.ralrario.sispea.service.user.UserType;

import java.util.Calendar;

/**
 * This Dto contains the origin of an object value.
 */
public class OriginDto extends IdentifierDto implements Comparable<OriginDto>{
	private static final long serialVersionUID = 4084991564139093038L;
	
	protected Calendar date_=null;
	protected OriginType type_=OriginType.unknown;
	protected OriginInputType inputType_=OriginInputType.unknown;
	protected UserType userType_=null;
	private String territoryName_=null;
	private boolean mandated_=false;
	private String comment_=null;
	
	/**
	 * Main constructor.
	 */
	public OriginDto() {
		super();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param pId ID
	 * @param pDate date 
	 * @param pType type 
	 * @param pUserType user type
	 * @param pTerritoryName territory name 
	 * @param pMandated mandated
	 * @param pComment comment
	 */
	public OriginDto(Integer pId,Calendar pDate,OriginType pType,UserType pUserType,String pTerritoryName,boolean pMandated,String pComment) {
		// The input type is not a parameter and stays unknown until setInputType is called.
		this();
		id=pId;
		date_=pDate;
		type_=pType;
		userType_=pUserType;
		territoryName_=pTerritoryName;
		mandated_=pMandated;
		comment_=pComment;
	}

	@Override
	public int compareTo(OriginDto pO) {
		// Origins are ordered by type id only. The date, user, territory and comment are ignored,
		// so different origins with the same type compare equal.
		OriginType lThisType=OriginType.unknown;
		// A null type sorts as unknown, which has id 0, so it ties with an explicit unknown type.
		if (getType()!=null){
			lThisType=getType();
		}
			
		OriginType lOtherType = OriginType.unknown;
		if (pO.getType()!=null){
			lOtherType=pO.getType();
		}
		// A null argument throws a NullPointerException here, because nothing catches it.
		return lThisType.getId().compareTo(lOtherType.getId());
	}
	
	
	/**
	 * Getter of date.
	 * @return date
	 */
	public Calendar getDate() {
		return date_;
	}

	
	/**
	 * Setter of date.
	 * @param pDate Calendar to set
	 */
	public void setDate(Calendar pDate) {
		date_ = pDate;
	}

	
	/**
	 * Getter of type.
	 * @return type
	 */
	public OriginType getType() {
		return type_;
	}

	
	/**
	 * Setter of type.
	 * @param pType OriginType to set
	 */
	public void setType(OriginType pType) {
		type_ = pType;
	}

	
	/**
	 * Getter of userType.
	 * @return userType
	 */
	public UserType getUserType() {
		return userType_;
	}

	
	/**
	 * Setter of userType.
	 * @param pUserType	userType to set
	 */
	public void setUserType(UserType pUserType) {
		userType_ = pUserType;
	}

	
	/**
	 * Getter of territoryName.
	 * @return territoryName
	 */
	public String getTerritoryName() {
		return territoryName_;
	}

	/**
	* Getter of inputType_ 
	* @return inputType_  
	*/
	public OriginInputType getInputType() {
		return inputType_;
	}

	/**
	* Setter of inputType_ 
	* @param pInputType 
	*/
	public void setInputType(OriginInputType pInputType) {
		inputType_ = pInputType;
	}

	/**
	 * Setter of territoryName.
	 * @param pTerritoryName String to set
	 */
	public void setTerritoryName(String pTerritoryName) {
		territoryName_ = pTerritoryName;
	}

	/**
	 * Getter of mandated.
	 * @return mandated
	 */
	public boolean isMandated() {
		return mandated_;
	}

	
	/**
	 * Setter of mandated.
	 * @param pMandated boolean to set
	 */
	public void setMandated(boolean pMandated) {
		mandated_ = pMandated;
	}


	/**
	 * Getter of comment.
	 * @return comment
	 */
	public String getComment() {
		return comment_;
	}

	
	/**
	 * Setter of comment.
	 * @param pComment string to set
	 */
	public void setComment(String pComment) {
		comment_ = pComment;
	}
}
