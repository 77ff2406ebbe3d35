/*
 * Moves binary content between files and JDBC Blob values through Hibernate. convertToBlob opens
 * the file and hands the stream to Hibernate.createBlob, and convertToFile copies a blob into a
 * new temporary file. Every failure is logged and rethrown as SispeaException with the cause kept.
 */
package fr.ralrario.sispea.mapping.util;

import fr.ralrario.sispea.SispeaException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;

public class FileConverter {

	private static final Logger logger = Logger.getLogger(FileConverter.class);

	/**
	 * Returns null for a null file; otherwise the blob reads from the open file stream.
	 */
	public Blob convertToBlob(File pFile) throws SispeaException {
		Blob blob = null;
		
		if (pFile != null) {
			FileInputStream fileInputStream = null;
			
			try	{ fileInputStream = new FileInputStream(pFile); } 
			catch (FileNotFoundException e) {
				String msg = "Unable to find file \"" + pFile.getAbsolutePath() + "\"";
				logger.error(msg, e);
				throw new SispeaException(msg, e);
			} catch (Exception e) {
				String msg = "Error opening file \""+pFile.getAbsolutePath()+"\"";
				logger.error(msg, e);
				throw new SispeaException(msg, e);
			}
			
			try { blob = Hibernate.createBlob(fileInputStream); } 
			catch (Exception e) {
				String msg = "An I/O exception occured while trying to create a database object with file \""+pFile.getAbsolutePath()+"\"";
				
				logger.error(msg, e);
				throw new SispeaException(msg, e);				
			}
		}
		
		return blob;
	}
	
	/**
	 * The returned temp file belongs to the caller, who must delete it; on any failure after it is
	 * created it is deleted here before the exception leaves.
	 */
	public File convertToFile(String pTmpFilePrefix, Blob pBlob) throws SispeaException {
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;

		try{
			File file = null;
			// A null suffix makes createTempFile use .tmp, and the prefix must have at least three
			// characters.
			try 							{ file = File.createTempFile(pTmpFilePrefix, null); } 
			catch (IOException e1) {
				String msg = "Error while creating tmp file for file " + pTmpFilePrefix;
				logger.error(msg, e1);
				throw new SispeaException(msg, e1);
			}
			try 							{ inputStream = pBlob.getBinaryStream(); } 
			catch (Exception e) {
				String msg = "A database access error occured while trying to create file \"" + pTmpFilePrefix + "\" from database blob";
				logger.error(msg, e);
				// Deleting here and in the next catch keeps a failed call from leaving an empty
				// temp file behind.
				file.delete();
				throw new SispeaException(msg, e);
			}
			try 							{ fileOutputStream = new FileOutputStream(file); } 
			catch (Exception e)	{
				String msg = "Unable to create file \"" + pTmpFilePrefix + "\"";
				logger.error(msg, e);
				file.delete();
				throw new SispeaException(msg, e);
			}
				
			try {
				byte[] buffer = new byte[1024]; // Taille du tableau peut etre ajustee
				
				int length; // Nombre d'octets lus dans le tampon
				// Only length bytes are written because the last read may fill the buffer partly.
				while ((length = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, length); // Copie
				}
				
				if(logger.isDebugEnabled())
					logger.debug("File \"" + pTmpFilePrefix + "\" written");
				
				return file;
			} catch (Exception e) {
				String msg = "An I/O exception occured while trying to create a file \"" + pTmpFilePrefix + "\" with a database object";
				logger.error(msg, e);
				
				// A failed copy removes the partial file. A delete error is logged so that
				// the copy exception is still thrown.
				if(file!=null) try {file.delete();} catch (Exception ex) {logger.error("Error deleting file after io error", ex);}
				throw new SispeaException(msg, e);
			}
		} 
		finally
		{
			// The finally closes both streams on success and on failure; a close error is only
			// logged, so it neither hides the thrown exception nor cancels the returned file.
			if(inputStream != null) try {inputStream.close();} catch (Exception e) {logger.error("Error closing inputStream \"" + pTmpFilePrefix + "\"", e);}
			if(fileOutputStream != null) try {fileOutputStream.close();} catch (Exception e) {logger.error("Error closing fileOutputStream \"" + pTmpFilePrefix + "\"", e);}
		}

	}
}
