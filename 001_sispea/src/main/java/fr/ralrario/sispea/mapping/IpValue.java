/*
 * Holds one value recorded for an Ip within a LotSpea, keyed by an IpValueId that pairs the two
 * ids. It also carries verification, reliability, comment, pertinence, auto-compute, consolidation
 * and opinion fields. addLotSpea links both sides by registering the object in the lot's ipValues
 * set, while setLotSpea, setIp and addIp change only this object. The class inherits Object's
 * identity equality, so sets holding IpValue objects tell them apart by instance.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class IpValue  implements Serializable {

	 private static final long serialVersionUID = -8326648711699193840L;
	 
	 /**
	  * Id de la classe (clé primaire)
	 */
	 private IpValueId id;
     /** Instance lié à la table Ip */
	 private Ip ip;
	 private LotSpea lotSpea;
	 private Double ipValue;
	 private Short verificationIp;
	 private Character reliabilityIp;
	 private String commentIp;
     /**
	 * Indique si cet indicateur est pertinent pour le SPEA.
	 */
	 private byte ipPertinent;
	 /**
	  * autoCompute and consolidation are wrappers that stay null unless set. The full constructor
	  * takes pConsolidation before pAutoCompute, the reverse of this field order.
	  */
	 private Short autoCompute;
	 private Double consolidation;
	 private String opinionIp;

    public IpValue() {
    }

	/**
	 * Constructeur 
	 * @param pId
	 * @param pIp
	 * @param pLotSpea
	 */
    public IpValue(IpValueId pId, Ip pIp, LotSpea pLotSpea) {
       // Every other field stays null and ipPertinent stays 0. The id is kept as given and is not
       // checked against pIp or pLotSpea.
       this.id = pId;
       this.ip = pIp;
       this.lotSpea = pLotSpea;
    }
      
	/**
	 * Constructeur 
	 * @param pId
	 * @param pIp
	 * @param pLotSpea
	 * @param pIpValue
	 * @param pVerificationIp
	 * @param pReliabilityIp
	 * @param pCommentIp
	 * @param pIpPertinent
	 * @param pConsolidation
	 * @param pAutoCompute
	 * @param pOpinionIp
	 */
    public IpValue(IpValueId pId, Ip pIp, LotSpea pLotSpea, Double pIpValue, Short pVerificationIp, Character pReliabilityIp, String pCommentIp, byte pIpPertinent, Double pConsolidation, Short pAutoCompute, String pOpinionIp) {
       this.id = pId;
       this.ip = pIp;
       this.lotSpea = pLotSpea;
       this.ipValue = pIpValue;
       this.verificationIp = pVerificationIp;
       this.reliabilityIp = pReliabilityIp;
       this.commentIp = pCommentIp;
       this.ipPertinent = pIpPertinent;
       this.consolidation = pConsolidation;
       this.autoCompute = pAutoCompute;
       this.opinionIp = pOpinionIp;
    }
   	
	public IpValueId getId() {
        return this.id;
    }

	public void setId(IpValueId pId) {
		this.id = pId;
	}

	public Ip getIp() {
		return this.ip;
	}

	public void setIp(Ip pIp) {
		this.ip = pIp;
	}

	public void addIp(Ip pIp) {
		this.ip = pIp;
	}

	public LotSpea getLotSpea() {
		return this.lotSpea;
	}

	public void setLotSpea(LotSpea pLotSpea) {
		this.lotSpea = pLotSpea;
	}

	/**
	 * Assigns the field first, then calls pLotSpea.getIpValues().add, so a null argument throws
	 * NullPointerException with the field already set. Calling it twice with the same lot adds
	 * nothing the second time, because the set already holds this instance. Relinking to another
	 * lot leaves this object in the old lot's set.
	 */
	public void addLotSpea(LotSpea pLotSpea) {
		this.lotSpea = pLotSpea;
		pLotSpea.getIpValues().add(this);
	}

	public Double getIpValue() {
		return this.ipValue;
	}

	public void setIpValue(Double pIpValue) {
		this.ipValue = pIpValue;
	}

	public Short getVerificationIp() {
		return this.verificationIp;
	}

	public void setVerificationIp(Short pVerificationIp) {
		this.verificationIp = pVerificationIp;
	}

	public Character getReliabilityIp() {
		return this.reliabilityIp;
	}

	public void setReliabilityIp(Character pReliabilityIp) {
		this.reliabilityIp = pReliabilityIp;
	}

	public String getCommentIp() {
		return this.commentIp;
	}

	public void setCommentIp(String pCommentIp) {
		this.commentIp = pCommentIp;
	}

	public byte getIpPertinent() {
		return this.ipPertinent;
	}

	public void setIpPertinent(byte pIpPertinent) {
		this.ipPertinent = pIpPertinent;
	}

	public Short getAutoCompute() {
		return this.autoCompute;
	}

	public void setAutoCompute(Short pAutoCompute) {
		this.autoCompute = pAutoCompute;
	}

	public Double getConsolidation() {
		return this.consolidation;
	}

	public void setConsolidation(Double pConsolidation) {
		this.consolidation = pConsolidation;
	}

	public String getOpinionIp() {
		return this.opinionIp;
	}

	public void setOpinionIp(String pOpinionIp) {
		this.opinionIp = pOpinionIp;
	}




}
