package fr.ralrario.sispea.service.data;

/**
 * Compute scale types:
 * Scale at which indicator, vp & ponderation compute functions are applied:<br>
 *    1: Equipment<br>
 *    2: SPEA <br>
 * 
 */
public enum ComputeScale {
	
	Equipment(1),
	SPEA(2);
	
	/**
	 * Identifier
	 */
	private int id_ = -1;
	
	/**
	 * Default constructor
	 * @param pId 
	 */
	private ComputeScale (int pId) { id_ = pId; }
	
	/**
     * Finds the instance of ComputeScale matching an identifier.
     * 
     * @param pId identifier
     * @return the object corresponding to the identifier, <code>null</code> if not found
     */
    public static ComputeScale getById(int pId) {
        // Linear scan over the constants: 1 gives Equipment, 2 gives SPEA, any other id such as 0
        // or 3 gives null.
        ComputeScale result = null;
        for(ComputeScale type : ComputeScale.values()){
            if(type.getId() == pId){
                result = type;
                break;
            }
        }
        return result;
    }

	
	/**
	 * @return the id
	 */
	public int getId() {
		return id_;
	}

	/**
	 * @param pId the id to set
	 */
	public void setId(int pId) {
		// Writes the shared enum constant, so the change is seen by every user of that constant.
		id_ = pId;
	}


}
