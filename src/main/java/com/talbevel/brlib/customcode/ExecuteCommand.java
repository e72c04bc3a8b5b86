package com.talbevel.brlib.customcode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is used to run the command passed to its constructor. 
 * The variable 'stdout' refers to the standard output when a command is exceuted
 * The variable 'stderr' refers to the standard error when a command is exceuted
 * The variable 'returnValue' refers to the command return value.
 * stdout, stderr and returnValue are public.
 */
public class ExecuteCommand {
    public String stdout = new String("");
    public String stderr = new String("");
    /**
     * returnValue stays "ERROR" when the process cannot be started or waitFor is interrupted.
     * Those exceptions are logged and not rethrown, so the constructors still complete.
     */
    public String returnValue = "ERROR";
    
    /**
     * When no separate message is given, the command text itself is logged. Passing ignoreStdout as true
     * suppresses the STDOUT log entry in doExecuteCommand only.
     */
    public ExecuteCommand(String cmdArgs) throws Exception {
	// Invoke three-args constructor
	this (cmdArgs, cmdArgs, false);
    }

    public ExecuteCommand(String cmdArgs, String log_msg) throws Exception {
	// Invoke three-arg constructor
	this (cmdArgs, log_msg, false);
    }

    public ExecuteCommand(String cmdArgs, boolean ignoreStdout) throws Exception {
	// Invoke three-arg constructor
	this (cmdArgs, cmdArgs, ignoreStdout);
    }
    
    public ExecuteCommand(String cmdArgs, String log_msg, boolean ignoreStdout) throws Exception {
	doExecuteCommand(cmdArgs, log_msg, ignoreStdout);
    }

    private static Thread drain(final InputStream in, final ByteArrayOutputStream out) {
	Thread t = new Thread() {
	    public void run() {
		byte [] buf = new byte[1024];
		int n;
		try {
		    while((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		    }
		} catch(IOException e) {
		}
	    }
	};
	t.start();
	return t;
    }
    
    public ExecuteCommand(String cmdArgs, String [] envp, File dir) throws Exception {
	// Invoke four-arg constructor
	this (cmdArgs, cmdArgs, envp, dir);
    }

    /**
     * envp and dir are passed to Runtime.exec as the environment and the working directory.
     */
    public ExecuteCommand(String cmdArgs, String log_msg, String [] envp, File dir) throws Exception {
	doExecuteCommandI18N(cmdArgs, log_msg, envp, dir);
    }
    
    /**
     * A null or empty log_msg falls back to cmdArgs, so a caller can log a message in place of the
     * raw command line.
     */
    public void doExecuteCommand(String cmdArgs, String log_msg, boolean ignoreStdout) throws Exception {
    	String msg;
		// Logging setting the Executable command {
	    if (log_msg != null && !log_msg.equals("")){
	    	msg = log_msg;
	    } else {
	    	msg = cmdArgs;
	    }
	    com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Executable command: " + msg);
	    // End Logging}
	    
	    doExecuteCommand(cmdArgs, ignoreStdout);
    }

    public void doExecuteCommand(String cmdArgs, boolean ignoreStdout) throws Exception {
		Runtime r;
    	byte [] stdoutBuf = new byte[1024];
    	int rc;
		try {
			r = Runtime.getRuntime();
	    	// Runtime.exec(String) splits the command on whitespace without shell quoting, so an
	    	// argument that contains spaces arrives as several arguments.
	    	Process p = r.exec(cmdArgs);
			ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
			Thread errThread = drain(p.getErrorStream(), errBytes);
			InputStream is = p.getInputStream();
			// Both pipes are drained before waitFor, stderr on a separate thread, because a child
			// can block once a pipe buffer fills, and waiting first could then never return.
			// Output is decoded as a whole with the platform default charset.
			ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
			while((rc=is.read(stdoutBuf)) != -1) {
				outBytes.write(stdoutBuf, 0, rc);
			}
			stdout += outBytes.toString();
			if(ignoreStdout == false)
				com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("STDOUT: " + stdout);
			is.close();
		    is = p.getErrorStream();
		    errThread.join();
		    stderr += errBytes.toString();
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("STDERR: " + stderr);
		    is.close();
		    // Runs only after both streams reached end of file. The exit code is stored as text,
		    // for example "0".
		    rc = p.waitFor();
		    returnValue = Integer.toString(rc);
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("RETURN_VALUE: " + returnValue);
		} catch(IOException ioe){
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exception from ExecuteCommand: " + ioe);
			// The two-argument logMessage records the failure under code 3001.
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", "Unable to execute command: "+cmdArgs);
		} catch(InterruptedException ie) {
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exception from ExecuteCommand: " + ie);
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", "Unable to execute command: "+cmdArgs);
		}
    }
    
    public void doExecuteCommandI18N(String cmdArgs, String log_msg, String [] envp, File dir) throws Exception {
    	String msg;
		// Logging setting the Executable command {
	    if (log_msg != null && !log_msg.equals("")){
	    	msg = log_msg;
	    } else {
	    	msg = cmdArgs;
	    }
	    com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Executable command: " + msg);
	    // End Logging}
	    
	    doExecuteCommandI18N(cmdArgs, envp, dir);
    }

    /**
     * Same sequence as doExecuteCommand, but STDOUT is always logged here.
     */
    public void doExecuteCommandI18N(String cmdArgs, String [] envp, File dir) throws Exception {
		Runtime r;
    	byte [] stdoutBuf = new byte[1024];
    	int rc;
		try {
			r = Runtime.getRuntime();
	    	Process p = r.exec(cmdArgs, envp,dir);
			ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
			Thread errThread = drain(p.getErrorStream(), errBytes);
			InputStream is = p.getInputStream();
			ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
			while((rc=is.read(stdoutBuf)) != -1) {
				outBytes.write(stdoutBuf, 0, rc);
			}
			stdout += outBytes.toString();
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("STDOUT: " + stdout);
			is.close();
		    is = p.getErrorStream();
		    errThread.join();
		    stderr += errBytes.toString();
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("STDERR: " + stderr);
		    is.close();
		    rc = p.waitFor();
		    returnValue = Integer.toString(rc);
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("RETURN_VALUE: " + returnValue);
		} catch(IOException ioe){
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exception from ExecuteCommand: " + ioe);
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", "Unable to execute command: "+cmdArgs);
		} catch(InterruptedException ie) {
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Exception from ExecuteCommand: " + ie);
			com.talbevel.brlib.utilities.InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("3001", "Unable to execute command: "+cmdArgs);
		}
    }
}
