package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Criterion mapping.
 */
public class Criterion implements Serializable {

    private static final long serialVersionUID = 3253560689989502055L;
	private short id;
	/**
	 * Constructors replace this default with the caller's set, which may be null.
	 */
	private Set<Slice> slices  = new HashSet<Slice>(0);
	private Vp vp;
	private Ip ip;
	/**
	 * A primitive byte, so it reads 0 when the four-argument constructor is used; an explicit 0
	 * looks the same.
	 */
	private byte type;
	/**
	 * A Short, null unless the six-argument constructor or setOrder sets it.
	 */
	private Short order;

	public Criterion() {
	}

	/**
	 * Leaves type at 0 and order null.
	 */
	public Criterion(short id, Set<Slice> slices, Vp vp, Ip ip) {
		super();
		this.id = id;
		this.slices = slices;
		this.vp = vp;
		this.ip = ip;
	}

	public Criterion(short id, Set<Slice> slices, Vp vp, Ip ip,
	    byte type) {
		super();
		this.id = id;
		this.slices = slices;
		this.vp = vp;
		this.ip = ip;
		this.type = type;
	}

	public Criterion(short id, Set<Slice> slices, Vp vp, Ip ip,
            byte type, Short order) {
        super();
        this.id = id;
        this.slices = slices;
        this.vp = vp;
        this.ip = ip;
        this.type = type;
        this.order = order;
    }

    /**
     * @return the id
     */
    public short getId() {
        return id;
    }

    /**
     * @param pId the id to set
     */
    public void setId(short pId) {
        this.id = pId;
    }

    /**
     * @return the slices
     */
    public Set<Slice> getSlices() {
        return slices;
    }

    /**
     * @param pSlices the slices to set
     */
    public void setSlices(Set<Slice> pSlices) {
        this.slices = pSlices;
    }

    /**
     * @return the vp
     */
    public Vp getVp() {
        return vp;
    }

    /**
     * @param pVp the vp to set
     */
    public void setVp(Vp pVp) {
        this.vp = pVp;
    }

    /**
     * @return the ip
     */
    public Ip getIp() {
        return ip;
    }

    /**
     * @param pIp the ip to set
     */
    public void setIp(Ip pIp) {
        this.ip = pIp;
    }

    /**
     * @return the type
     */
    public byte getType() {
        return type;
    }

    /**
     * @param pType the type to set
     */
    public void setType(byte pType) {
        this.type = pType;
    }

    /**
     * @return the order
     */
    public Short getOrder() {
        return order;
    }

    /**
     * @param pOrder the order to set
     */
    public void setOrder(Short pOrder) {
        this.order = pOrder;
    }
}
