package fr.ralrario.sispea.util.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fournit des fonctionnalités d'aide à l'accès et à la manipulation fichiers et répertoires
 * 
 */
public final class BasicFile {

	/**
	 * Logger
	 */
	private static Logger logger_ = Logger.getLogger(BasicFile.class);

	/**
	 * Taille du buffer pour la lecture et l'ecriture d'un fichier
	 */
	private static final int BUFFER = 1024;

	/**
	 * Le nombre de byte qui se trouve dans un Kilo byte
	 */
	public static final int BYTES_IN_KILOBYTE = 1024;

	/**
	 * Le nombre de byte qui se trouve dans un Kilo byte pour les traitements en double
	 */
	public static final double BYTES_IN_KILOBYTE_DOUBLE = 1024.0;
	/**
	 * Le nombre maximum de sous-répertoires supportés
	 */
	public static final int MAX_NUMBER_OF_SUBDIRECTORIES = 30000;

	/**
	 * Constructeur privé
	 */
	private BasicFile() {
		super();
	}

	/**
	 * Permet de créer un fichier au chemin et au nom fournis en paramètre de cette méthode. Si le répertoire du
	 * fichier à créer n'existe pas, sont crées automatiquement.
	 * 
	 * @param pPathName
	 *            le chemin et le nom du fichier à créer
	 * @throws BasicFileException
	 *             si un des répertoires du chemin et/ou le fichier à creer n'existe pas et/ou si une erreur système a
	 *             eu lieu.
	 */
	public static void createFile(final String pPathName) throws BasicFileException {
		createFile(new File(pPathName));
	}

	/**
	 * Permet de créer un fichier au chemin et au nom fournis en paramètre de cette méthode. Si le répertoire du
	 * fichier à créer n'existe pas, sont crées automatiquement.
	 * 
	 * @param pPathName
	 *            le chemin et le nom du fichier à créer
	 * @throws BasicFileException
	 *             si un des répertoires du chemin et/ou le fichier à creer n'existe pas et/ou si une erreur système a
	 *             eu lieu.
	 */
	public static void createFile(final File pPathName) throws BasicFileException {
		try {
			// The parent folder is created first because createNewFile fails when it is missing.
			// The check is needed because mkdirs throws when the folder already exists.
			final File folder = pPathName.getAbsoluteFile().getParentFile();
			if (!(folder.exists())) {
				mkdirs(folder);
			}

			try {
				// An existing file is left untouched: createNewFile then returns false without
				// raising an error.
				pPathName.createNewFile();
			} catch (final IOException e) {
				final String msg = FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.create.io.error");
				BasicFile.logger_.error(msg, e);

				throw new BasicFileException(msg, e);
			}

			if (BasicFile.logger_.isDebugEnabled()) {
				BasicFile.logger_.debug(FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.create.file.created",
						pPathName.getAbsoluteFile()));
			}
		} catch (final BasicFileException e) {
			// Any failure, from mkdirs or from createNewFile, is rethrown wrapped with the file
			// path added to the message.
			final String msg = FileMessages.getInstance().getMessage(
					"fr.ralrario.sispea.util.file.create.error",
					pPathName.getAbsoluteFile());
			BasicFile.logger_.error(msg, e);

			throw new BasicFileException(msg, e);
		}
	}

	/**
	 * Permet de copier le contenu d'un fichier source dans le fichier cible. Le fichier cible est écrasé s'il existe
	 * déjà.
	 * 
	 * @param pSource
	 *            le fichier source.
	 * @param pTarget
	 *            le fichier cible.
	 * @param pOverwrite
	 *            si true, alors le fichier cible peut être écrasé
	 * @param pCreateFolder
	 *            si true alors le répertoire du fichier cible sera créé s'il n'existe pas
	 * @throws BasicFileException
	 *             si une erreur système a eu lieu.
	 */
	public static void copyFile(final File pSource, final File pTarget, final boolean pOverwrite, final boolean pCreateFolder) throws BasicFileException {
		try {
			// Checks run in this order: the source exists, then the target folder exists or may be
			// created, then the target may be overwritten. Nothing is written until all of them
			// pass.
			if (!(pSource.exists())) {
				final String message = FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.doesnot.exist.file",
						pSource.getAbsoluteFile());
				BasicFile.logger_.error(message);
				throw new BasicFileException(message);
			}

			final File targetFolder = pTarget.getAbsoluteFile().getParentFile();

			if (targetFolder.exists() == false) {

				if (pCreateFolder == true) {
					mkdirs(targetFolder);
				} else {
					final String message = FileMessages.getInstance().getMessage(
							"fr.ralrario.sispea.util.file.doesnot.exist.folder",
							targetFolder.getAbsoluteFile());
					BasicFile.logger_.error(message);
					throw new BasicFileException(message);
				}

			}

			// With pOverwrite true, an existing target is truncated and rewritten by
			// FileOutputStream.
			if (pOverwrite == false && pTarget.exists() == true) {
				final String message = FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.cannot.rewrite.file",
						pTarget.getAbsoluteFile());
				BasicFile.logger_.error(message);
				throw new BasicFileException(message);
			}

			FileInputStream sourceStream = null;
			FileOutputStream targetStream = null;

			BufferedInputStream from = null;
			BufferedOutputStream to = null;

			try {
				sourceStream = new FileInputStream(pSource);
				targetStream = new FileOutputStream(pTarget);

				from = new BufferedInputStream(sourceStream);
				to = new BufferedOutputStream(targetStream);

				// Copies in 1024-byte chunks until read returns -1 at end of stream. len may be
				// smaller than the buffer, so only len bytes are written each time.
				final byte[] buf = new byte[BasicFile.BUFFER];
				int len = from.read(buf, 0, BasicFile.BUFFER);
				while (len != -1) {
					to.write(buf, 0, len);
					len = from.read(buf, 0, BasicFile.BUFFER);
				}
				to.flush();
			} catch (final IOException e) {
				final String msg = FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.copy.io.error");
				BasicFile.logger_.error(msg, e);

				try {
					// Removes whatever is at the target path so a failed copy leaves no truncated
					// file. A failed delete is ignored so the original IOException is the one
					// rethrown.
					BasicFile.delete(pTarget);
				} catch(final BasicFileException e1) {
					// On ne peut pas faire mieux
				}
				
				throw new BasicFileException(msg, e);
			} finally {

				// The buffered streams are closed before the raw ones so pending buffered bytes
				// reach the file. Closing a wrapper also closes the stream under it, so the later
				// closes are repeats.
				try {
					if (from != null) {
						from.close();
					}
				} catch (final IOException e) {
					final String msg = FileMessages.getInstance().getMessage(
							"fr.ralrario.sispea.util.file.copy.io.close.error");
					BasicFile.logger_.error(msg, e);
				}
				try {
					if (to != null) {
						to.close();
					}
				} catch (final IOException e) {
					final String msg = FileMessages.getInstance().getMessage(
							"fr.ralrario.sispea.util.file.copy.io.close.error");
					BasicFile.logger_.error(msg, e);
				}

				try {
					if (sourceStream != null) {
						sourceStream.close();
					}
				} catch (final IOException e) {
					final String msg = FileMessages.getInstance().getMessage(
							"fr.ralrario.sispea.util.file.copy.io.close.error");
					BasicFile.logger_.error(msg, e);
				}
				try {
					if (targetStream != null) {
						targetStream.close();
					}
				} catch (final IOException e) {
					final String msg = FileMessages.getInstance().getMessage(
							"fr.ralrario.sispea.util.file.copy.io.close.error");
					BasicFile.logger_.error(msg, e);
				}
			}
			if (BasicFile.logger_.isDebugEnabled()) {
				BasicFile.logger_.debug(FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.copy.filed.copied",
						pSource.getAbsoluteFile(), pTarget.getAbsoluteFile()));
			}

		} catch (final BasicFileException e) {
			final String msg = FileMessages.getInstance().getMessage(
					"fr.ralrario.sispea.util.file.copy.error",
					pSource.getAbsoluteFile(), pTarget.getAbsoluteFile());
			BasicFile.logger_.error(msg);

			throw new BasicFileException(msg, e);
		}
	}

	/**
	 * Permet de copier le contenu d'un fichier source dans le fichier cible. Le fichier cible est écrasé s'il existe
	 * déjà.
	 * 
	 * @param pSource
	 *            le chemin du fichier source.
	 * @param pTarget
	 *            le chemin du fichier cible.
	 * @param pOverwrite
	 *            si true, alors le fichier cible peut être écrasé
	 * @param pCreateFolder
	 *            si true alors le répertoire du fichier cible sera créé s'il n'existe pas
	 * @throws BasicFileException
	 *             si un des répertoires du chemin et/ou le fichier à creer n'existent pas et/ou si une erreur système
	 *             a eu lieu.
	 */
	public static void copyFile(final String pSource, final String pTarget, final boolean pOverwrite, final boolean pCreateFolder) throws BasicFileException {

		BasicFile.copyFile(new File(pSource), new File(pTarget), pOverwrite, pCreateFolder);
	}

	/**
	 * Permet de copier le contenu d'un fichier source dans le fichier cible. Le fichier cible est écrasé s'il existe
	 * déjà.
	 * 
	 * @param pSource
	 *            le chemin du fichier source.
	 * @param pTarget
	 *            le chemin du fichier cible.
	 * @throws BasicFileException
	 *             si un des répertoires du chemin et/ou le fichier à creer n'existe pas et/ou si une erreur système a
	 *             eu lieu.
	 */
	public static void copyFile(final String pSource, final String pTarget) throws BasicFileException {
		BasicFile.copyFile(pSource, pTarget, true, false);
	}

	/**
	 * Supprime un fichier ou un répertoire
	 * 
	 * @param pFile
	 *            le fichier à supprimer
	 * @throws BasicFileException
	 *             si une erreur système a eu lieu
	 */
	public static void delete(final File pFile) throws BasicFileException {

		// Deleting a missing path is an error, not a no-op.
		try {
			if (pFile.exists() == false) {
				final String message = FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.does.not.exist",
						pFile.getAbsoluteFile());
				BasicFile.logger_.error(message);
				throw new BasicFileException(message);
			}
			if (pFile.isFile() == true) {
				BasicFile.deleteFile(pFile);
			} else {

				// Recursive delete for a directory
				final File[] fileArray = pFile.listFiles();
				if (fileArray != null) {
					for (final File aFileArray : fileArray) {
						BasicFile.delete(aFileArray);
					}
				}

				BasicFile.deleteFile(pFile);
			}
		} catch (final BasicFileException e) {
			// Every level of the recursion wraps the error again, so the cause chain holds one
			// entry per directory level.
			final String msg = FileMessages.getInstance().getMessage(
					"fr.ralrario.sispea.util.file.delete.error",
					pFile.getAbsoluteFile());
			BasicFile.logger_.error(msg);

			throw new BasicFileException(msg, e);
		}
	}

	/**
	 * Permet de déplacer (ou renommer) un fichier source dans le fichier cible.
	 * 
	 * @param pSource
	 *            le fichier source.
	 * @param pTarget
	 *            le nouveau nom de ce fichier
	 * @param pOverwrite
	 *            si true, alors le fichier cible peut être écrasé
	 * @param pCreateFolder
	 *            si true alors le répertoire du fichier cible sera créé s'il n'existe pas
	 * @throws BasicFileException
	 *             si un des répertoires du chemin ou le fichier à creer n'existe pas ou si une erreur système a eu lieu.
	 */
	public static void moveFile(final File pSource, final File pTarget, final boolean pOverwrite, final boolean pCreateFolder) throws BasicFileException {
		try {
			// A move is a copy followed by a delete, not a rename. If the delete fails, the copy
			// stays at the target and the exception is still raised.
			BasicFile.copyFile(pSource, pTarget, pOverwrite, pCreateFolder);
			BasicFile.delete(pSource);

			if (BasicFile.logger_.isDebugEnabled()) {
				BasicFile.logger_.debug(FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.moved",
						pSource.getAbsoluteFile(), pTarget.getAbsoluteFile()));
			}
		} catch (final BasicFileException e) {
			final String msg = FileMessages.getInstance().getMessage(
					"fr.ralrario.sispea.util.file.move.error",
					pSource.getAbsoluteFile(), pTarget.getAbsoluteFile());
			BasicFile.logger_.error(msg);

			throw new BasicFileException(msg, e);
		}
	}

	/**
	 * Permet de déplacer (ou renommer) un fichier source dans le fichier cible.
	 * 
	 * @param pSource
	 *            le chemin du fichier source.
	 * @param pTarget
	 *            le nouveau nom de ce fichier.
	 * @param pOverwrite
	 *            si true, alors le fichier cible peut être écrasé
	 * @param pCreateFolder
	 *            si true alors le répertoire du fichier cible sera créé s'il n'existe pas
	 * @throws BasicFileException
	 *             si un des répertoires du chemin ou le fichier à creer n'existe pas ou si une erreur système a eu lieu.
	 */
	public static void moveFile(final String pSource, final String pTarget, final boolean pOverwrite, final boolean pCreateFolder) throws BasicFileException {

		BasicFile.moveFile(new File(pSource), new File(pTarget), pOverwrite, pCreateFolder);
	}

	/**
	 * Permet de déplacer (ou renommer) un fichier source dans le fichier cible.
	 * 
	 * @param pSource
	 *            le chemin du fichier source.
	 * @param pTarget
	 *            le nouveau nom de ce fichier.
	 * @throws BasicFileException
	 *             si un des répertoires du chemin ou le fichier à creer n'existe pas ou si une erreur système a eu lieu.
	 */
	public static void moveFile(final String pSource, final String pTarget) throws BasicFileException {

		BasicFile.moveFile(pSource, pTarget, true, false);
	}

	/**
	 * Permet de vérifier si un répertoire existe
	 * 
	 * @param pNewDir
	 *            le répertoire à analyser
	 * @return true si le répertoire existe
	 * @throws BasicFileException
	 *             si une erreur système a eu lieu.
	 */
	public static boolean dirExists(final File pNewDir) throws BasicFileException {
		boolean dirExists = false;
		try {

			// True for any existing path, a plain file as well as a directory.
			if (pNewDir.exists() == true) {
				dirExists = true;
			}
		return dirExists;
		} catch (final Exception e){
			final String msg = FileMessages.getInstance().getMessage("fr.ralrario.sispea.util.file.mkdir.error", pNewDir.getAbsoluteFile());
		BasicFile.logger_.error(msg, e);
		throw new BasicFileException(msg, e);
		}
	}

	/**
	 * Permet de créer un répertoire et tous les répertoires parents nécessaires si certains n'existent pas.
	 * 
	 * @param pNewDir
	 *            le répertoire à créer
	 * @return le répertoire créé
	 * @throws BasicFileException
	 *             si une erreur système a eu lieu.
	 */
	public static File mkdirs(final File pNewDir) throws BasicFileException {
		try {
			// An existing directory is an error, so callers check exists() first.
			if (pNewDir.exists() == true) {
				final String msg = FileMessages.getInstance().getMessage("fr.ralrario.sispea.util.file.exists", pNewDir.getAbsoluteFile());
				BasicFile.logger_.error(msg);
				throw new BasicFileException(msg);
			}

			final boolean mkdirOk = pNewDir.mkdirs();
			if (mkdirOk == false) {
				final String msg = FileMessages.getInstance().getMessage("fr.ralrario.sispea.util.file.mkdir.error",pNewDir.getAbsoluteFile());
				BasicFile.logger_.error(msg);
				throw new BasicFileException(msg);
			}

			if (BasicFile.logger_.isDebugEnabled()) {
				BasicFile.logger_.debug(FileMessages.getInstance().getMessage("fr.ralrario.sispea.util.file.dir.created",pNewDir.getAbsoluteFile()));
			}

			return pNewDir;
		} catch (final Exception e){
			final String msg = FileMessages.getInstance().getMessage("fr.ralrario.sispea.util.file.mkdir.error", pNewDir.getAbsoluteFile());
		BasicFile.logger_.error(msg, e);
		throw new BasicFileException(msg, e);
		}
	}

	/**
	 * Permet de créer un répertoire et tous les répertoires parents nécessaires si certains n'existent pas.
	 * 
	 * @param pParent
	 *            le répertoire parent en chaîne de caractères
	 * @param pChild
	 *            le sous-répertoire / fils en chaîne de caractères
	 * @return le répertoire créé
	 * @throws BasicFileException
	 *             si une erreur système a eu lieu.
	 */
	public static File mkdirs(final String pParent, final String pChild) throws BasicFileException {
		// pChild is resolved against pParent, e.g. "data" and "in" give data/in.
		final File newDir = new File(pParent, pChild);
		return BasicFile.mkdirs(newDir);
	}

	/**
	 * Permet de faire une copie récursive d'un répertoire.
	 * 
	 * @param pSource
	 *            le répertoire à copier.
	 * @param pTarget
	 *            le répertoire cible.
	 * @param pOverwrite
	 *            si true, alors le répertoire cible peut être écrasé
	 * @throws BasicFileException
	 *             si une erreur système a eu lieu.
	 */
	public static void copyDirectory(final File pSource, final File pTarget, final boolean pOverwrite) throws BasicFileException {
		try {
			if (pSource.exists() == false) {
				final String message = FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.doesnot.exist.folder",
						pSource.getName());
				BasicFile.logger_.error(message);
				throw new BasicFileException(message);
			}

			if (pSource.isDirectory() == false) {
				final String message = FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.isnot.folder",
						pSource.getName());
				BasicFile.logger_.error(message);
				throw new BasicFileException(message);
			}

			// Only the top-level target is checked. With pOverwrite true an existing target is
			// merged into, and files there that are not in the source are kept.
			if (pTarget.exists() == true) {
				if (pOverwrite == false) {
					final String message = FileMessages.getInstance()
							.getMessage(
									"fr.ralrario.sispea.util.file.cannot.rewrite.folder",
									pTarget.getName());
					BasicFile.logger_.error(message);
					throw new BasicFileException(message);
				}
			}

			final File[] filesSource = pSource.listFiles();
			if (filesSource != null) {
				for (final File aFilesSource : filesSource) {
					// Files are copied with pCreateFolder true, so target folders appear only when
					// a file needs them. An empty source directory produces nothing at the target.
					if (aFilesSource.isDirectory() == false) {
						BasicFile.copyFile(new File(pSource, aFilesSource.getName()),
								new File(pTarget, aFilesSource.getName()),
								pOverwrite, true);
					} else {
						BasicFile.copyDirectory(new File(pSource, aFilesSource.getName()), new File(pTarget, aFilesSource.getName()), pOverwrite);
					}
				}
			}

			if (BasicFile.logger_.isDebugEnabled()) {
				BasicFile.logger_.debug(FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.dir.content.copied",
						pSource.getAbsoluteFile(), pTarget.getAbsoluteFile()));
			}

		} catch (final BasicFileException e) {
			final String msg = FileMessages.getInstance().getMessage(
					"fr.ralrario.sispea.util.file.dir.copy.error",
					pSource.getAbsoluteFile(), pTarget.getAbsoluteFile());
			BasicFile.logger_.error(msg);

			throw new BasicFileException(msg, e);
		}
	}

	/**
	 * Permet de faire une copie récursive d'un répertoire.
	 * 
	 * @param pSource
	 *            le chemin du répertoire à copier.
	 * @param pTarget
	 *            le chemin du répertoire cible.
	 * @param pOverwrite
	 *            si true, alors le répertoire cible peut être écrasé
	 * @throws BasicFileException
	 *             si une erreur système a eu lieu.
	 */
	public static void copyDirectory(final String pSource, final String pTarget, final boolean pOverwrite) throws BasicFileException {
		BasicFile.copyDirectory(new File(pSource), new File(pTarget), pOverwrite);
	}

	/**
	 * Permet de faire une copie récursive d'un répertoire.
	 * 
	 * @param pSource
	 *            le chemin du répertoire à copier.
	 * @param pTarget
	 *            le chemin du répertoire cible.
	 * @throws BasicFileException
	 *             si une erreur système a eu lieu.
	 */
	public static void copyDirectory(final String pSource, final String pTarget) throws BasicFileException {
		BasicFile.copyDirectory(pSource, pTarget, true);
	}

	/**
	 * Permet de déplacer (ou renommer) d'un répertoire source en recursif dans le répertoire cible.
	 * 
	 * @param pSource
	 *            le chemin du répertoire à déplacer (source).
	 * @param pTarget
	 *            le nouveau nom de ce fichier.
	 * @param pOverwrite
	 *            si true, alors le fichier cible peut être écrasé
	 * @throws BasicFileException
	 *             si un des répertoires du chemin ou une erreur système a eu lieu.
	 */
	public static void moveDirectory(final File pSource, final File pTarget, final boolean pOverwrite) throws BasicFileException {

		try {

			// The source is deleted only after the whole copy has succeeded. A failure while
			// copying leaves the source intact and may leave a partial target.
			BasicFile.copyDirectory(pSource, pTarget, pOverwrite);
			BasicFile.delete(pSource);

			if (BasicFile.logger_.isDebugEnabled()) {
				BasicFile.logger_.debug(FileMessages.getInstance().getMessage(
					"fr.ralrario.sispea.util.file.dir.moved",
					pSource.getAbsoluteFile(), pTarget.getAbsoluteFile()));
			}

		} catch (final BasicFileException e) {
			final String msg = FileMessages.getInstance().getMessage(
					"fr.ralrario.sispea.util.file.dir.move.error",
					pSource.getAbsoluteFile(), pTarget.getAbsoluteFile());
			BasicFile.logger_.error(msg);

			throw new BasicFileException(msg, e);
		}

	}

	/**
	 * Permet de déplacer (ou renommer) d'un répertoire source en recursif dans le répertoire cible.
	 * 
	 * @param pSource
	 *            le chemin du répertoire à déplacer (source).
	 * @param pTarget
	 *            le nouveau nom de ce fichier.
	 * @param pOverwrite
	 *            si true, alors le fichier cible peut être écrasé
	 * @throws BasicFileException
	 *             si un des répertoires du chemin ou une erreur système a eu lieu.
	 */
	public static void moveDirectory(final String pSource, final String pTarget, final boolean pOverwrite) throws BasicFileException {

		BasicFile.moveDirectory(new File(pSource), new File(pTarget), pOverwrite);
	}

	/**
	 * Permet de déplacer (ou renommer) d'un répertoire source en recursif dans le répertoire cible.
	 * 
	 * @param pSource
	 *            le chemin du répertoire à déplacer (source).
	 * @param pTarget
	 *            le nouveau nom de ce fichier.
	 * @throws BasicFileException
	 *             si un des répertoires du chemin ou une erreur système a eu lieu.
	 */
	public static void moveDirectory(final String pSource, final String pTarget) throws BasicFileException {

		BasicFile.moveDirectory(pSource, pTarget, true);
	}

	/**
	 * Permet de déterminer la taille en octets d'un répertoire
	 * 
	 * @param pDirectory
	 *            le répertoire
	 * @return la taille du repertoire
	 * @throws BasicFileException
	 *             si le répertoire n'existe pas ou si une erreur système a eu lieu
	 */
	public static long getDirectorySize(final File pDirectory) throws BasicFileException {
		long directorySize = 0;

		try {
			// A plain file is refused as well as a missing path.
			if (pDirectory.exists() == false || pDirectory.isDirectory() == false) {
				final String msg = FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.size.dir.does.not.exist",
						pDirectory.getAbsoluteFile());
				BasicFile.logger_.error(msg);
				throw new BasicFileException(msg);
			}
			final File[] files = pDirectory.listFiles();
			if (files == null) {
				final String msg = FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.size.error",
						pDirectory.getAbsoluteFile());
				BasicFile.logger_.error(msg);
				throw new BasicFileException(msg);
			}
			// Sums plain-file lengths and recurses into every entry that is not a plain file.
			for (final File file : files) {
				if (file.isFile() == true) {
					directorySize += file.length();
				} else {
					directorySize += BasicFile.getDirectorySize(file);
				}
			}
		} catch (final BasicFileException e) {
			final String msg = FileMessages.getInstance().getMessage(
					"fr.ralrario.sispea.util.file.size.error",
					pDirectory.getAbsoluteFile());
			BasicFile.logger_.error(msg);

			throw new BasicFileException(msg, e);
		}

		return directorySize;
	}

	/**
	 * Permet de déterminer la taille en Ko d'un répertoire
	 * 
	 * @param pDirectory
	 *            le répertoire
	 * @return la taille du repertoire
	 * @throws BasicFileException
	 *             si le répertoire n'existe pas ou si une erreur système a eu lieu
	 */
	public static long getDirectorySizeInKo(final File pDirectory) throws BasicFileException {
		// E.g. 1500 bytes gives 1500 / 1024 = 1.46, rounded up to 2; 1024 bytes gives 1 and 0
		// gives 0. Dividing by the double constant avoids integer division.
		final double directorySize = BasicFile.getDirectorySize(pDirectory);
		// On divise par la quantité d'octets nécessaire pour faire des Ko
		final Double doubleValue = Math.ceil(directorySize / BYTES_IN_KILOBYTE_DOUBLE);
		return doubleValue.longValue();
	}

	/**
	 * Permet de lire le contenu d'un fichier
	 * 
	 * @param pSourceFile
	 *            le fichier à lire
	 * @return une chaine de caracteres contenant le contenu du fichier
	 * @throws BasicFileException
	 *             si une erreur système a eu lieu
	 */
	public static String read(final File pSourceFile) throws BasicFileException {

		try {
			// Missing, unreadable or non-regular files are refused before anything is opened.
			if (pSourceFile.exists() == false || pSourceFile.canRead() == false || pSourceFile.isFile() == false) {
				final String msg = FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.not.exist",
						pSourceFile.getAbsoluteFile());
				BasicFile.logger_.error(msg);
				throw new BasicFileException(msg);
			}

			FileReader fileReader = null;
			BufferedReader bufferedReader = null;

			final StringWriter stringWriter = new StringWriter();
			try {
				// FileReader decodes with the platform default charset.
				fileReader = new FileReader(pSourceFile);
				bufferedReader = new BufferedReader(fileReader);

				final char[] buf = new char[BasicFile.BUFFER];
				int len = bufferedReader.read(buf, 0, BasicFile.BUFFER);
				while (len != -1) {
					stringWriter.write(buf, 0, len);
					len = bufferedReader.read(buf, 0, BasicFile.BUFFER);
				}
			} catch (final IOException e) {
				final String msg = FileMessages.getInstance().getMessage(
						"fr.ralrario.sispea.util.file.reading.io.error");
				BasicFile.logger_.error(msg, e);

				throw new BasicFileException(msg, e);
			} finally {

				try {
					fileReader.close();
				} catch (final IOException e) {
					final String msg = FileMessages.getInstance().getMessage(
							"fr.ralrario.sispea.util.file.copy.io.close.error");
					BasicFile.logger_.error(msg, e);
				}
				try {
					bufferedReader.close();
				} catch (final IOException e) {
					final String msg = FileMessages.getInstance().getMessage(
							"fr.ralrario.sispea.util.file.copy.io.close.error");
					BasicFile.logger_.error(msg, e);
				}
				try {
					stringWriter.close();
				} catch (final IOException e) {
					final String msg = FileMessages.getInstance().getMessage(
							"fr.ralrario.sispea.util.file.copy.io.close.error");
					BasicFile.logger_.error(msg, e);
				}

			}

			// An empty file gives the empty string.
			return stringWriter.toString();
		} catch (final BasicFileException e) {
			final String msg = FileMessages.getInstance().getMessage(
					"fr.ralrario.sispea.util.file.reading.error",
					pSourceFile.getAbsoluteFile());
			BasicFile.logger_.error(msg);

			throw new BasicFileException(msg, e);
		}

	}

	/**
	 * Permet d'ecrire une chaine de caracteres dans un fichier existant
	 * 
	 * @param pTargetFile
	 *            le fichier à écrire
	 * @param pContent
	 *            le contenu à écrire dans le fichier
	 * @throws BasicFileException
	 *             si une erreur système a eu lieu
	 */
	public static void write(final File pTargetFile, final String pContent) throws BasicFileException {
		try {
			// Only rewrites an existing regular file; it never creates one.
			if (!pTargetFile.exists() || !pTargetFile.canRead() || !pTargetFile.isFile()) {
				final String msg = FileMessages.getInstance().getMessage("fr.ralrario.sispea.util.file.not.exist", pTargetFile.getAbsoluteFile());
				BasicFile.logger_.error(msg);
				throw new BasicFileException(msg);
			}

			FileWriter fileWriter = null;
			try {
				// FileWriter truncates the file and encodes with the platform default charset.
				fileWriter = new FileWriter(pTargetFile);
				fileWriter.write(pContent);
				fileWriter.flush();
			} catch (final IOException e) {
				final String msg = FileMessages.getInstance().getMessage("fr.ralrario.sispea.util.file.writing.io.error");
				BasicFile.logger_.error(msg, e);

				throw new BasicFileException(msg, e);
			} finally {
				try {
					if (fileWriter != null) {
						fileWriter.close();
					}
				} catch (final IOException e) {
					BasicFile.logger_.error(FileMessages.getInstance().getMessage("fr.ralrario.sispea.util.file.copy.io.close.error"), e);
				}
			}
		} catch (final BasicFileException e) {
			final String msg = FileMessages.getInstance().getMessage("fr.ralrario.sispea.util.file.writing.error",
					pTargetFile.getAbsoluteFile());
			BasicFile.logger_.error(msg);

			throw new BasicFileException(msg, e);
		}
	}

	/**
	 * Permet de supprimer un fichier
	 * 
	 * @param pFile
	 *            le fichier à supprimer.
	 * @throws BasicFileException
	 *             si une erreur système a eu lieu.
	 */
	private static void deleteFile(final File pFile) throws BasicFileException {
		// File.delete reports failure only by returning false, also for a non-empty directory, so
		// the result is turned into an exception here.
		final boolean fileDeleted = pFile.delete();
		if (fileDeleted == false) {
			final String message = FileMessages.getInstance().getMessage(
					"fr.ralrario.sispea.util.file.cannot.remove.file",
					pFile.getAbsoluteFile());
			BasicFile.logger_.error(message);
			throw new BasicFileException(message);
		}

		if (BasicFile.logger_.isDebugEnabled()) {
			BasicFile.logger_.debug(FileMessages.getInstance().getMessage(
					"fr.ralrario.sispea.util.file.deleted",
					pFile.getAbsoluteFile()));
			}
		}

	/**
	 * Permet de changer récursivement les droits sur un répertoire.
	 * 
	 * @param pRights
	 *            les droits au format de chmod, par exemple "755"
	 * @param pDirectory
	 *            le répertoire concerné
	 */
	public static void setRights(final String pRights, final File pDirectory) {

		try {
			// Arguments passés séparément, sans interprétation par un shell
			final String[] commande = {"chmod", "-R", String.valueOf(pRights), pDirectory.getAbsolutePath()};
			// exec does not wait for chmod to finish, so the rights may not be applied yet when
			// this returns. Only a failure to start the process is logged.
			Runtime.getRuntime().exec(commande);
		} catch (final IOException e) {
			BasicFile.logger_.warn(FileMessages.getInstance().getMessage("fr.ralrario.sispea.util.file.rightsSettingFailed"));
		}
	}

	/**
	 * Permet de liste les fichiers d'un répertoire.
	 * 
	 * @param pDirectory
	 *            le répertoire concerné. Par exemple "C:\\temp"
	 * @param pFilter
	 *            le filtre de fichiers utilisé pour la recherche.
	 * @param pRecursively
	 *            si true alors la recherche est réalisée dans chaque sous-répertoire également
	 * @return un tableau de fichier
	 */
	public static File[] listDirectory(final String pDirectory, final FileFilter pFilter, final boolean pRecursively) {

		final List<File> list = new ArrayList<File>();
		final File directory = new File(pDirectory);

		// A path that is not a directory yields an empty array.
		if (!directory.isDirectory()) {
			return list.toArray(new File[list.size()]);
		}

		// The filter also limits recursion: only subdirectories it accepts are descended into.
		final File[] childs = directory.listFiles(pFilter);
		list.addAll(Arrays.asList(childs));

		if (pRecursively) {
			// recursive call
			for (final File child : childs) {

				if (child.isDirectory()) {

					// on ajoute des noms vides pour les sous répertoires
					list.add(new File(""));
					list.addAll(Arrays.asList(BasicFile.listDirectory(child.getAbsolutePath(), pFilter, true)));
				}
			}
		}

		return list.toArray(new File[list.size()]);
	}
}
