/*
 * Describes a document tied to a Collectivity for an Exercise. It can hold a link string, file
 * content in a JDBC Blob with its file name and MIME type, a type code and a name. Nothing here
 * requires any of these values or checks that they agree with each other; the class only stores
 * them through its constructors and accessors.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.sql.Blob;

/**
 * Representation de la class Java Rpqs.
 */
public class Rpqs implements Serializable 
{
	private static final long serialVersionUID = 7552953445593763788L;
	
	private int idRpqs;
    private Exercise exercise;
    private Collectivity collectivity;
    private String linkRpqs;
    /**
     * Boxed Short, so null means no type has been set.
     */
    private Short rpqsType;
    /**
     * java.sql.Blob is a JDBC handle, not a byte array; its content is read through
     * getBinaryStream or getBytes. A locator-based Blob stays valid only for the transaction in
     * which it was obtained, so read it before that transaction ends.
     */
    private Blob fileRpqs;
    private String fileName;
    /**
     * Stored alongside fileName; nothing here checks that it matches the Blob content.
     */
    private String mimeType;
    private String rpqsName;

    public Rpqs()
    {
    }

    /**
     * Sets only the id, exercise and collectivity; the link, type, file, file name, MIME type and
     * name stay null.
     */
    public Rpqs ( int idRpqs, Exercise exercise, Collectivity collectivity )
    {
		this.idRpqs = idRpqs;
		this.exercise = exercise;
		this.collectivity = collectivity;
    }
    
    public Rpqs ( int idRpqs, Exercise exercise, Collectivity collectivity,
    			  String linkRpqs, Short rpqsType,
    			  Blob fileRpqs, String fileName, String mimeType,
    			  String rpqsName )
    {
		this.idRpqs = idRpqs;
		this.exercise = exercise;
		this.collectivity = collectivity;
		this.linkRpqs = linkRpqs;
		this.rpqsType = rpqsType;
		this.fileRpqs = fileRpqs;
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.rpqsName = rpqsName;
    }

    public int getIdRpqs()
    {
        return this.idRpqs;
    }
    
    public void setIdRpqs(int pIdRpqs)
    {
        this.idRpqs = pIdRpqs;
    }

    public Exercise getExercise()
    {
        return this.exercise;
    }
    
    public void setExercise(Exercise pExercise)
    {
        this.exercise = pExercise;
    }

    public Collectivity getCollectivity()
    {
        return this.collectivity;
    }
    
    public void setCollectivity(Collectivity pCollectivity)
    {
        this.collectivity = pCollectivity;
    }

    public String getLinkRpqs()
    {
        return this.linkRpqs;
    }
    
    public void setLinkRpqs(String pLinkRpqs)
    {
        this.linkRpqs = pLinkRpqs;
    }

    public Short getRpqsType()
    {
        return this.rpqsType;
    }
    
    public void setRpqsType(Short pRpqsType)
    {
        this.rpqsType = pRpqsType;
    }

    public Blob getFileRpqs()
    {
        return this.fileRpqs;
    }
    
    public void setFileRpqs(Blob pFileRpqs)
    {
        this.fileRpqs = pFileRpqs;
    }

    public String getFileName()
    {
        return this.fileName;
    }
    
    public void setFileName(String pFileName)
    {
        this.fileName = pFileName;
    }

    public String getMimeType()
    {
        return this.mimeType;
    }
    
    public void setMimeType(String pMimeType)
    {
        this.mimeType = pMimeType;
    }

    public String getRpqsName()
    {
        return this.rpqsName;
    }
    
    public void setRpqsName(String pRpqsName)
    {
        this.rpqsName = pRpqsName;
    }
}
