/*
 * Stores consolidated figures for one combination of Ip, Slice and Exercise: moy, min, max and nb,
 * keyed by an IpSliceConsolidatedId that carries three matching ids. There is no logic beyond
 * storage. Values get in through the full constructor or the setters, and the id and the three
 * references are assigned independently of each other.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Valeurs consolidees des indicateurs de performance.
 */
public class IpSliceConsolidated  implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -7744871178025731458L;
	
	private IpSliceConsolidatedId id;
     private Slice slice;
     private Ip ip;
     private Exercise exercise;
     /**
      * These four are wrappers, so each stays null after the four-argument constructor or when
      * left unset, and readers must handle null.
      */
     private Float moy;
     private Float min;
     private Float max;
     private Integer nb;

    public IpSliceConsolidated() {
    }

	
    /**
     * The id is not derived from slice, ip or exercise, so the caller keeps its three ids equal to
     * theirs.
     */
    public IpSliceConsolidated(IpSliceConsolidatedId id, Slice slice, Ip ip, Exercise exercise) {
        this.id = id;
        this.slice = slice;
        this.ip = ip;
        this.exercise = exercise;
    }
    public IpSliceConsolidated(IpSliceConsolidatedId id, Slice slice, Ip ip, Exercise exercise, Float moy, Float min, Float max, Integer nb) {
       this.id = id;
       this.slice = slice;
       this.ip = ip;
       this.exercise = exercise;
       this.moy = moy;
       this.min = min;
       this.max = max;
       this.nb = nb;
    }
   
    public IpSliceConsolidatedId getId() {
        return this.id;
    }
    
    public void setId(IpSliceConsolidatedId id) {
        this.id = id;
    }
    public Slice getSlice() {
        return this.slice;
    }
    
    public void setSlice(Slice slice) {
        this.slice = slice;
    }
    public Ip getIp() {
        return this.ip;
    }
    
    public void setIp(Ip ip) {
        this.ip = ip;
    }
    public Exercise getExercise() {
        return this.exercise;
    }
    
    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }
    public Float getMoy() {
        return this.moy;
    }
    
    public void setMoy(Float pMoy) {
        this.moy = pMoy;
    }
    public Float getMin() {
        return this.min;
    }
    
    public void setMin(Float pMin) {
        this.min = pMin;
    }
    public Float getMax() {
        return this.max;
    }
    
    public void setMax(Float pMax) {
        this.max = pMax;
    }
    public Integer getNb() {
        return this.nb;
    }
    
    public void setNb(Integer pNb) {
        this.nb = pNb;
    }




}
