package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.customcode.ExecuteCommand;
import com.talbevel.brlib.utilities.InstallerConstants;
import com.talbevel.brlib.utilities.ObjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Edits the StartServletExec script in place. Each list entry picks its target line by prefix:
 * PORT sets the PORT line, -addl sets the options after $SEOPTS, entries starting with
 * ServletExecConfigPath are skipped, and anything else is merged into the CLASSPATH line.
 */
public class ModifyServletExecStartScript
{
	/**
	 * Constants
	 */
	public static final String FILENAME = "StartServletExec";
	public static final String CONFIG_PATH_FLAG = "ServletExecConfigPath";
	/**
	 * Taken from the running JVM, so CLASSPATH is split with the separator of the installing
	 * machine.
	 */
	private static final String PATH_SEPARATOR = System.getProperty("path.separator");
	private static final String ADD = "add";
	private static final String REMOVE = "remove";

	
	/**
	 * @param ArrayList containing strings which will be inserted in to the file
	 * @param String containing the directory of the start script
	 */
	public static int configure(ArrayList<String> al, String dataDirLocation) 
	{
		// If nothing to be configured then do nothing
		if (al.isEmpty())
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("There's nothing to add to file:" + FILENAME);
			return 0;	// success
		}
		File file = new File(dataDirLocation + File.separator + FILENAME);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be added to " + file);
		for (int i=0; i<al.size(); i++)
		{
			if (!al.get(i).toString().startsWith(CONFIG_PATH_FLAG))
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    " + al.get(i).toString());
		}
		// Backup the originating file
		try
		{
			// A failed backup is only logged, and the edit still goes ahead.
			FileUtils.backupFile(file);
		}
		catch (Exception e)
		{
			System.out.println("Caught Exception.");
			Object args[] = {file};
			String message = "Unable to create a backup of file " + args[0] + ".";
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", message, args);
			e.printStackTrace();
		}
					
		// Prepare the input file
		ArrayList newAl = new ArrayList();
		try
		{
			// modifyAL throws before delete is reached when a required line is missing, so the
			// script on disk stays unchanged in that case.
			newAl = modifyAL(al, file, "add");
			// The original is deleted before the new content is written; if the write fails, only
			// the copy from backupFile is left.
			file.delete();
			FileUtils.writeArrayListToFile(newAl, new File(dataDirLocation + File.separator + FILENAME));
		}	// modifyAL
		catch (Exception e)
		{
			e.printStackTrace();
			String message = "Unable to configure ServletExec Advanced Server.\n" + "See install log for more details.";
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3452",message);
		}
		// make the file have executable mode
		String command = "chmod +x "+dataDirLocation + File.separator + FILENAME;
		try 
		{
			new ExecuteCommand(command);
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Successfully ran " + command);
		} 
		catch (Exception e)
		{
			String ex = "Caught Exception.  ExecuteCommand\nError executing: " + command;
			System.out.println(ex);
			Object args[] = {dataDirLocation + File.separator + FILENAME};
			String message = "File " + args[0] + " cannot be changed to have executable mode.";
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5455", message, args);	
		}
		// Always 0, whatever failed; failures reach only the log.
		return 0;
	}	// configure

	/**
	 * Loop to search thru am arraylist and insert, or delete, the strings
	 * @param ArrayList containing strings which will be inserted in to the file
	 * @param file containing the contents to search or update
	 */
	private static ArrayList modifyAL(ArrayList al, File file, String mode)
	throws Exception
	{
		// mode is ADD or REMOVE. Any other value leaves the PORT and $SEOPTS lines as they are and
		// only rejoins CLASSPATH.
		ArrayList currList = FileUtils.loadFileIntoArrayList(file);

		for (int i=0; i<al.size(); i++)
		{
			Object element = al.get(i);
			if (element.toString().startsWith("PORT"))
			{
				int indexNum = ObjectUtils.getStringLocationBeginWith("PORT", currList, 0);
				if (indexNum < 0)
				{
					Object args[] = {"PORT", file.toString()};
					String message = "The PORT variable is not found in file: " + file.toString() + ".";
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5453", message,args);
					throw new Exception(message);
				}
				if (mode.equals(ADD))
				{
					currList.set(indexNum, element.toString());
				}	// add
				else if (mode.equals(REMOVE))
				{
					currList.set(indexNum, new String("PORT="));
				}	// remove
			}	// port
			else if (element.toString().startsWith("-addl"))
			{
				int indexNum = ObjectUtils.getStringLocationBeginWith("$SENAME", "$SEOPTS", currList, 0);
				if (indexNum < 0)
				{
					Object args[] = {"$SENAME", "$SEOPTS", file.toString()};
					String message = "The line that starts with $SENAME and contains $SEOPTS is not found in file: " +
						file.toString() + ".";
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5454", message,args);
					throw new Exception(message);
				}
				String tempElement = (String)currList.get(indexNum);
				// Everything after the last $SEOPTS is dropped and rebuilt, so an earlier -addl
				// value is replaced, not appended. For example, '... $SEOPTS -addl x"' plus "-addl
				// y" gives '... $SEOPTS -addl y"'.
				int a = tempElement.lastIndexOf("$SEOPTS");
				int b = new String("$SEOPTS").length();
				tempElement = tempElement.substring(0,a+b);
				if (mode.equals(ADD))
				{
					tempElement = tempElement + " " + element.toString() + '"';
					currList.set(indexNum,tempElement);
				}	// add
				else if (mode.equals(REMOVE))
				{
					tempElement = tempElement + '"';
					currList.set(indexNum,tempElement);
				}	// remove
			}	// addl
			else if (!element.toString().startsWith(CONFIG_PATH_FLAG))
			{
				int indexNum = ObjectUtils.getStringLocationBeginWith("CLASSPATH", currList, 0);
				if (indexNum < 0)		// if CLASSPATH is not found
				{
					System.out.println("Search for string error");
					Object args[] = {"CLASSPATH", file.toString()};
					String message = "The CLASSPATH variable is not found in file: " + file.toString() + ".";
					InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("5453", message, args);
					throw new Exception(message);
				}
				// first convert string into ArrayList
				String existingString = ((String)currList.get(indexNum)).toString();
				String addString = element.toString();
				// The whole line is tokenized, so the first token keeps the "CLASSPATH=" prefix.
				// StringTokenizer also drops empty segments. With ':' as separator,
				// "CLASSPATH=a:b" plus "b:c" gives "CLASSPATH=a:b:c".
				StringTokenizer st = new StringTokenizer(existingString, PATH_SEPARATOR);
				ArrayList existingList = new ArrayList();
				while(st.hasMoreTokens())
					existingList.add(st.nextElement().toString());
				StringTokenizer stAdd = new StringTokenizer(addString, PATH_SEPARATOR);
				ArrayList addList = new ArrayList();
				while(stAdd.hasMoreTokens())
					addList.add(stAdd.nextElement().toString());
				// remove duplicate string from add list
				if (!addList.isEmpty())
					ObjectUtils.removeSubArrayList(addList, existingList);
				// now add remaining addList into existingList
				if (mode.equals(ADD))
				{
					for (int k=0; k<addList.size(); k++)
						existingList.add(addList.get(k));
				}	// add
				// then convert ArrayList back into string
				String newString = "";
				// The line starts with CLASSPATH, so existingList has at least one token and the
				// last-element read below is in range.
				for (int j=0; j<existingList.size() -1; j++)
					newString += ((String)existingList.get(j)).toString() + PATH_SEPARATOR;
				newString += ((String)existingList.get(existingList.size()-1)).toString();
				// finally update the the ArrayList containing input file contents
				currList.set(indexNum, newString);
			}
		}	// end of for-loop
		return currList;
	}	// modifyAL

	/**
	 * @param ArrayList containing strings which will be removed from the file
	 * @param String containing the directory of the start script
	 */
	public static int unconfigure(ArrayList<String> al, String dataDirLocation)
	{
		// If nothing to be unconfigured then do nothing
		if (al.isEmpty())
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("There's nothing to remove from file:" + FILENAME);
			return 0;	// success
		}
		
		File file = new File(dataDirLocation + File.separator + FILENAME);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("The following strings will be removed from " + file);
		for (int i=0; i<al.size(); i++)
		{
			if (!al.get(i).toString().startsWith(CONFIG_PATH_FLAG))
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("    " + al.get(i).toString());
		}
		
		// Backup the originating file
		try
		{
			FileUtils.backupFile(file);
		}
		catch (Exception e)
		{
			Object args[] = {file.toString()};
			String message = "Unable to create a backup of file " + args[0] + ".";
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("7023", message,args);
			e.printStackTrace();
		}
		
		// Prepare the input file
		ArrayList newAl = new ArrayList();
		
		try
		{
			// Same flow as configure. Errors are logged and 0 is still returned.
			newAl = modifyAL(al, file, "remove");
			file.delete();
			FileUtils.writeArrayListToFile(newAl, new File(dataDirLocation + File.separator + FILENAME));
		}	// modifyAL
		catch (Exception e)
		{
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Caught Exception.  modifyAL: " + e.getMessage());
			e.printStackTrace();
		}	
		return 0;
	}	// unconfigure
}	// end-class
