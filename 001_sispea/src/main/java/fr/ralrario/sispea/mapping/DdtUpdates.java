package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.Date;

/**
 * Last update date of one DDT for one exercise. The id and the exercise and ddt references are set
 * separately, and nothing here keeps them in agreement.
 */
public class DdtUpdates implements Serializable {
	
	private static final long serialVersionUID = -4873825418333288569L;
	
	/** Unique id */
	private DdtUpdatesId id;
	
	/** Attached exercise*/
	private Exercise exercise;
	
	/** Attached DDEA/DDAF*/
	private DdeaDdaf ddt;
	
	/** date of the last update*/
	private Date dateUpdate;
	
	/** default constructor */
	
	public DdtUpdates() {}
	
	/** full constructor*/
	public DdtUpdates(DdtUpdatesId pId, Exercise pExercise, DdeaDdaf pDdt, Date pDate){
		this.id = pId;
		this.exercise = pExercise;
		this.ddt = pDdt;
		// The Date is stored as passed, so later changes to it by the caller show here.
		this.dateUpdate = pDate;
	}
	
	/**get the value of the attribute id*/
	public DdtUpdatesId getId(){
		return this.id;
	}
	
	public void setId(DdtUpdatesId pId){
		this.id = pId;
	}
	
/**get the value of the attribute exercise*/
	public Exercise getExercise(){
		return this.exercise;
	}
	/** set the exercise with the value pExercise*/
	public void setExercise(Exercise pExercise){
		this.exercise = pExercise;
	}
	
	/**get the value of the attribute ddt*/
	public DdeaDdaf getDdt(){
		return this.ddt;
	}
	
	/**set the value of the attribute ddt*/
	public void setDdt(final DdeaDdaf pDdt){
		this.ddt = pDdt;
	}
	
	/**get the value of the attribute dateUpdate*/
	public Date getDateUpdate(){
		return this.dateUpdate;
	}
	
	/**set the value of the attribute dateUpdate*/
	public void setDateUpdate(final Date pDateUpdate){
		this.dateUpdate = pDateUpdate;
	}
	
}
