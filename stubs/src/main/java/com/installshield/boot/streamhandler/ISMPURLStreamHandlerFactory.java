// Stand-in for the installer framework's URL stream handler factory; not the real thing.
// It adds no protocols, so the JDK's own handlers serve every URL.
package com.installshield.boot.streamhandler;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class ISMPURLStreamHandlerFactory implements URLStreamHandlerFactory
{
	public URLStreamHandler createURLStreamHandler(String protocol)
	{
		return null;
	}
}
