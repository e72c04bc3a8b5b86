/*
 * Loads a service manager from a services.inf found in the installer's zips and forwards every
 * ServiceManager call to it. It also adds one-time environment setup, temp file cleanup at
 * shutdown and a reboot listener. The constructor sets up logging first, and then initialize does
 * the once-per-VM URL and regex setup and loads the manager. After loading, initialize attaches
 * the log, registers the locked-files handler once per VM and subscribes this object to reboot
 * requests. Debug output goes through a DebugLogWrapper around a Flexeraam8 log.
 */
package com.zerog.ia.installer.util.service;

import com.installshield.boot.streamhandler.ISMPURLStreamHandlerFactory;
import com.installshield.util.FileUtils;
import com.installshield.util.regex.RegexUtil;
import com.installshield.wizard.service.DebugLogWrapper;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceManagerImpl;
import com.installshield.wizard.service.ServiceManagerLoader;
import com.installshield.wizard.service.system.GenericSystemUtilService;
import com.installshield.wizard.service.system.RebootRequestListener;
import com.installshield.wizard.service.system.SystemUtilService;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.util.DebugLog;
import com.zerog.util.ZGUtil;

import java.net.URL;

import unnamed.Flexeraam8;

public class ServiceManagerWrapper implements ServiceManager, RebootRequestListener {
    private static final String REBOOT_IA_VARIABLE_NAME = "RESTART_NEEDED";
    
	private ServiceManagerImpl internalManager = null;
	private DebugLog log = new Flexeraam8();
    private DebugLogWrapper logWrapper;
    
	private static boolean initializedEnvironment = false;
    private static boolean initializedLockedFilesHandler = false;

	public ServiceManagerWrapper() throws Exception {
		log.setLoggingContext("ServiceManagerWrapper");
        // logWrapper must exist before initialize, because initialize reports progress and errors
        // through printDebugMessage and printDebugError.
        logWrapper = new DebugLogWrapper();
        logWrapper.setDebugLog(log);
		initialize();
	}

	public void setDebugLog(DebugLog log) {
		// The delegating methods assume internalManager is set, which holds after a normal
		// construction because a ServiceException during loading is rethrown out of the
		// constructor.
		internalManager.setDebugLog(log);
	}

	public DebugLog getDebugLog() {
		return internalManager.getDebugLog();
	}

	public Object getService(Class serviceInterface) {
	    return internalManager.getService(serviceInterface);
	}

	public boolean isServicesShutdown() {
		return internalManager.isServicesShutdown();
	}

	public void shutdownServices() {
		// Services are shut down before temp files are deleted, and each path FileUtils could not
		// delete is only logged as a warning.
		internalManager.shutdownServices();
		printDebugMessage("Cleaning temp files: START");
		String[] undeletedFiles;
		undeletedFiles = FileUtils.deleteTempFiles();
		for (int i = 0; i < undeletedFiles.length; i++) {
			printDebugMessage("WARNING: could not delete temporary file " + undeletedFiles[i]);
		}
		printDebugMessage("Cleaning temp files: END");
	}

	private void initialize() throws ServiceException {
		initializeEnvironment();
		internalManager = null;
		try {
			String file = ZGUtil.findInZips(ZGUtil.removeLeadingSlashes("/services.inf"));
            printDebugMessage("Services Zip Path = " + file);
			internalManager = (ServiceManagerImpl) ServiceManagerLoader.loadServiceManager(file);
			internalManager.setDebugLog(log);
            initializeLockedFilesHandler(internalManager);
            initializeRebootRequestListener(internalManager);
		} catch (ServiceException e) {
			printDebugError(e);
			throw e;
		}
	}

	// Sets up the URL stream handler factory and the regular expression
	// evaluator, once per VM.
	private void initializeEnvironment() {
		if (!initializedEnvironment) {
            // The JVM accepts a URL stream handler factory only once and throws an Error on a
            // second call, so a static flag guards this block.
            URL.setURLStreamHandlerFactory(new ISMPURLStreamHandlerFactory());
			// Setup the regex package
			try {
				RegexUtil.setRegexEvaluatorClass(RegexEvaluatorWrapper.class.getName());
			} catch (Exception e) {
				printDebugError(e);
			}
			// The flag is set even when the regex setup failed, so that failure is logged once and
			// is not retried.
			initializedEnvironment = true;
		}
	}
    
    private void initializeLockedFilesHandler(ServiceManager serviceManager) {
        if (!initializedLockedFilesHandler) {
            // Setup the locked files handler
            try {
                SystemUtilService systemUtilService = (SystemUtilService) serviceManager.getService(SystemUtilService.class);
                ((GenericSystemUtilService) systemUtilService).registerLockedFilesHandler();
            } catch (ServiceException e) {
                printDebugError(e);
            }
            // Here too the flag is set after a ServiceException, so registration is tried only
            // once per VM.
            initializedLockedFilesHandler = true;
        }
    }
    
    private void initializeRebootRequestListener(ServiceManager serviceManager) {
        // Unlike the locked-files handler, this runs for every instance, so each wrapper registers
        // itself as a listener.
        SystemUtilService systemUtilService = (SystemUtilService) serviceManager.getService(SystemUtilService.class);
        ((GenericSystemUtilService) systemUtilService).addRebootRequestListener(this);
    }

    public void rebootRequiredStateChanged(boolean required) {
        // A false state is ignored, so nothing here ever clears the YES_REQUIRED value once it is
        // set.
        if (required) {
            VariableFacade.getInstance().setVariable(REBOOT_IA_VARIABLE_NAME, "YES_REQUIRED");
        }
    }
    
	private void printDebugMessage(String s) {
		logWrapper.logEvent(this, "dbg", s);
	}

	private void printDebugError(Exception e) {
		logWrapper.logEvent(this, "dbg", e);
	}

}
