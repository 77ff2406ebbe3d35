package fr.ralrario.sispea.service.data;

/**
 * The data Dto for Data
 * 
 */
public class DCDto extends DataDto {

	/**
	 * Default UID
	 */
	private static final long serialVersionUID = 6521866261066040314L;
	
	/**
	 * Indicates if data should be displayed in indicator screens (for un-temporized & non-equipment only)
	 */
	protected boolean displayAll; 
	
	/**
	 * Indicates if data has been artificially appended to serve vp-data only creation mode in DC screen
	 */
	protected boolean originatedFromVP; 
	
	
	/**
	 * Default constructor
	 */
	public DCDto() {
		super();
	}
	
	/**
	 * Advanced constructor
	 * @param pId
	 * @param pUnit
	 * @param pCode
	 * @param pName
	 * @param pNumOrder
	 */
	public DCDto(
			Integer pId,
			UnitDto pUnit,
			String pCode,
			String pName,
			Float pNumOrder 
		) {
		// All identity fields live in DataDto; both flags stay false.
		super(
				pId,
				pUnit,
				pCode,
				pName,
				pNumOrder
			);
	}

	/**
	 * @return the displayAll
	 */
	public boolean isDisplayAll(){
		return displayAll;
	}

	/**
	 * @param displayAll the displayAll to set
	 */
	public void setDisplayAll(boolean displayAll){
		this.displayAll = displayAll;
	}

	/**
	 * @return the originatedFromVP
	 */
	public boolean isOriginatedFromVP() {
		return originatedFromVP;
	}

	/**
	 * @param originatedFromVP the originatedFromVP to set
	 */
	public void setOriginatedFromVP(boolean originatedFromVP) {
		this.originatedFromVP = originatedFromVP;
	}

	
	
}
