/*
 * main runs a fixed sequence of edits on two descriptors in the EAR's META-INF directory under the
 * install root: in application.xml it drops the modules with id IM_Management_Console and
 * CA_NIM_SM, and in jboss-deployment-structure.xml it drops the management_console.war
 * sub-deployment and the org.jboss.as.jmx dependency before adding the subsystem entries. Each
 * step locates its target with evaluateXPath, which yields the first match or null, so a step
 * whose element is absent is skipped. Every change rewrites the whole file from the same in-memory
 * document, so later writes include earlier edits. Any exception stops the remaining steps and
 * exits with -1.
 */
package com.talbevel.wamui;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Removes the IM management console entries from the application.xml and
 * jboss-deployment-structure.xml files of the deployed iam_siteminder.ear,
 * and adds the weld and jaxrs subsystems to the excluded subsystems.
 */
public class RemoveIMManagementConsoleEntries
{
    private static final String FILE_SEPARATOR = File.separator;

    public static void main(String[] args)
    {
        try
        {
            // args[0] is the install root; a missing argument is caught below like any other
            // failure.
            String installPath = args[0];
            // configDir has no trailing separator, so each file path adds one.
            String configDir = installPath + FILE_SEPARATOR + "standalone" + FILE_SEPARATOR + "deployments" + FILE_SEPARATOR
                    + "iam_siteminder.ear" + FILE_SEPARATOR + "META-INF";
            String applicationXMLFilePath = configDir + FILE_SEPARATOR + "application.xml";
            System.out.println("##################  applicationXMLFilePath = " + applicationXMLFilePath);

            // Parsed once; both module removals edit this same DOM.
            Document applicationDocument = getDocument(applicationXMLFilePath);
            // Matches only module children of the root application element whose id attribute is
            // exactly IM_Management_Console.
            String moduleXPath = "/application/module[@id='IM_Management_Console']";
            Element moduleElement = evaluateXPath(applicationDocument, moduleXPath);
            if (moduleElement != null)
            {
                String moduleElementId = moduleElement.getAttribute("id");
                System.out.println("##################  moduleElement name, attribjte id = " + moduleElementId);
                Node nodeParent = moduleElement.getParentNode();
                // Removing the element from its parent detaches it together with its whole
                // subtree.
                nodeParent.removeChild(moduleElement);
                // Written right after the change; if the CA_NIM_SM step also finds its element,
                // the file is written a second time holding both removals.
                updateXMLFile(applicationDocument, applicationXMLFilePath);
            }

            Element moduleSMElement = evaluateXPath(applicationDocument, "/application/module[@id='CA_NIM_SM']");
            if(null != moduleSMElement)
            {
                Node nodeParent = moduleSMElement.getParentNode();
                nodeParent.removeChild(moduleSMElement);
                updateXMLFile(applicationDocument, applicationXMLFilePath);
            }

            String jbossDeploymentStructureXMLFilePath = configDir + FILE_SEPARATOR + "jboss-deployment-structure.xml";
            System.out.println("##################  jbossDeploymentStructureXMLFilePath = " + jbossDeploymentStructureXMLFilePath);

            // Parsed once; the sub-deployment removal, the dependency removal and the subsystem
            // additions all edit this document.
            Document deploentStructureDocument = getDocument(jbossDeploymentStructureXMLFilePath);
            String subDeployementXPath = "/jboss-deployment-structure/sub-deployment[@name='management_console.war']";
            Element subDeploymentElement = evaluateXPath(deploentStructureDocument, subDeployementXPath);
            if (subDeploymentElement != null)
            {
                String subDeploymentElementNodeName = subDeploymentElement.getAttribute("name");
                System.out.println("##################  subDeploymentElement attribute name = " + subDeploymentElementNodeName);
                Node nodeParent = subDeploymentElement.getParentNode();
                nodeParent.removeChild(subDeploymentElement);
                updateXMLFile(deploentStructureDocument, jbossDeploymentStructureXMLFilePath);
            }

            // Only the module directly under deployment/dependencies is matched; same-named
            // modules inside sub-deployments are left alone.
            String dependanciesModuleXPath = "/jboss-deployment-structure/deployment/dependencies/module[@name='org.jboss.as.jmx']";
            Element dependanciesModuleElement = evaluateXPath(deploentStructureDocument, dependanciesModuleXPath);
            if (dependanciesModuleElement != null)
            {
                String dependanciesModuleElementNodeName = dependanciesModuleElement.getAttribute("name");
                System.out.println("##################  dependanciesModuleElement attribute name = " + dependanciesModuleElementNodeName);
                Node nodeParent = dependanciesModuleElement.getParentNode();
                nodeParent.removeChild(dependanciesModuleElement);
                updateXMLFile(deploentStructureDocument, jbossDeploymentStructureXMLFilePath);
            }

            // Tag-name search over the whole document in document order, so only the first
            // exclude-subsystems element, whether under deployment or a sub-deployment, gets the
            // new entries.
            NodeList excludeSubsystemslist = deploentStructureDocument.getElementsByTagName("exclude-subsystems");
            Element excludeSubsystemElement = null;
            if (excludeSubsystemslist != null && excludeSubsystemslist.getLength() > 0)
            {
                excludeSubsystemElement = (Element) excludeSubsystemslist.item(0);
            }
            // Without an existing exclude-subsystems element nothing is created. No check for
            // existing weld or jaxrs entries is made, so each run appends one more of each.
            if (excludeSubsystemElement != null)
            {
                // New subsystem elements are appended after the element's existing children.
                Element excludSubsystemsWeldElement = deploentStructureDocument.createElement("subsystem");
                excludSubsystemsWeldElement.setAttribute("name", "weld");
                excludeSubsystemElement.appendChild(excludSubsystemsWeldElement);

                Element excludSubsystemsJaxrsElement = deploentStructureDocument.createElement("subsystem");
                excludSubsystemsJaxrsElement.setAttribute("name", "jaxrs");
                excludeSubsystemElement.appendChild(excludSubsystemsJaxrsElement);

                updateXMLFile(deploentStructureDocument, jbossDeploymentStructureXMLFilePath);
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a missing argument or an unparsable file, prints the trace and
            // exits with -1; files already written keep their edits.
            e.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * Overwrites location with the whole document, indented; when the document has a DOCTYPE its
     * public and system ids are passed on as output properties so it is written out. Always
     * returns true; failures throw.
     */
    public static boolean updateXMLFile(Document document, String location) throws TransformerException
    {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        DOMSource source = new DOMSource(document);
        Result result = new StreamResult(new File(location));
        DocumentType docTypeMap = document.getDoctype();
        if (docTypeMap != null)
        {
            transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, docTypeMap.getPublicId());
            transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, docTypeMap.getSystemId());
        }
        transformer.transform(source, result);

        return true;

    }

    /**
     * Compiles the expression with a new XPath object on each call and returns the first matching
     * node cast to Element, or null when nothing matches; a matching node that is not an element
     * makes the cast throw ClassCastException.
     */
    private static Element evaluateXPath(Document document, String xpathExpression)
            throws XPathExpressionException
    {
        Element element = null;
        XPath xpath = XPathFactory.newInstance().newXPath();

        XPathExpression xPathExpression = xpath.compile(xpathExpression);
        NodeList nodelist = (NodeList) xPathExpression.evaluate(document, XPathConstants.NODESET);

        if (nodelist != null && nodelist.getLength() > 0)
        {
            element = (Element) nodelist.item(0);
        }

        return element;
    }

    /**
     * Parses without validation and without loading external DTDs, DTD grammars or external
     * entities, so a DOCTYPE pointing at an outside DTD is not fetched. On
     * ParserConfigurationException the trace is printed and null is returned; SAX and I/O errors
     * propagate to the caller.
     */
    private static Document getDocument(String fileName)
            throws ParserConfigurationException, SAXException, IOException
    {
        try
        {
            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            dbfactory.setValidating(false);
            dbfactory.setFeature("http://xml.org/sax/features/namespaces", false);
            dbfactory.setFeature("http://xml.org/sax/features/validation", false);
            dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
            dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbfactory.setNamespaceAware(true);

            DocumentBuilder builder = dbfactory.newDocumentBuilder();
            return builder.parse(fileName);
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
