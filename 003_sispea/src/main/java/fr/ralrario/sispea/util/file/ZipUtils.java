/*
 * ZipUtils builds zip archives: openZipOutputStream wraps a file stream in a ZipOutputStream,
 * getZipFile creates an empty temporary file with a .zip suffix, and zipFileContent writes the
 * text of a StringWriter as one entry into a stream the caller supplies. Nothing here closes the
 * ZipOutputStream, so finishing the archive is left to the caller after its last entry.
 */
package fr.ralrario.sispea.util.file;

import fr.ralrario.sispea.SispeaException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Service permettant la manipulation des fichiers zip
 *
 */
public class ZipUtils {

	/**
	 * Log4j logger
	 */
	private static Logger logger_ = Logger.getLogger(ZipUtils.class);
	
	/**
	 * suffixe de l'extension ZIP.
	 */
	private static final String ZIP_EXTENSION = ".zip";

	
	/**
	 * Crée un instance de flux de sortie de type Zip pour la compression de fichiers
	 */
	public ZipOutputStream openZipOutputStream(String pFileName) throws SispeaException {
		try {
			// FileOutputStream creates or truncates the file; a FileNotFoundException (missing
			// folder, path is a directory) is rethrown as a SispeaException carrying a message
			// key.
			FileOutputStream lFileOutputStream = new FileOutputStream(pFileName);
			ZipOutputStream outputStream = new ZipOutputStream(lFileOutputStream);
			return outputStream;
		}
		catch (FileNotFoundException e) {
			logger_.error("Error finding file " +	pFileName, e);
			throw new SispeaException("fr.ralrario.sispea.exchange.download.file.writeError", e);
		}
	}
	
	/**
	 * Crée un fichier Zip temporaire
	 */
	public File getZipFile(String pContainedFileName) throws SispeaException {
		File zipFile;
		try {
			// File.createTempFile rejects prefixes shorter than three characters with an
			// IllegalArgumentException, which is not caught here.
			zipFile = File.createTempFile(pContainedFileName, ZIP_EXTENSION);
		}
		catch (IOException e) {
			String msg = "Cannot create temporary file: " + pContainedFileName;
			logger_.error(msg);
			throw new SispeaException(msg, e);
		}
		return zipFile;
	}

	/**
	 * Ecrit le contenu de fichier à zipper
	 */
	public void zipFileContent(String pFileName, boolean pEncodeIso, StringWriter pContent, ZipOutputStream pOutZip) throws SispeaException {
		
		byte[] byteContent;
		
		// Failures are only flagged here so that the finally block always closes the entry before
		// a single SispeaException is thrown.
		boolean throwException = false;
		
		try {
			pOutZip.putNextEntry(new ZipEntry(pFileName));
			
			if (pEncodeIso) {
				try {
					Charset iso88591charset = Charset.forName("ISO-8859-1");
				    Charset utf8charset     = Charset.forName("UTF-8");
	
				    // The text is encoded to UTF-8 and decoded straight back, so it is unchanged;
				    // only the ISO-8859-1 encoding alters bytes, and characters outside Latin-1
				    // become the charset's replacement byte.
				    ByteBuffer inputBuffer = ByteBuffer.wrap(pContent.getBuffer().toString().getBytes(utf8charset));
				
				    // decode UTF-8
				    CharBuffer data = utf8charset.decode(inputBuffer);
				
				    // encode ISO-8859-1
				    ByteBuffer outputBuffer = iso88591charset.encode(data);
	
				    byteContent = outputBuffer.array();
				}
				catch (Exception e) {
					logger_.error("Latin1 encoding failed", e);
					// getBytes() without an argument uses the platform default charset.
					byteContent = pContent.getBuffer().toString().getBytes();
				}
			}
			else {
				byteContent = pContent.getBuffer().toString().getBytes();
			}
			if (logger_.isDebugEnabled()) {
				logger_.debug("Adding file " + pFileName + " to zip. File size is " + byteContent.length + " bytes");
			}
			pOutZip.write(byteContent, 0, byteContent.length);
		}
		catch (IOException e) {
			logger_.error("Error writting the zip entry: " + pFileName, e);
			throwException = true;
		} finally
		{
			try {
				// Complete the entry
				pOutZip.closeEntry();
				pOutZip.flush();
				logger_.info("Zip entry " + pFileName + " added to zip file" );
			} catch (IOException e) {
				logger_.error("Error closing the zip entry: " + pFileName, e);
				throwException = true;
			}
			
			if (throwException) {
				// Thrown from finally, so the logged IOException is not attached as the cause.
				throw new SispeaException("fr.ralrario.sispea.exchange.download.file.zipError");
			}
		}
	}
}
