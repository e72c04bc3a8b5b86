/*
 * Re-encrypts the password module-options of selected security domains: each value is decrypted
 * with JSafeTools and encrypted again with the FIPSkey.dat key file under the install root.
 * migrateSSOPasswords picks the source file, the upgrade backup if present and otherwise the live
 * standalone-full.xml, edits its DOM and writes it back to the same path; in the upgrade case the
 * original backup is first renamed to standalone-full.xml.upgradebackedupold. Only domains named
 * with the jdbc- or iam_siteminder-im prefix are touched. The install path sits in a static field
 * that main sets before anything reads it, and any failure ends the process with exit code -1.
 */
package com.talbevel.wamui;

import com.talbevel.rtl.jce.JSafeTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PasswordFIPSMigrator
{
    private static final String FILE_SEPARATOR = File.separator;
    /**
     * Output property key read by the Apache-based JAXP transformers to set the number of indent
     * spaces; used by outputXML.
     */
    private static final String INDENT_AMOUNT = "{http://xml.apache.org/xslt}indent-amount";
    private static final XPathFactory factory = XPathFactory.newInstance();
    /**
     * One XPath instance shared by migrateSSOPasswords and findandMigratePassword.
     */
    private static final XPath xpath = factory.newXPath();
    /**
     * Set from args[0] in main and read when building both the configuration path and the key
     * path; null until main runs.
     */
    private static String installPath;
    private static Logger logger = LogManager.getLogger(PasswordFIPSMigrator.class);

    static
    {
        // Initializes Log4j 2 with its built-in default configuration when the class loads, so no
        // configuration file is needed.
        Configurator.initialize(new DefaultConfiguration());
    }

    /**
     * Only static members are used, so instances are not created.
     */
    private PasswordFIPSMigrator()
    {
    }

    public static void main(String[] args)
    {
        // args[0] is the install root; with no argument this throws before any work is done.
        logger.info(args[0]);
        installPath = args[0];

        // Exit code -1 only when migration reports failure; on success main just returns.
        if (!migrateSSOPasswords())
        {
            // Fail Installation On Error
            System.exit(-1);
        }
    }

    /**
     * Never throws: every exception, including the IOException for a failed rename, is logged and
     * turned into false.
     */
    private static boolean migrateSSOPasswords()
    {
        boolean stdUpgrade = true;

        String configDir  = installPath + FILE_SEPARATOR + "standalone" + FILE_SEPARATOR +
                "configuration";
        String standaloneliveXML = "standalone-full.xml";
        String standaloneold = "standalone-full.xml.upgradebackedup";
        String standaloneolderold = "standalone-full.xml.upgradebackedupold";

        logger.info("Path Provided is " + configDir);
        try
        {
            File fileB = new File(configDir + FILE_SEPARATOR + standaloneold);
            if (!fileB.exists())
            {
                logger.info("Could not find " + standaloneold
                        + ". Assuming WAMUI standalone upgrade performed");
                // Without the backup, the live file is both source and destination and no rename
                // happens.
                stdUpgrade = false;
                fileB = new File(configDir + FILE_SEPARATOR + standaloneliveXML);
            }

            // Destination of the backup rename; used only in the upgrade case.
            File fileO = new File(configDir + FILE_SEPARATOR + standaloneolderold);

            // parse the XML file
            Document doc = parse(fileB);

            // find all jdbc and IM security domains

            NodeList NL = (NodeList) xpath.evaluate(
                    "//security-domains/security-domain/@name", doc,
                    XPathConstants.NODESET);

            // The domain name selects the treatment: jdbc-foo passes encodedRequired=true,
            // iam_siteminder-imfoo passes false, and any other name is skipped.
            for (int i = 0; i < NL.getLength(); i++)
            {
                String valueName = NL.item(i).getNodeValue();
                if (valueName.startsWith("jdbc-"))
                {
                    logger.info("Got " + valueName);
                    findandMigratePassword(doc, valueName, true);
                }
                else if (valueName.startsWith("iam_siteminder-im"))
                {
                    logger.info("Got " + valueName);
                    findandMigratePassword(doc, valueName, false);
                }
            }

            if (stdUpgrade)
            {
                // The original backup is moved aside before the edited DOM is written to fileB's
                // path, so afterwards .upgradebackedup holds the re-encrypted content and
                // .upgradebackedupold the original; if the rename fails, nothing is written.
                if (!fileB.renameTo(fileO))
                {
                    String errorString = "Unable to move " + fileB.getAbsolutePath() + " to " + fileO.getAbsolutePath();
                    logger.warn(errorString);
                    throw new IOException(errorString);
                }
            }

            // fileB still names the old path after the rename, so outputXML creates a new file
            // there.
            outputXML(fileB, doc);
        }
        catch (Exception e)
        {
            logger.error("Got Excpetion Migrating Password", e);
            return false;
        }

        return true;
    }

    /**
     * External general and parameter entities are off; unlike the other parsers in this package,
     * this factory is left non-namespace-aware.
     */
    private static Document parse(File file)
            throws ParserConfigurationException, IOException, SAXException
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return dbf.newDocumentBuilder().parse(file);
    }

    /**
     * Finds the security-domain whose name attribute equals name (the first match, as
     * XPathConstants.NODE returns one node) and replaces the value of every module-option below it
     * whose name attribute is password.
     */
    private static void findandMigratePassword(Document doc, String name,
                                               boolean encodedRequired) throws XPathExpressionException
    {
        String expressStr = "//security-domains/security-domain[@name='%s']";
        String expression = String.format(expressStr, name);

        Element securityDomains = (Element) xpath.evaluate(expression, doc,
                XPathConstants.NODE);
        // Descendant search, so module-options in every login module of the domain are covered.
        NodeList moduleOptions = securityDomains.getElementsByTagName("module-option");
        for (int i = 0; i < moduleOptions.getLength(); i++)
        {
            Element modOpt = (Element) moduleOptions.item(i);
            if (modOpt.getAttribute("name").equals("password"))
            {
                String value = modOpt.getAttribute("value");
                logger.info("Got Password");
                String newPass = fipsPasswordConvert(value);
                if (encodedRequired
                        && newPass.matches("^\\{.+\\}:.*$"))
                {
                }
                // Only the value attribute changes; the element and its other attributes stay as
                // they were.
                modOpt.setAttribute("value", newPass);
            }
        }
    }

    /**
     * Decrypts the stored value with JSafeTools' default scheme, then encrypts the plain text with
     * the FIPSkey.dat file under the install root, whose path is rebuilt from installPath on each
     * call.
     */
    private static String fipsPasswordConvert(String value)
    {
        String plainTxt = JSafeTools.decryptText(value);
        String fipsKeyLocation = installPath + FILE_SEPARATOR + "SiteMinder" + FILE_SEPARATOR + "FIPSkey.dat";
        logger.info("FIPS Key: " + fipsKeyLocation);
        String newPass = JSafeTools.encryptUsingFIPS(fipsKeyLocation, plainTxt);
        logger.info(newPass);
        return newPass;
    }

    /**
     * Creates or overwrites outputFile with 4-space indented XML; a TransformerException is
     * wrapped as the cause of an IOException so the caller handles a single exception type.
     */
    private static void outputXML(File outputFile, Document doc) throws IOException
    {
        try (OutputStream output = new FileOutputStream(outputFile))
        {
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new BufferedOutputStream(output));
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.setOutputProperty(OutputKeys.METHOD, "xml");
            xformer.setOutputProperty(OutputKeys.INDENT, "yes");
            xformer.setOutputProperty(INDENT_AMOUNT, "4");
            xformer.transform(source, result);
        }
        catch (TransformerException e)
        {
            IOException ioe = new IOException();
            ioe.initCause(e);
            throw ioe;
        }

    }
}
