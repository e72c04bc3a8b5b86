package com.talbevel.brlib.utilities.log;

import com.talbevel.brlib.utilities.ObjectUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Stores the current local time, including the zone name, in $TIMESTAMP$. Uninstall leaves it
 * alone.
 */
public class LogDate extends CustomCodeAction
{
    /**Method install formats the current date with SimpleDateFormat.
     * This formatted date will be stored in the '$TIMESTAMP$'
     * installer variable
     * @param installerProxy of type InstallerProxy
     * @see InstallerProxy SimpleDateFormat TimeZone
     */

    public void install(InstallerProxy installerProxy) 
        throws InstallException
    {
        String date = null;
        Calendar calendar =  Calendar.getInstance(TimeZone.getDefault());
        // HH gives a 24-hour clock and zzz the short zone name, so the stamp needs no AM/PM.
        SimpleDateFormat dateFormat = 
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz");
        // Matches the calendar's zone, so the printed zone name agrees with the time shown.
        dateFormat.setTimeZone(TimeZone.getDefault());
        date = dateFormat.format(calendar.getTime());
        System.out.println("Log Date : " + date);
        ObjectUtils.setIAVariable("$TIMESTAMP$",date);
    }
    /**Method to return the install status message
     * @return empty string
     */
    public String getInstallStatusMessage()
    {
        return "";
    }
    /**Method uninstall does nothing.
     * @param installerProxy of type UninstallerProxy
     * @see UninstallerProxy
     */
    public void uninstall(UninstallerProxy installerProxy) 
        throws InstallException
    {
    }
    /**Method to return the uninstall status message
     * @return empty string
     */
    public String getUninstallStatusMessage()
    {
        return "";
    }
}
