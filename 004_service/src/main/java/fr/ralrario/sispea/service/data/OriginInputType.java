package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.AdminPublicationType;

/** 
* enum OriginInputType 
* used by OriginDto : contain the different type of input
*/
public enum OriginInputType{
    /**
     * Ids 0 to 3 map to the regular publication type, and ids 4 to 7 map to others.
     */
    unknown(0,AdminPublicationType.regular),
    collectivity(1,AdminPublicationType.regular),
    ddtAsMandated(2,AdminPublicationType.regular),
    mandated(3,AdminPublicationType.regular),
    adminGeneral(4, AdminPublicationType.others),
    customUser(5,AdminPublicationType.others),
    accredited(6,AdminPublicationType.others),
    ddt(7,AdminPublicationType.others);
	
	private Integer id_ = -1;
    private AdminPublicationType adminPublicationType_ = null;
	
	/**
	* Constructor. 
	* @param pId id
	* @param pAdminPublicationType 
	*/
    OriginInputType(int pId,AdminPublicationType pAdminPublicationType){
        id_ = pId;
        adminPublicationType_=pAdminPublicationType;
    }
    
    /**
    * return an OriginInputType from its name 
    * @param pType (String)
    * @throws fr.ralrario.sispea.SispeaException Exception
    * @return OriginInputType
    */
    public static OriginInputType parse(String pType) throws SispeaException{
    	// The name match ignores case. A null or unmatched name yields unknown, and this method
    	// never throws.
    	OriginInputType lRes=OriginInputType.unknown;
    	for (int i=0;i<OriginInputType.values().length;i++){
        	if (OriginInputType.values()[i].name().equalsIgnoreCase(pType)){
        		lRes=OriginInputType.values()[i];
        	}
    	}
        return lRes;
    }
     
    /**
    * return a OriginInputType from its id 
    * @param pTypeId Integer
    * @throws fr.ralrario.sispea.SispeaException Exception
    * @return OriginInputType 
    */
    public static OriginInputType parse(Integer pTypeId) throws SispeaException {
        // A null or unmatched id yields unknown, because Integer.equals(null) is false.
        OriginInputType lRes = OriginInputType.unknown;
        for(int i=0;i<OriginInputType.values().length;i++) {
        	if (OriginInputType.values()[i].id_.equals(pTypeId)){
        		lRes=OriginInputType.values()[i];
        	}
        }
        return lRes;
    }
    
    
    /** 
    * Getter of id 
    * @return id
    */
    public Integer getId() {
        return id_;
    }
    
    /**
	 * @return the adminPublicationType_
	 */
	public AdminPublicationType getAdminPublicationType() {
		return adminPublicationType_;
	}

}
