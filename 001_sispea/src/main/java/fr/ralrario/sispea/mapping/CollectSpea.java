package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * CollectSpea mapping.
 */
public class CollectSpea  implements Serializable {

    private static final long serialVersionUID = -4791536863685080201L;
	private CollectSpeaId id;
     private Collectivity collectivity;
     private Exercise exercise;
     private Spea spea;
    


    public CollectSpea() {
    }

	
    public CollectSpea(CollectSpeaId id, Collectivity collectivity, Exercise exercise, Spea spea) {
        this.id = id;
        this.collectivity = collectivity;
        this.exercise = exercise;
        this.spea = spea;
    }


    /**
     * @return the id
     */
    public CollectSpeaId getId() {
        return id;
    }


    /**
     * @param pId the id to set
     */
    public void setId(CollectSpeaId pId) {
        this.id = pId;
    }


    /**
     * @return the collectivity
     */
    public Collectivity getCollectivity() {
        return collectivity;
    }


    /**
     * @param pCollectivity the collectivity to set
     */
    public void setCollectivity(Collectivity pCollectivity) {
        this.collectivity = pCollectivity;
    }


    /**
     * Unlike setCollectivity, this also adds the link to the collectivity's collectSpeas so both
     * sides agree. A null collectivity throws NullPointerException. Any previous collectivity's
     * set is left unchanged.
     */
    public void addCollectivity(Collectivity pCollectivity) {
        this.collectivity = pCollectivity;
        pCollectivity.getCollectSpeas().add(this);
    }


    /**
     * @return the exercise
     */
    public Exercise getExercise() {
        return exercise;
    }


    /**
     * @param pExercise the exercise to set
     */
    public void setExercise(Exercise pExercise) {
        this.exercise = pExercise;
    }


    /**
     * @return the spea
     */
    public Spea getSpea() {
        return spea;
    }


    /**
     * @param pSpea the spea to set
     */
    public void setSpea(Spea pSpea) {
        this.spea = pSpea;
    }


    /**
     * The same two-sided link as addCollectivity, for the spea; a null spea throws
     * NullPointerException.
     */
    public void addSpea(Spea pSpea) {
        this.spea = pSpea;
        pSpea.getCollectSpeas().add(this);
    }

}
