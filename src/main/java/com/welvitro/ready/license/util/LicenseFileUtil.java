/*
 * Installs license key files from a chosen zip or single key file into the user's home directory.
 * validateAndInstallLicensesFromFile extracts the keys into a fresh temp directory, laid out as
 * module root directory plus module file name. It may then prune files the user declines or trial
 * keys made redundant by an existing valid license, runs every validator over what is left, and
 * copies the remaining tree to the home directory. Each stage walks directories recursively and
 * resolves a module from each file name. downloadLicenseFileFromServer saves an HTTP response as a
 * temp .zip file, so that file takes the zip branch if it is later installed.
 */
package com.welvitro.ready.license.util;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.LicenseState;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class LicenseFileUtil {

	public static List<LicensedModule> validateAndInstallLicensesFromFile(File selectedFile,
																		  Set<LicenseInstallationValidator> validators,
																		  LicensedModule... expectedLicensedModules) throws IOException, InvalidLicenseException {

		// Extract the keys from the zip to the temp directory
		File tempDir = extractToTempDirectory(selectedFile, validators);

		// Pruning is done only when the caller names expected modules, and it runs before
		// validation so that deleted files are never validated.
		if (expectedLicensedModules.length > 0) {
			reportMissingLicenses(tempDir, Arrays.asList(expectedLicensedModules), selectedFile.getName());
		}

		// Any validator exception propagates from here before copyLicenseFilesToHome runs, so a
		// failing key leaves the home directory untouched.
		validateFilesInDirectory(tempDir, validators, selectedFile.getName());

		// Install the license from the temp directory to the home directory
		return copyLicenseFilesToHome(tempDir, true);
	}

	private static void validateFilesInDirectory(File tempDir,
												 Set<LicenseInstallationValidator> validators,
												 String selectedFileName) throws InvalidLicenseException {
		// Recurses through the extracted tree; every regular file is read and checked, and the
		// first InvalidLicenseException ends the walk.
		for (File file : tempDir.listFiles()) {
			if (file.isDirectory()) {
				// Validate files recursively
				validateFilesInDirectory(file, validators, selectedFileName);
			} else {
				validateLicenseFile(file, validators, selectedFileName);
			}
		}
	}

	private static void reportMissingLicenses(File tempDir, List<LicensedModule> areasToCheckLicenseFor, String fileName) throws IOException, InvalidLicenseException {
		// This call may delete files from tempDir as a side effect. Its returned list also holds
		// modules whose files were deleted, so the error below is shown only for an expected
		// module with no file at all in the archive.
		List<LicensedModule> installedLicensedModules = installLicenseFilesFromDirectory(tempDir, areasToCheckLicenseFor, fileName);
		for (LicensedModule areaToCheckLicenseFor : areasToCheckLicenseFor) {
			if (!installedLicensedModules.contains(areaToCheckLicenseFor)) {
				UISupport
						.showErrorMessage(
								"License was skipped for "
										+ areaToCheckLicenseFor.name()
										+ ", or no license was found for it in the selected file.");
			}
		}

	}

	/**
	 * For each file, the module comes from the file name. A redundant trial is deleted. A file for
	 * a module outside areasToInstallTo is deleted only if the user declines the confirm dialog.
	 * The module is added to the result in every case.
	 */
	private static List<LicensedModule> installLicenseFilesFromDirectory(File tempDir, List<LicensedModule> areasToInstallTo, String fileName) throws IOException,
			InvalidLicenseException {
		List<LicensedModule> installedLicensedModules = new ArrayList<>();

		for (File file : tempDir.listFiles()) {
			if (file.isDirectory()) {
				// Process subdirectories recursively
				installedLicensedModules.addAll(installLicenseFilesFromDirectory(file, areasToInstallTo, fileName));
			} else {
				LicensedModule licensedModule = LicensedModule.getLicensedModuleForLicenseFile(file.getName());

				// Skip the trial license if the user already has a valid license installed.
				if (isTrialRedundant(licensedModule, file, fileName)) {
					skipTrialLicense(areasToInstallTo, file, licensedModule);
				} else if (!areasToInstallTo.contains(licensedModule) && !UISupport.confirm("Selected file contains license for " + licensedModule.name() + " also, do you want to install it", "Found license other than selected ones")) {
					file.delete();
				}
				installedLicensedModules.add(licensedModule);
			}
		}
		return installedLicensedModules;
	}

	private static void skipTrialLicense(List<LicensedModule> areasToInstallTo, File file, LicensedModule licensedModule) {

		// The info message appears only for requested modules, but a redundant trial file is
		// deleted either way.
		if (areasToInstallTo.contains(licensedModule)) {
			UISupport.showInfoMessage("A valid license already exists for " + licensedModule.name() + ", hence trial license will be skipped.", "License will be skipped");
		}
		file.delete();
	}

	/**
	 * We don't want to have a useless trial license if the user already has a valid license installed.
	 *
	 * @throws InvalidLicenseException if the license could not be read
	 */
	private static boolean isTrialRedundant(LicensedModule licensedModule, File file, String fileName) throws InvalidLicenseException {
		// The file is parsed before the installed-license check, so an unreadable key throws here
		// even when no valid license exists.
		LicenseData licenseData = readLicense(file, fileName);
		boolean currentlyHasValidLicenseForLicensedModule = LicenseManagerServiceFactory.isValidLicensePresentForAtLeastOneModule(licensedModule);
		return licenseData.isTrial() && currentlyHasValidLicenseForLicensedModule;
	}

	/**
	 * The UUID name gives each installation its own directory, so concurrent or repeated runs do
	 * not mix files.
	 */
	private static File extractToTempDirectory(File selectedFile, Set<LicenseInstallationValidator> validators) throws IOException, InvalidLicenseException {
		// Create a uniquely named directory in the system temp directory
		File tempDir = new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID().toString());
		tempDir.mkdir();

		// Extract the license keys into the directory
		String targetDir = tempDir.getAbsolutePath();
		String fileName = selectedFile.getName();
		// A name without a .zip suffix is treated as one key file. Its name must still resolve to
		// a module, or getLicenseTargetPath throws InvalidLicenseException.
		if (fileName.endsWith(".zip")) {
			extractKeyFiles(selectedFile, targetDir);
		} else {
			String licenseFilePath = getLicenseTargetPath(fileName, targetDir);
			FileUtils.copyFile(selectedFile, new File(licenseFilePath));
		}

		return tempDir;
	}

	/**
	 * Only entries ending in .key are written. Each goes to the path chosen by its module, so
	 * folder names inside the zip are ignored, and two entries for the same module write to the
	 * same file, the later one last.
	 */
	private static void extractKeyFiles(File selectedFile, String targetDir) throws IOException, InvalidLicenseException {
		BufferedOutputStream bufferedOutputStream = null;

		// Buffer for zip entry
		byte zipEntryBuffer[] = null;
		int zipEntryBufferSize = 1024;

		FileInputStream fis = new FileInputStream(selectedFile);
		ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fis));
		ZipEntry zipEntry;

		while ((zipEntry = zipInputStream.getNextEntry()) != null) {
			String zipEntryName = zipEntry.getName();

			if (!zipEntryName.endsWith(".key")) {
				continue;
			}

			// Prepare buffer for current file entry
			zipEntryBuffer = new byte[zipEntryBufferSize];

			// Get the output file path
			String licenseFilePath = getLicenseTargetPath(zipEntryName, targetDir);

			// Setup output stream
			File licenseFile = new File(licenseFilePath);
			FileOutputStream fos = new FileOutputStream(licenseFile);
			bufferedOutputStream = new BufferedOutputStream(fos, zipEntryBufferSize);

			// Read file from zip and write it to file
			int len;
			// Reading from a ZipInputStream returns -1 at the end of the current entry, not of the
			// whole archive, so this loop copies exactly one entry.
			while ((len = zipInputStream.read(zipEntryBuffer, 0, zipEntryBufferSize)) != -1) {
				bufferedOutputStream.write(zipEntryBuffer, 0, len);
			}

			// Close buffered output stream
			bufferedOutputStream.flush();
			bufferedOutputStream.close();
		}

		// Close zip input stream
		zipInputStream.close();
	}

	/**
	 * With a null or empty validator set the file is not even parsed. Otherwise it is read once
	 * and the same LicenseData goes to every validator.
	 */
	private static void validateLicenseFile(File licenseFile, Set<LicenseInstallationValidator> validators, String fileName) throws InvalidLicenseException {
		if (validators == null || validators.isEmpty()) {
			return;
		}

		LicenseData licenseData = readLicense(licenseFile, fileName);

		for (LicenseInstallationValidator licenseInstallationValidator : validators) {
			licenseInstallationValidator.validateLicense(licenseFile, licenseData);
		}
	}

	/**
	 * Reads the license from the specified file
	 *
	 * @param licenseFile the file to read the license from
	 * @return the license information
	 * @throws InvalidLicenseException if the license could not be read
	 */
	public static LicenseData readLicense(File licenseFile, String selectedFileName) throws InvalidLicenseException {
		try {
			// The module comes from the license file's own name. selectedFileName is used only in
			// the error message.
			LicensedModule licensedModule = getLicensedModuleFromFileName(selectedFileName, licenseFile.getName());

			// A new LicenseState is created for each read, so reading a file does not touch any
			// shared license state.
			SoapuiProtectionSupport protectionSupport = new SoapuiProtectionSupport(new LicenseState(), licensedModule, true);
			return protectionSupport.createLicenseDataForLicenseFile(licenseFile);
		} catch (IOException e) {
			throw new InvalidLicenseException("Could not read the license file.", e);
		}
	}

	private static LicensedModule getLicensedModuleFromFileName(String selectedFileName, String fileName) throws InvalidLicenseException {
		// The module name is the part before the first dot, or before the first dash when a dash
		// occurs after position 0. For example, abc-1.key gives abc-1 from the dot rule, then abc
		// from the dash rule, and abc.key gives abc.
		String licensedModuleName = fileName.indexOf(".") < 0 ? fileName : fileName.substring(0, fileName.indexOf("."));

		if (fileName.indexOf("-") > 0) {
			licensedModuleName = fileName.substring(0, fileName.indexOf("-"));
		}

		LicensedModule licensedModuleForName = LicensedModule.getLicensedModuleForName(licensedModuleName);
		if (licensedModuleForName == null) {
			String msg = "Could not read the license from file " + selectedFileName + ".\nThis is not a valid license file for one of the selected types. Please contact Support.";
			throw new InvalidLicenseException(msg);
		}
		return licensedModuleForName;
	}

	/**
	 * The entry name is passed as both arguments, so an unknown module's error message names the
	 * entry itself.
	 */
	private static String getLicenseTargetPath(String zipEntryName, String targetDir) throws InvalidLicenseException {
		LicensedModule licensedModule = getLicensedModuleFromFileName(zipEntryName, zipEntryName);

		String targetDirWithSep = targetDir + File.separator + licensedModule.getLicenseRootDir();
		File targetDirFile = new File(targetDirWithSep);
		// mkdir creates only one level, which works because targetDir was already created by
		// extractToTempDirectory.
		if (!targetDirFile.exists()) {
			targetDirFile.mkdir();
		}

		return targetDirWithSep + File.separator + licensedModule.getLicenseFileName();
	}

	/**
	 * rootDirectory is true only for the top call. Files directly in the temp root go straight to
	 * the home directory, and files in a subdirectory go under a folder of that subdirectory's
	 * name.
	 */
	private static List<LicensedModule> copyLicenseFilesToHome(File tempDir, boolean rootDirectory) throws IOException {

		String userHome = System.getProperty("user.home") + File.separator;

		List<LicensedModule> copiedLicensedModules = new ArrayList<>();
		for (File file : tempDir.listFiles()) {
			if (file.isDirectory()) {
				// Copy the files recursively
				copiedLicensedModules.addAll(copyLicenseFilesToHome(file, false));
			} else {
				// Only the immediate parent directory name is kept, so a file in root/a/b lands in
				// home/b/.
				String destinationPath = userHome + File.separator + (rootDirectory ? "" : (tempDir.getName() + File.separator)) + file.getName();
				// Remove old license
				new File(destinationPath.replaceAll(".key$", ".dat")).delete();
				// Copy the new license
				FileUtils.copyFile(file, new File(destinationPath));
				// The module is resolved from the file name again, independently of the path it
				// was copied to.
				LicensedModule licensedModuleForLicenseFile = LicensedModule.getLicensedModuleForLicenseFile(file.getName());
				copiedLicensedModules.add(licensedModuleForLicenseFile);
			}
		}

		return copiedLicensedModules;
	}

	/**
	 * Any non-200 status ends with an InvalidLicenseException. 410 gets its own message, and every
	 * other code gets a generic server-error message.
	 */
	public static File downloadLicenseFileFromServer(URL url) throws IOException, InvalidLicenseException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.connect();
		int responseCode = conn.getResponseCode();
		switch (responseCode) {
			case 200:
				// Obtain a temp file and write the content of the stream
				File file = File.createTempFile("ready-license", ".zip");
				try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
					IOUtils.copy(conn.getInputStream(), out);

					return file;
				}
			case 410:
				throw new InvalidLicenseException("A trial has already been registered for the provided email address ");
			default:
				throw new InvalidLicenseException("Couldn't download a trial license due to an internal error on server. Please contact Ready! API support.");

		}
	}


}
