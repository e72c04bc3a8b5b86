package com.talbevel.pepconfig;

import com.talbevel.brlib.exception.InstallExceptionHandler;
import com.talbevel.brlib.utilities.ObjectUtils;
import com.talbevel.brlib.utilities.file.FileUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;

/**
 * <h3>Update the file SiteMinder WebAgent webroots.conf</h3>
 * <p>This notes the host configuration file location, version, hotfix
 * and the version of the last successful host registration.
 * </p>
 */
public class UpdateWebRootsConf extends CustomCodeAction
{
    public UpdateWebRootsConf()
    {
    }

    /**
     * <p>Open and modify the webroots.conf file to add relevent update info.</p>
     *
     * @param proxy The installer proxy.
     * @exception InstallException
     */
    public void install(InstallerProxy proxy) throws InstallException
    {
        System.out.println("UpdateWebRootsConf.install()");

        File sourcefile = null;
        File webrootsfile = null;
        ArrayList arrHostnamesLines = new ArrayList();
        String installPath = ObjectUtils.getIAStringVariable("$INSTALL_PATH$");
        String wv = ObjectUtils.getIAStringVariable("$VERSION$");
        String hf = ObjectUtils.getIAStringVariable("$HOTFIX$");
        String hl = proxy.substitute("$SM_HOST_FILENAME_LOCATION$");
        String doHostReg = proxy.substitute("$HOST_REGISTRATION_YES$");
        String hostRegSucceeded = proxy.substitute("$HOST_REGISTRATION_SUCCESS$");

        int versionIndex=-1;
        int hotFixIndex=-1;
        int regLevelIndex=-1;
        int registrationFileIndex=-1;

        // Write to webroots.conf
        sourcefile = new File(installPath + File.separator + "webroots.conf");
        // A missing file is created empty, so a first install starts from no lines and all tags
        // get appended. If creation fails, message 6401 is shown and the install goes on without
        // throwing.
        if(!sourcefile.exists())
        {
            if(!FileUtils.createNewFile(sourcefile, false))
            {
                Object[] oa2 = {hl , sourcefile.toString()};
                new InstallExceptionHandler().displayAndLogMessage("6401", "Unable to store Host Configuration file {0} in file {1}", oa2);
            }
        }

        // Checked again so that a failed create skips the update instead of reading a file that is
        // not there.
        if(sourcefile.exists())
        {
            // webroots.conf has file, lets check it out.
            arrHostnamesLines = FileUtils.loadFileIntoArrayList(sourcefile);

            // check if webroots.conf lines SM_Version, Patch, HostConfigFile and LastRegLevel are already in there.
            //if the tag and value pair do not exist create them;
            //if they exist then its values may need updating only.
            if(!arrHostnamesLines.isEmpty() || arrHostnamesLines!=null)
            {
                // All four indexes are looked up before any line is added. Matched lines are
                // replaced in place and new lines go on the end, so an index found here still
                // points at the same line after the earlier tags are written.
                versionIndex = ObjectUtils.getStringLocationBeginWith("SiteMinder Version", arrHostnamesLines, 0);
                hotFixIndex = ObjectUtils.getStringLocationBeginWith("Hotfix", arrHostnamesLines, 0);
                regLevelIndex = ObjectUtils.getStringLocationBeginWith("LastRegLevel", arrHostnamesLines, 0);
                // Only the line at the returned index is replaced. Any other line starting with
                // the same tag is kept as it is.
                registrationFileIndex = ObjectUtils.getStringLocationBeginWith("HostConfigFile", arrHostnamesLines, 0);
            }

            if(arrHostnamesLines!=null)
            {
                // SiteMinder Version //

                if(wv!=null && !wv.equals(""))
                {
                    System.out.println("Version is: " + wv);

                    if(versionIndex==-1)
                        arrHostnamesLines.add("SiteMinder Version=" + wv);
                    else
                        arrHostnamesLines.set(versionIndex, "SiteMinder Version=" + wv);



                }

                // Hotfix version //

                if(!hf.equals("") || hf!=null)
                {
                    System.out.println("Hotfix is: " + hf);

                    if(hotFixIndex==-1)
                        arrHostnamesLines.add("Hotfix=" + hf);
                    else
                        arrHostnamesLines.set(hotFixIndex, "Hotfix=" + hf);
                }

                // Registration Version //
                // only recorded when host registration was requested and succeeded.
                if(doHostReg.equals("1") && hostRegSucceeded.equals("1"))
                {
                    // LastRegLevel takes the installed version in wv. It is written only when
                    // registration was both requested and successful, with both flags equal to
                    // "1".
                    System.out.println("Registration version: " + wv);

                    if(regLevelIndex==-1)
                        arrHostnamesLines.add("LastRegLevel=" + wv);
                    else
                        arrHostnamesLines.set(regLevelIndex, "LastRegLevel=" + wv);

                }

                // Host Registration File //

                if((hl!=null && !hl.equals("")) && hostRegSucceeded.equals("1"))
                {
                    // HostConfigFile depends only on the success flag, not on whether registration
                    // was requested.
                    System.out.println("Host Registration file is located at: " + hl);

                    if(registrationFileIndex==-1)
                        arrHostnamesLines.add("HostConfigFile=" + hl);
                    else
                        arrHostnamesLines.set(registrationFileIndex, "HostConfigFile=" + hl);
                }

                //delete file
                sourcefile.delete();

                //rewrite file//
                webrootsfile = new File(installPath + File.separator + "webroots.conf");
                // The whole file is rewritten from the list. Existing lines keep their order, and
                // new tags are appended in the order Version, Hotfix, LastRegLevel,
                // HostConfigFile.
                FileUtils.writeArrayListToFile(arrHostnamesLines, webrootsfile);

            }




        }


    }

    /**
     * <p>Does nothing on uninstall.</p>
     * @see com.zerog.ia.api.pub.CustomCodeAction
     */
    public void uninstall(UninstallerProxy proxy) throws InstallException
    {
    }

    /**
     * <p>Get the installation status for the current panel.</p>
     * @return the status message while installing.
     * @see com.zerog.ia.api.pub.CustomCodeAction
     */
    public String getInstallStatusMessage()
    {
        return "Checking patch requirement...Please wait";
    }

    /**
     * <p>This informs the installer that we are not doing anything and so no status
     * is needed.</p>
     * @return an empty string, no status message.
     * @see com.zerog.ia.api.pub.CustomCodeAction
     */
    public String getUninstallStatusMessage()
    {
        return "";
    }
}
