/*
 * Records a TypeManagementMode and an end date under an int id. State is set through the
 * constructors or setters and read back unchanged, with no derived logic.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.Date;

public class ManagementMode  implements Serializable {



	private static final long serialVersionUID = 8970668179363490266L;
	private int idManagementMode;
     private TypeManagementMode typeManagementMode;
     /**
      * Stored as the caller's Date reference and returned as-is, so mutating the returned Date
      * changes this object. It is null after the no-arg constructor.
      */
     private Date endDate;

    public ManagementMode() {
    }

    public ManagementMode(int idManagementMode, TypeManagementMode typeManagementMode, Date endDate) {
       this.idManagementMode = idManagementMode;
       this.typeManagementMode = typeManagementMode;
       this.endDate = endDate;
    }
   
    public int getIdManagementMode() {
        return this.idManagementMode;
    }
    
    public void setIdManagementMode(int idManagementMode) {
        this.idManagementMode = idManagementMode;
    }
    public TypeManagementMode getTypeManagementMode() {
        return this.typeManagementMode;
    }
    
    public void setTypeManagementMode(TypeManagementMode typeManagementMode) {
        this.typeManagementMode = typeManagementMode;
    }
    public Date getEndDate() {
        return this.endDate;
    }
    
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }




}
