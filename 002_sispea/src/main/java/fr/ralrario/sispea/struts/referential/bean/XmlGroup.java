package fr.ralrario.sispea.struts.referential.bean;

import java.io.Serializable;

/**
 * Élément de la description des groupes de données d'un lot (onglet, tableau, valeur, détail).
 * Le sens de {@link #getType()} dépend du niveau : {@code XmlGroupType} pour un onglet, {@link DataDetailType} pour un détail.
 */
public abstract class XmlGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String id = null;
    protected String name = null;
    protected String code = null;
    protected Integer type = null;
    protected Boolean displayAsDC = null;

    public XmlGroup() {
    }

    public XmlGroup( XmlGroup pXmlGroup ) {
        copy( pXmlGroup );
    }

    public void copy( XmlGroup pXmlGroup ) {
        this.id = pXmlGroup.id;
        this.name = pXmlGroup.name;
        this.code = pXmlGroup.code;
        this.type = pXmlGroup.type;
        this.displayAsDC = pXmlGroup.displayAsDC;
    }

    public boolean isGeneralTab() {
        return false;
    }

    public String getId() {
        return this.id;
    }

    public void setId( String pId ) {
        this.id = pId;
    }

    public String getName() {
        return this.name;
    }

    public void setName( String pName ) {
        this.name = pName;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode( String pCode ) {
        this.code = pCode;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType( Integer pType ) {
        this.type = pType;
    }

    public Boolean getDisplayAsDC() {
        return this.displayAsDC;
    }

    public void setDisplayAsDC( Boolean pDisplayAsDC ) {
        this.displayAsDC = pDisplayAsDC;
    }
}
