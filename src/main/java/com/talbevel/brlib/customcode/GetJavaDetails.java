/*
 * Prints the running JVM's data model, vendor and version to standard output. It then writes a
 * compact form to standard error as three fields, each followed by "|SM|", mapping two vendor
 * families to short labels.
 */
package com.talbevel.brlib.customcode;

/**
 * This class reads following details from the system
 * ---> Java Architecture 32 or 64
 * ---> Java Vendor
 * ---> Java Version
 */
public class GetJavaDetails {

  public static void main(String[] args) {

    //+++ Read Java Details +++

    String lsArch = System.getProperty("sun.arch.data.model");
    String lsVendor = System.getProperty("java.vendor");
    String lsVersion = System.getProperty("java.version");
    

    System.out.println("Selected Java architecture  : " + lsArch);
    System.out.println("Selected Java Vendor  : " + lsVendor);
    System.out.println("Selected Java version  : " + lsVersion);
    // Vendor matching ignores case; any other vendor, including a missing one, is written as is,
    // and a missing one appears as "null".
    if("AdoptOpenJDK".equalsIgnoreCase(lsVendor) || "Eclipse Adoptium".equalsIgnoreCase(lsVendor) || "Temurin".equalsIgnoreCase(lsVendor)) {
        System.err.print("ADOPT_OPEN_JDK|SM|");
    } else if ("Oracle Corporation".equalsIgnoreCase(lsVendor)){
    		System.err.print("ORACLE_JDK|SM|");
    } else {
    	System.err.print(lsVendor + "|SM|");
    }
    
    

    // A missing sun.arch.data.model property is written as "null|SM|".
    if ("64".equals(lsArch))
      System.err.print("64|SM|");
    else
      System.err.print(lsArch + "|SM|");

    System.err.print(lsVersion + "|SM|");
  }
}
