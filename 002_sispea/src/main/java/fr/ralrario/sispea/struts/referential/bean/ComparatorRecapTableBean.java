package fr.ralrario.sispea.struts.referential.bean;

import java.io.Serializable;

/**
 * Bean pour le récap de comparaison.
 *
 */
public class ComparatorRecapTableBean implements Serializable{
    /**
	 * default id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are package-private, so classes in this package can set them without the setters;
	 * every one is null until assigned.
	 */
	String indicatorUnit;
    
    String criterionUnit;
    
    String sliceName;
    
    /**
     * Three year slots, each holding a full ComparatorRecapYear; the bean does not check that they
     * are filled or that their years differ.
     */
    ComparatorRecapYear yearN;
    
    ComparatorRecapYear yearN_1;
    
    ComparatorRecapYear yearN_2;
    
    /**
     * Constructeur par defaut.
     */
    public ComparatorRecapTableBean() {

    }
    /**
     * Constructeur par copie.
     * @param pRecap
     */
    public ComparatorRecapTableBean(ComparatorRecapTableBean pRecap) {

    }
    
    /**
     * Accès à la propriété - indicatorUnit - indicatorUnit.
     * @return la propriété indicatorUnit.
     */
    public String getIndicatorUnit() {
        // Unit strings are kept as given; no format or emptiness check is done here.
        return indicatorUnit;
    }

    /**
     * Accès à la propriété - indicatorUnit.
     * @param pIndicatorUnit la propriété indicatorUnit.
     */
    public void setIndicatorUnit(String pIndicatorUnit) {
        indicatorUnit = pIndicatorUnit;
    }
    
    
    /**
     * Accès à la propriété - criterionUnit - criterionUnit.
     * @return la propriété criterionUnit.
     */
    public String getCriterionUnit() {
        return criterionUnit;
    }

    /**
     * Accès à la propriété - criterionUnit.
     * @param pCriterionUnit la propriété criterionUnit.
     */
    public void setCriterionUnit(String pCriterionUnit) {
        criterionUnit = pCriterionUnit;
    }
    
    
    /**
     * Accès à la propriété - sliceName - sliceName.
     * @return la propriété sliceName.
     */
    public String getSliceName() {
        return sliceName;
    }

    /**
     * Accès à la propriété - sliceName.
     * @param pSliceName la propriété sliceName.
     */
    public void setSliceName(String pSliceName) {
        sliceName = pSliceName;
    }
    
    /**
     * Accès à la propriété - yearN - yearN.
     * @return la propriété yearN.
     */
    public ComparatorRecapYear getYearN() {
        return yearN;
    }

    /**
     * Accès à la propriété - yearN.
     * @param pYearN la propriété yearN.
     */
    public void setYearN(ComparatorRecapYear pYearN) {
        // Stores the reference as given, so later changes to the passed ComparatorRecapYear show
        // through this bean.
        yearN = pYearN;
    }
    
    /**
     * Accès à la propriété - yearN_1 - yearN_1.
     * @return la propriété yearN_1.
     */
    public ComparatorRecapYear getYearN_1() {
        return yearN_1;
    }

    /**
     * Accès à la propriété - yearN_1.
     * @param pYearN_1 la propriété yearN_1.
     */
    public void setYearN_1(ComparatorRecapYear pYearN_1) {
        yearN_1 = pYearN_1;
    }
    
    /**
     * Accès à la propriété - yearN_2 - yearN_2.
     * @return la propriété yearN_2.
     */
    public ComparatorRecapYear getYearN_2() {
        return yearN_2;
    }

    /**
     * Accès à la propriété - yearN_2.
     * @param pYearN_2 la propriété yearN_2.
     */
    public void setYearN_2(ComparatorRecapYear pYearN_2) {
        yearN_2 = pYearN_2;
    }
}
