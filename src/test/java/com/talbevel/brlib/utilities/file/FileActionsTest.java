/*
 * Runs file-handling jobs through RunCustomCode against a temp folder and checks what is left on
 * disk. Copy reports SUCCESS or FAILURE in CC_COPY_STATUS. The delete jobs run one after another
 * on the same folder, and only c.txt must survive them all. The backup swap leaves each X.backup's
 * content in X and the old X as X.orig, in subfolders too.
 */
package com.talbevel.brlib.utilities.file;

import static com.talbevel.brlib.utilities.file.Sample.lines;
import static com.talbevel.brlib.utilities.file.Sample.list;
import static com.talbevel.brlib.utilities.file.Sample.vars;
import static host.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.RunCustomCode;

/** Copy, extract, delete or chmod files; take the parent path. */
class FileActionsTest
{
	@TempDir
	File dir;

	@Test
	void copiesAFileOrExtractsAZipEntry() throws Exception
	{
		File src = write(new File(dir, "src.txt"), "hello");
		File dest = new File(dir, "dest.txt");
		assertEquals("SUCCESS", RunCustomCode.run(vars("CC_SRC_FILE", src, "CC_DEST_FILE", dest), CopyFile.class.getName()).get("CC_COPY_STATUS"));
		assertEquals(list("hello"), lines(dest));
		// A source that does not exist reports FAILURE in the same variable.
		assertEquals("FAILURE", RunCustomCode.run(vars("CC_SRC_FILE", new File(dir, "none"), "CC_DEST_FILE", dest), CopyFile.class.getName()).get("CC_COPY_STATUS"));
		File zip = new File(dir, "a.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The entry sits under dir/ in the archive, and CC_SOURCE_FILE names it by that full entry
		// path.
		out.putNextEntry(new ZipEntry("dir/a.txt"));
		out.write("zipped\n".getBytes("UTF-8"));
		out.close();
		RunCustomCode.run(vars("CC_ZIP_FILE", zip, "CC_SOURCE_FILE", "dir/a.txt", "CC_DEST_FILE", dest), ExtractFileFromZip.class.getName());
		assertEquals(list("zipped"), lines(dest));
	}

	@Test
	void deletesNamedFilesFilesByExtensionFoldersAndEmptyFolders() throws Exception
	{
		write(new File(dir, "a.log"), "");
		write(new File(dir, "sub/b.LOG"), "");
		write(new File(dir, "c.txt"), "");
		write(new File(dir, "d.txt"), "");
		write(new File(dir, "e.txt"), "");
		write(new File(dir, "f.txt"), "");
		write(new File(dir, "folder/g.txt"), "");
		new File(dir, "empty/inner").mkdirs();
		// The list file sits beside the temp folder, not in it, so it stays out of the final
		// listing and is deleted by hand afterwards; its lines are d.txt, a blank line and sub.
		File list = write(new File(dir.getParentFile(), dir.getName() + ".list"), "d.txt", "", "sub");
		// Between them, the five jobs below are expected to remove everything but c.txt.
		RunCustomCode.run(vars("CC_FOLDER_PATH", dir, "CC_EXTN_NAME", ".log"), DeleteExtFiles.class.getName());
		// Here CC_TEXT_FILE is a file name under CC_ROOT_DIR, while the next job gets the path of
		// a list file in the same variable.
		RunCustomCode.run(vars("CC_ROOT_DIR", dir, "CC_TEXT_FILE", "e.txt"), DeleteFiles.class.getName());
		RunCustomCode.run(vars("CC_ROOT_DIR", dir, "CC_TEXT_FILE", list), DeleteFilesInList.class.getName());
		// Pointed at empty, which holds only the empty folder inner; empty itself is gone by the
		// final listing.
		RunCustomCode.run(vars("CC_ROOT_DIR", new File(dir, "empty")), DeleteEmptyDirs.class.getName());
		// DELETE_FILES_FOLDERS takes full paths joined by a semicolon: a file and a folder that is
		// not empty.
		RunCustomCode.run(vars("DELETE_FILES_FOLDERS", new File(dir, "f.txt") + ";" + new File(dir, "folder")), FolderHandler.class.getName());
		list.delete();
		String[] left = dir.list();
		Arrays.sort(left);
		assertEquals(Arrays.asList("c.txt"), Arrays.asList(left));
	}

	@Test
	void aBlankLineInTheListDeletesNothingAtUninstall() throws Exception
	{
		write(new File(dir, "c.txt"), "");
		write(new File(dir, "d.txt"), "");
		File list = write(new File(dir.getParentFile(), dir.getName() + ".list"), "d.txt", "");
		// The uninstall: prefix selects the job's uninstall run; d.txt is removed and c.txt kept,
		// so the blank line deletes nothing.
		RunCustomCode.run(vars("CC_ROOT_DIR", dir, "CC_TEXT_FILE", list), "uninstall:" + DeleteFilesInList.class.getName());
		list.delete();
		assertEquals(Arrays.asList("c.txt"), Arrays.asList(dir.list()));
	}

	@Test
	void swapsFilesWithTheirBackupCopies() throws Exception
	{
		write(new File(dir, "a.conf"), "new");
		write(new File(dir, "a.conf.backup"), "old");
		write(new File(dir, "x.orig"), "stale");
		// Afterwards a.conf holds the backup's content, the old a.conf is kept as a.conf.orig, and
		// x.orig, a leftover with the target extension and no backup, is gone.
		RunCustomCode.run(vars("CC_FOLDER_PATH", dir, "CC_EXTN_NAME", ".orig"), ChangeFileExtension.class.getName());
		String[] left = dir.list();
		Arrays.sort(left);
		assertEquals(Arrays.asList("a.conf", "a.conf.orig"), Arrays.asList(left));
		assertEquals(list("old"), lines(new File(dir, "a.conf")));
		assertEquals(list("new"), lines(new File(dir, "a.conf.orig")));
	}

	@Test
	void swapsBackupCopiesInASubfolder() throws Exception
	{
		write(new File(dir, "sub/a.conf"), "new");
		write(new File(dir, "sub/a.conf.backup"), "old");
		// The backup is found in sub, below CC_FOLDER_PATH.
		RunCustomCode.run(vars("CC_FOLDER_PATH", dir, "CC_EXTN_NAME", ".orig"), ChangeFileExtension.class.getName());
		assertEquals(list("old"), lines(new File(dir, "sub/a.conf")));
		assertEquals(list("new"), lines(new File(dir, "sub/a.conf.orig")));
	}

	@Test
	void changesTheModeAndTakesTheParentPath() throws Exception
	{
		File f = write(new File(dir, "run.sh"), "true");
		RunCustomCode.run(vars("CC_FILE_NAME", f, "CC_FILE_MODE", "750"), ChangeFileModeUnix.class.getName());
		// Mode 750, read as octal, gives rwx for the owner, r-x for the group and nothing for
		// others.
		assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
		// The path is trimmed of its surrounding spaces before its parent is taken, so /opt/app
		// gives /opt.
		assertEquals("/opt", RunCustomCode.run(vars("FULL_PATH", " /opt/app "), GetParentPath.class.getName()).get("PARENT_PATH"));
	}
}
