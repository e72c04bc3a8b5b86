/*
 * Carries user-added datasources across an upgrade by reading the backed-up configuration and the
 * new standalone-full.xml from the install's standalone/configuration directory. It collects
 * datasource elements whose pool-name is not on a fixed ignore list, then copies into the new
 * document each one whose pool-name the new file lacks. Top-level security-domain elements named
 * by those old datasources' nested security-domain values are copied too, unless the new file
 * already has one with that name. All edits happen on the new file's in-memory DOM, which is
 * written back once and only if something was appended; the backup file is only read.
 */
package com.talbevel.wamui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ModifyStandalonefullXML
{
    private static final String FILE_SEPARATOR = File.separator;
    /**
     * Element names matched with getElementsByTagName, which compares the tag name as written in
     * the file.
     */
    private static final String DATASOURCE = "datasource";
    private static final String DATASOURCES = "datasources";
    private static final String SECURITY_DOMAINS = "security-domains";
    private static final String SECURITY_DOMAIN = "security-domain";
    private static final String STANDALONE_XML_NEW = "standalone-full.xml";
    /**
     * Backup of the previous configuration; its presence is what makes a run an upgrade, and it is
     * never written.
     */
    private static final String STANDALONE_XML_OLD = "standalone-full.xml.upgradebackedup";

    public static void main(String[] args)
    {
        try
        {
            // args[0] must be the install root; with no argument the resulting exception is caught
            // below and only printed.
            String installPath = args[0];
            // configDir ends with a separator, e.g. install root /opt/x gives
            // /opt/x/standalone/configuration/, so file names are appended directly.
            String configDir = installPath + FILE_SEPARATOR + "standalone" + FILE_SEPARATOR + "configuration" + FILE_SEPARATOR;
            String standaloneXMLFileOldPath = configDir + STANDALONE_XML_OLD;
            String standaloneXMLFileNewPath = configDir + STANDALONE_XML_NEW;

            File standaloneFile = new File(standaloneXMLFileOldPath);
            //Its not a upgrade scenario
            if ( ! standaloneFile.exists())
            {
                System.out.println(STANDALONE_XML_OLD + " does not exist, Ignoring ModifyStandalonefullXML plugin as its not a upgrade scenerio");
                return;
            }

            // Both files are fully parsed before any change, so a missing or malformed
            // standalone-full.xml throws here and nothing is written.
            Document oldStandaloneDocument = getDocument(standaloneFile);
            Document newStandaloneDocument = getDocument(new File(standaloneXMLFileNewPath));
            updateJDBCEntries(oldStandaloneDocument, standaloneXMLFileOldPath, newStandaloneDocument, standaloneXMLFileNewPath);
        }
        catch(Exception e)
        {
            // Every failure ends here and is only printed; main then returns normally, so the JVM
            // does not report a failing exit code.
            System.out.println("Exception Occured while updating standalone xml :: "+ e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Order of work: gather old extras, stop if there are none, gather new extras, append missing
     * datasources, append their security domains, then write once. Example: old holds ExampleDS
     * and MyDS (nested security-domain jdbc-my), new holds only ExampleDS; ExampleDS is ignored on
     * both sides, MyDS is appended, and the old security-domain named jdbc-my is appended if the
     * new file has none by that name.
     */
    private static void updateJDBCEntries(Document oldStandaloneDocument, String standaloneXMLFileOldPath, Document newStandaloneDocument, String standaloneXMLFileNewPath)
    throws ParserConfigurationException, SAXException, IOException, TransformerException
    {
        // The same list filters both documents, so only datasources outside it are ever compared
        // or copied.
        List ignoreJdbcList = getIgnoreJdbcList();
        System.out.println("ignoreJdbcList :: "+ignoreJdbcList);

        //old extra db details from upgradebackedup file
        Map oldExtraDSNodeMap = new HashMap();
        // Holds the text of each old extra datasource's nested security-domain, e.g. jdbc-my,
        // which later selects the top-level security domains to copy.
        List oldExtraDSSecDomainNames = new ArrayList();

        NodeList oldNodeListDS = oldStandaloneDocument.getElementsByTagName(DATASOURCE);
        if(oldNodeListDS != null)
        {
            poulateDSDetails(oldNodeListDS, ignoreJdbcList, oldExtraDSNodeMap, oldExtraDSSecDomainNames);
            System.out.println("oldExtraDSNodeMap :: "+ oldExtraDSNodeMap);
            System.out.println("oldExtraDSSecDomainNames :: "+ oldExtraDSSecDomainNames);

            // With no extra datasource in the backup, the new file is left untouched.
            if(!oldExtraDSNodeMap.isEmpty())
            {
                //new extra db details from standalone-full.xml
                Map newExtraDSNodeMap = new HashMap();
                List newExtraDSSecDomainNames = new ArrayList();
                NodeList newNodeListDS = newStandaloneDocument.getElementsByTagName(DATASOURCE);
                poulateDSDetails(newNodeListDS, ignoreJdbcList, newExtraDSNodeMap, newExtraDSSecDomainNames);
                System.out.println("newExtraDSNodeMap :: "+ newExtraDSNodeMap);
                System.out.println("newExtraDSSecDomainNames :: "+ newExtraDSSecDomainNames);

                boolean xmlUpdateNeeded = false;

                //ds nodes update
                Node newDatasourcesNode = newStandaloneDocument.getElementsByTagName(DATASOURCES).item(0);
                // Datasources are matched by pool-name alone, so one already present in the new
                // file is never overwritten, whatever its content.
                for( Map.Entry entry : (Set<Map.Entry>)oldExtraDSNodeMap.entrySet() )
                {
                    //add only if it doesn't exist in new standalone xml
                    if( ! newExtraDSNodeMap.containsKey(entry.getKey()) )
                    {
                        xmlUpdateNeeded = true;
                        Node oldAddTionalDSNode = (Node)entry.getValue();
                        // importNode with deep=true copies the whole subtree into the new
                        // document, since a node owned by the old Document cannot be appended
                        // directly; the copy goes to the first datasources element of the new
                        // file.
                        newDatasourcesNode.appendChild(newStandaloneDocument.importNode(oldAddTionalDSNode, true));
                    }
                    else
                    {
                        System.out.println("Datasource already exists in latest standalone xml so ignoring update for ds :: "+(String)entry.getKey());
                    }
                }

                //security-domain nodes update
                if( ! oldExtraDSSecDomainNames.isEmpty() )
                {
                    // Target is the first security-domains element of the new file.
                    Node newSecDomainsNode = newStandaloneDocument.getElementsByTagName(SECURITY_DOMAINS).item(0);
                    // Scans every security-domain element of the backup; the check below keeps
                    // only those whose name attribute equals a collected value.
                    NodeList secDomainsNodeList = oldStandaloneDocument.getElementsByTagName(SECURITY_DOMAIN);
                    for(int j=0;j<secDomainsNodeList.getLength();j++)
                    {
                        Node node = secDomainsNodeList.item(j);
                        String nodeName = ((Element)node).getAttribute("name");

                        //update security domains entry only from upgradebackedup file corresponding to updated ds entry
                        if( oldExtraDSSecDomainNames.contains(nodeName))
                        {
                            // Checked against the live new document, so a domain appended earlier
                            // in this loop counts as present and a same-named duplicate in the
                            // backup is not added twice.
                            if(!hasSecurityDomain(newStandaloneDocument, nodeName))
                            {
                                xmlUpdateNeeded = true;
                                newSecDomainsNode.appendChild(newStandaloneDocument.importNode(node, true));
                            }
                            else
                            {
                                System.out.println("Security Domain already exists in latest standalone xml so ignoring update for :: "+ nodeName);
                            }
                        }
                    }
                }

                // The whole file is rewritten only when at least one datasource or security domain
                // was appended.
                if(xmlUpdateNeeded)
                {
                    updateXMLFile(newStandaloneDocument, standaloneXMLFileNewPath);
                    System.out.println("Succesfully Updated entries in "+STANDALONE_XML_NEW );
                }
            }
            else
            {
                System.out.println("No Additional Datasources found for update");
            }
        }
        else
        {
            System.out.println("Could not get "+ DATASOURCES);
        }
    }

    /**
     * Fills the caller's map and list: each datasource whose pool-name is not ignored is stored
     * under that pool-name, so a repeated pool-name keeps the last element, and the text of its
     * first nested security-domain, if any, is added to the list, which may then hold duplicates.
     */
    private static void poulateDSDetails(NodeList nodeListDS, List<String> ignoreJdbcList, Map<String, Node>extraDSNodeMap, List<String>extraDSSecDomainNames)
    {
        for (int i=0; i<nodeListDS.getLength(); i++)
        {
            Node node = nodeListDS.item(i);
            Element ele = (Element)node;

            String poolName = ele.getAttribute("pool-name");
            if( null != poolName && ! ignoreJdbcList.contains(poolName))
            {
                System.out.println("Found Additional JDBC Value: "+poolName );
                extraDSNodeMap.put(poolName, node);

                // The search covers all descendants, so the first security-domain anywhere below
                // the datasource is taken.
                NodeList dsSecDomainNodeList = ele.getElementsByTagName(SECURITY_DOMAIN);
                if(dsSecDomainNodeList != null && dsSecDomainNodeList.getLength()>0)
                {
                    String nodevalue = dsSecDomainNodeList.item(0).getTextContent();
                    extraDSSecDomainNames.add(nodevalue);
                }
            }
        }
    }

    /**
     * Linear scan of every security-domain element, returning on the first whose name attribute
     * equals name.
     */
    private static boolean hasSecurityDomain(Document document, String name)
    {
        NodeList secDomainNodeList = document.getElementsByTagName(SECURITY_DOMAIN);
        for (int k=0; k<secDomainNodeList.getLength(); k++)
        {
            if (name.equals(((Element)secDomainNodeList.item(k)).getAttribute("name")))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Pool names excluded from the merge on both sides; a new list is built on each call.
     */
    private static List<String> getIgnoreJdbcList()
    {
        List ignoreJdbcList = new ArrayList();
        ignoreJdbcList.add("ExampleDS");
        ignoreJdbcList.add("iam_siteminder-imobjectstoredb-ds");
        ignoreJdbcList.add("iam_siteminder-imtaskpersistencedb-ds");
        ignoreJdbcList.add("iam_siteminder-imarchivedb-ds");
        ignoreJdbcList.add("iam_siteminder-imauditdb-ds");
        ignoreJdbcList.add("iam_siteminder-imworkflowdb-ds");
        return ignoreJdbcList;
    }

    /**
     * Serializes the whole document to filePath with indentation, replacing the file's content.
     * When the document has a DOCTYPE, its public and system ids are set as output properties so
     * the DOCTYPE is written out. Always returns true; failures surface as TransformerException.
     */
    public static boolean updateXMLFile(Document xmlDocument, String filePath) throws TransformerException
    {
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        Source source = new DOMSource(xmlDocument);
        Result result = new StreamResult(new File(filePath));

        DocumentType documentType = xmlDocument.getDoctype();
        if(documentType != null)
        {
            transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, documentType.getPublicId());
            transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, documentType.getSystemId());
        }

        transformer.transform(source, result);

        return true;
    }

    /**
     * Parses namespace-aware with external general and parameter entities turned off, so entity
     * references to outside files are not pulled into the document.
     */
    private static Document getDocument(File file) throws ParserConfigurationException, SAXException, IOException
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder builder = dbf.newDocumentBuilder();
        return builder.parse(file);
    }
}
