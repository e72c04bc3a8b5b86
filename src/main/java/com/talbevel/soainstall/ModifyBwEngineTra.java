package com.talbevel.soainstall;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.file.FileUtils;

import java.io.File;
import java.util.ArrayList;

/*
 * We assume following behaviour of the file (i.e. bwengine.tra) 
 * 1. any line of file is either treated as complete text for comparison or not to be considered for comparison(i.e. empty line)
 * 2. any line while comparison 1st trimmed of space 
 * 3. empty line is not considered for comparison 
 * 
 */

public class ModifyBwEngineTra {

	/**
	 * This default name is used only when setFileName is not called.
	 */
	private String FILENAME = "bwengine.tra";
	private String sLineSeparator = System.getProperty("line.separator");
	private String LINES_TO_INSERT = null;

	public void setFileName(String fIleLocation) {
		FILENAME = fIleLocation;
	}

	public void setLinesToInsert(String linesToInsert) {
		LINES_TO_INSERT = linesToInsert;
	}

	/*
	 * It assumes both of the array lists are of string type (where as
	 * linesToInsert contains the lines to compare) lines of the target array
	 * list is not null
	 */
	private boolean isSubArrayList(ArrayList<String> pattern,
			ArrayList<String> target) {
		// True when the pattern's non-blank lines appear in order in target as consecutive
		// non-blank lines, comparing trimmed text. Blank lines on either side are skipped. For
		// example, pattern ["a","b"] matches target ["x"," a ","","b"] starting at index 1. An
		// empty pattern or target gives false.
		boolean check = false;
		if (pattern.isEmpty() || target.isEmpty()
				|| target.size() < pattern.size())
			return check;

		int maxIndexOfTraverse = target.size() - 1;
		for (int i = 0; i <= maxIndexOfTraverse; i++) {
			int skipValue = 0;
			int j;
			for (j = 0; j < pattern.size() && i + skipValue < target.size(); ) {
				String targetLine = target.get(i + skipValue).toString();
				String patternLine = pattern.get(j).toString();
				String tTrimmed = targetLine.trim();
				String pTrimmed = patternLine.trim();

				if (tTrimmed.length() == 0) {
					skipValue++;
				} else if (pTrimmed.length() == 0) {
					j++;
				} else if (tTrimmed.equals(pTrimmed)) {
					skipValue++;
					j++;
				} else {
					break;
				}
			}
			if (j >= pattern.size()) {
				check = true;
				break;
			}
		}
		return check;
	}

	/*
	 * It assumes both of the array lists are of string type (where as
	 * linesToInsert contains the lines to compare) lines of the target array
	 * list is not null
	 */
	private boolean removeSubArrayList(ArrayList<String> pattern,
			ArrayList<String> target) {
		System.out.println("ModifyBwEngineTra.removeSubArrayList()");
		boolean check = false;
		// start is the first line tried and end the last matched non-blank line. The range
		// includes blank lines in between, but blank lines after the last match stay.
		int start = 0;
		int end = 0;
		if (pattern.isEmpty() || target.isEmpty()
				|| target.size() < pattern.size())
			return check;

		int maxIndexOfTraverse = target.size() - 1;
		for (int i = 0; i <= maxIndexOfTraverse; i++) {
			start = i;
			int skipValue = 0;
			int j;
			for (j = 0; j < pattern.size() && i + skipValue < target.size(); ) {
				String targetLine = target.get(i + skipValue).toString();
				String patternLine = pattern.get(j).toString();
				String tTrimmed = targetLine.trim();
				String pTrimmed = patternLine.trim();

				if (tTrimmed.length() == 0) {
					skipValue++;
				} else if (pTrimmed.length() == 0) {
					j++;
				} else if (tTrimmed.equals(pTrimmed)) {
					end = i + skipValue;
					skipValue++;
					j++;
				} else {
					break;
				}
			}
			if (j >= pattern.size()) {
				check = true;
				break;
			}
		}
		// removing the lines
		if (check && end < target.size()) {
			for (int i = start; i <= end; i++) {
				try {
					// Removing at start each time works because the list shifts left; end - start
					// + 1 lines are removed.
					target.remove(start);
				} catch (IndexOutOfBoundsException ex) {
					check = false;
					ex.printStackTrace();
				}
			}
			return check;
		}
		System.out.println("End of ModifyBwEngineTra.removeSubArrayList()");
		return check;
	}

	public int configure() {
		System.out.println("ModifyBwEngineTra.configure()");
		File cofigFile = new File(FILENAME);

		if (!cofigFile.exists()) {
			InstallExceptionHandler ax = new InstallExceptionHandler();

			ax.displayAndLogMessage(
					"3460",
					"Unable to process configuration.  File {0} doesn't exist.  Please make sure the configuration path is valid.",
					new Object[] { cofigFile.toString() });
			return 0;
		}

		if (LINES_TO_INSERT == null || LINES_TO_INSERT.length() == 0) {
			return 0;
		}
		ArrayList<String> linesToInsert = new ArrayList<String>();
		// The split uses the platform separator, so text built with another line ending stays a
		// single line. Trailing empty entries are dropped by split.
		String[] s = LINES_TO_INSERT.split(sLineSeparator);
		for (String x : s) {
			linesToInsert.add(x);
		}

		if (linesToInsert.size() == 0)
			return 0;
		ArrayList<String> configFileLines = FileUtils
				.loadFileIntoArrayList(cofigFile);
		// we do nothing if all of the linesToInsert are present
		if (!isSubArrayList(linesToInsert, configFileLines)) {
			for (int i = 0; i < linesToInsert.size(); i++) {
				configFileLines.add(linesToInsert.get(i));
			}
			FileUtils.writeArrayListToFile(configFileLines, new File(FILENAME));
		}

		System.out.println("End of ModifyBwEngineTra.configure()");
		// Also returns 1 when nothing was written because the lines were already there.
		return 1;
	}

	public int unconfigure() {
		System.out.println("ModifyBwEngineTra.unconfigure()");
		File unconfigureFile = new File(FILENAME);

		if (!unconfigureFile.exists()) {
			InstallExceptionHandler ax = new InstallExceptionHandler();

			ax.displayAndLogMessage(
					"3460",
					"Unable to process configuration.  File {0} doesn't exist.  Please make sure the configuration path is valid.",
					new Object[] { unconfigureFile.toString() });
			return 0;
		}

		if (LINES_TO_INSERT == null || LINES_TO_INSERT.length() == 0) {
			return 0;
		}
		ArrayList<String> linesToInsert = new ArrayList<String>();
		String[] s = LINES_TO_INSERT.split(sLineSeparator);
		for (String x : s) {
			linesToInsert.add(x);
		}

		if (linesToInsert.size() == 0)
			return 1;

		ArrayList<String> unconfigureFileLines = FileUtils
				.loadFileIntoArrayList(unconfigureFile);
		if (unconfigureFileLines.size() == 0) {
			return 0;
		}
		if (removeSubArrayList(linesToInsert, unconfigureFileLines)) {
			FileUtils.writeArrayListToFile(unconfigureFileLines, new File(
					FILENAME));
		}

		System.out.println("End of ModifyBwEngineTra.unconfigure()");
		return 1;
	}
}
