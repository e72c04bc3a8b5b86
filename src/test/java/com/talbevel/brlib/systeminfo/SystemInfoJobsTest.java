/*
 * Covers several system-information actions: disk space accounting for programs that share a
 * volume, host name and address variables, the OS patch check, the library path variable for each
 * OS, and the two product version files. Actions run through RunCustomCode on a variable map. The
 * disk space test reuses its map between runs, so the volume list built by the first run is still
 * there for the second.
 */
package com.talbevel.brlib.systeminfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;

/** Disk space across programs, host facts, OS facts and the patch check, the product version files. */
class SystemInfoJobsTest
{
	@Test
	void diskSpaceIsReservedPerVolumeAcrossPrograms(@TempDir File dir) throws Exception
	{
		Map<String, Object> vars = new HashMap<String, Object>();
		// This folder does not exist yet. The volume recorded is the TempDir itself, so the check
		// works from the nearest existing ancestor.
		vars.put("CHECK_DISK_SPACE_FOLDER_LOC", new File(dir, "none/a/b").getPath());
		vars.put("CHECK_MIN_DISK_SPACE", "1024");
		vars.put("CHECK_MIN_DISK_SPACE_APP_NAME", "WA");
		vars = RunCustomCode.run(vars, InitializeCheckDiskSpace.class.getName(), CheckDiskSpace.class.getName());
		assertEquals("true", vars.get("CHECK_DISK_SPACE_SUCCESS"));
		DiskSpaceVolume volume = (DiskSpaceVolume) ((List<?>) vars.get("VOLUME_ARRAY_LIST")).get(0);
		// The first DiskSpaceVolume records the volume, the program name and the amount that
		// program asked for.
		assertEquals(Arrays.asList(dir.getPath(), "WA", 1024L), Arrays.asList(volume.sVolumeName, volume.sAppName, volume.lAmountSpaceRequired));
		// A second program on the same volume asks for twice what is free.
		vars.put("CHECK_MIN_DISK_SPACE", Long.toString(2 * Long.parseLong((String) vars.get("TOTAL_EXISTING_DISK_SPACE"))));
		vars.put("CHECK_MIN_DISK_SPACE_APP_NAME", "PS");
		vars = RunCustomCode.run(vars, CheckDiskSpace.class.getName());
		assertEquals("true", vars.get("NOT_ENOUGH_DISK_SPACE"));
		assertEquals("false", vars.get("CHECK_DISK_SPACE_SUCCESS"));
	}

	@Test
	void hostFactsArePublished() throws Exception
	{
		Map<String, Object> vars = RunCustomCode.run(new HashMap<String, Object>(), HostInfo.class.getName());
		String name = InetAddress.getLocalHost().getHostName();
		assertEquals(name, vars.get("CANONICAL_HOST_NAME"));
		// LOCAL_HOST is the host name up to its first dot.
		assertEquals(name.split("\\.")[0], vars.get("LOCAL_HOST"));
		assertEquals(InetAddress.getLocalHost().getHostAddress(), vars.get("IP"));
	}

	@Test
	void patchCheckFailsOffSolaris() throws Exception
	{
		Map<String, Object> vars = RunCustomCode.run(Collections.<String, Object>singletonMap("CC_SOL10_REQ_PATCH", "112233-05"),
			OperatingSystemPatchChecker.class.getName());
		// The result is a Boolean object, not a string like the flags the other actions set.
		assertEquals(Boolean.FALSE, vars.get("CC_PATCH_CHECK_PASSED"));
	}

	@Test
	void libraryPathVariableFollowsTheOS()
	{
		String os = System.getProperty("os.name");
		try
		{
			System.setProperty("os.name", "Windows 10");
			assertEquals("PATH", SystemInfo.getENV());
			System.setProperty("os.name", "Linux");
			assertEquals("LD_LIBRARY_PATH", SystemInfo.getENV());
		}
		finally
		{
			// os.name is JVM-wide, so the original value is restored even when an assertion fails.
			System.setProperty("os.name", os);
		}
	}

	/** Runs both version-file writers for web agent version v installed in dir; gives the folder of the files. */
	private static File versionFiles(File dir, String v) throws Exception
	{
		// The version string is the only input that changes between the two tests; the install
		// path decides where install_config_info is created.
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("PRODUCT_VERSION_NUMBER", v);
		vars.put("INSTALL_PATH", dir.getPath());
		vars.put("PURE_PRODUCT_NAME", "X Web Agent");
		vars.put("PRODUCT_SHORT_NAME", "wa");
		RunCustomCode.run(vars, UpdateProductInfo.class.getName(), UpdateCAProductInfo.class.getName());
		return new File(dir, "install_config_info");
	}

	@Test
	void versionFilesAreWritten(@TempDir File dir) throws Exception
	{
		File config = versionFiles(dir, "12.52.1.300");
		assertEquals(Arrays.asList("Product Name=X Web Agent", "FullVersion=12.52.1.300", "Version=12QMR1", "Update=0",
			"Build Number=300", "Location=" + dir.getPath()), Files.readAllLines(new File(config, "nete-wa-version.info").toPath()));
		assertEquals(Arrays.asList("Version=12.52", "Update=1", "Build Number=300"),
			Files.readAllLines(new File(config, "ca-wa-version.info").toPath()).subList(2, 5));
	}

	@Test
	void aMinorVersionOf00IsWrittenAs0(@TempDir File dir) throws Exception
	{
		File config = versionFiles(dir, "12.00.0.100");
		// The third line holds Version in both files, and the minor part 00 of 12.00 is written as
		// 0 in each.
		assertEquals("Version=12.0", Files.readAllLines(new File(config, "nete-wa-version.info").toPath()).get(2));
		assertEquals("Version=12.0", Files.readAllLines(new File(config, "ca-wa-version.info").toPath()).get(2));
	}
}
