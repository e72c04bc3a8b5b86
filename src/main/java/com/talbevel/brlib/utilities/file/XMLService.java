package com.talbevel.brlib.utilities.file;

import com.talbevel.brlib.utilities.InstallerConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class carries logic related to parse, evaluate and
 * update xml.
 */
public class XMLService {

	public XMLService() {
		super();
	}	
	public static void main(String[] args) {
	}

	private static int indexOfAttribute(String pLine, String pAttributeName) {
		int index = pLine.indexOf(pAttributeName + "=");
		while(index >= 0){
			if(index == 0 || Character.isWhitespace(pLine.charAt(index - 1))){
				return index;
			}
			index = pLine.indexOf(pAttributeName + "=", index + 1);
		}
		return -1;
	}
	
	/**
	 * The method finds the place where tag value needs to be updated in the file and updates the attribute with the new value 
	 * provided.
	 * @param pTagName - Tag name to be searched
	 * @param pUniqueNameSpace - Unique name which search the node
	 * @param pAttributeName - Attribute name which needs to be modified
	 * @param pAttributeNewValue - New value for the attribute, written enclosed in double quotes
	 * @param pXMLFileName - file name on which this method would work
	 */
	public static void modifyAttributeValue(String pTagName,String pUniqueNameSpace,String pAttributeName,String pAttributeNewValue,String pXMLFileName) {
		// Works line by line, not with an XML parser. A node runs from a line starting with
		// "<"+pTagName to a line with "/>" after its first character. After the first replacement
		// the rest of the file is copied unchanged.
		ArrayList modifiedContent = new ArrayList();
		String tagName = "<" + pTagName;
		boolean isTagNodeStarted = false;
		boolean isAttributeFound = false;
		boolean isTagCloserFound = false;
		boolean isModifieddFileContent = false;
		ArrayList fileContent = FileUtils.loadFileIntoArrayList(new File(pXMLFileName));
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("Loaded the file "+pXMLFileName+" into array");
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("sTagName "+pTagName);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("sUniqueNameSpace "+pUniqueNameSpace);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("sAttributeName "+pAttributeName);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("sAttributeNewValue "+pAttributeNewValue);
		InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("sXMLFileName "+pXMLFileName);

		StringBuffer appendedLine = new StringBuffer();
		if(null != fileContent && fileContent.size() >0){
			Iterator it = fileContent.iterator();
			ArrayList nodeLines = new ArrayList();
			while(it.hasNext()){
				String line = (String)it.next();
				InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("filecontent are="+line);
				String nodeLine = "";
				//If the tag is modifide then just add to the collection
				if(isModifieddFileContent){
					modifiedContent.add(line);
					continue;
				}
				//If comments found then just add it to collection
				if(line.trim().startsWith("<!--")){
					boolean commentEnd = false;
					modifiedContent.add(line);
					if(line.trim().contains("-->"))
						commentEnd = true;
					while(it.hasNext() && ! commentEnd){
						line = (String)it.next();
						if(line.trim().contains("-->"))
							commentEnd = true;
						modifiedContent.add(line);
					}
					continue;
				}
				//check for opening of tag
				if(line.trim().startsWith(tagName)){
					isTagNodeStarted = true;
				}
				if(isTagNodeStarted == false){
					modifiedContent.add(line);
					continue;//Start checking for the tag node and sub nodes from next line
				}else if(line.lastIndexOf("/>")>0){
					//If the tag is closed then we need to stop
					isTagNodeStarted = false;
					isTagCloserFound = true;
				}
				nodeLines.add(line);
				appendedLine.append(line);
				if(! isTagCloserFound){
					continue;//if tag was not closed yet then keep storing the value in the array nodeLines
				}
				Iterator itValue = nodeLines.iterator();
				// The unique name is searched in all the node's lines joined together, so it need
				// not share a line with the attribute.
				if(appendedLine.toString().contains(pUniqueNameSpace)){
					isAttributeFound = true;
				}
				while(itValue.hasNext()){
					nodeLine = (String)itValue.next();
					int attrIndex = indexOfAttribute(nodeLine, pAttributeName);
					if(isAttributeFound && attrIndex >= 0){
						// The value starts one character after the name, skipping '=', and runs to
						// its closing quote or the next space, so it keeps its quotes. In port="80" host="h"/> it is
						// "80" in quotes. replace() changes every copy of that text on the line.
						int indexOfAttr = attrIndex + pAttributeName.length() + 1;
						String attrValue = "";
						String valueText = nodeLine.substring(indexOfAttr,nodeLine.length());
						char[] chars = valueText.toCharArray();
						for(int i=0;i<chars.length;i++){
							if(chars[i] != ' '){
								attrValue = attrValue + chars[i];
								if(i > 0 && (chars[0] == '"' || chars[0] == '\'') && chars[i] == chars[0]){
									break;
								}
							}else{
								break;
							}
						}
						nodeLine = nodeLine.replace(attrValue, "\""+pAttributeNewValue+"\"");
						isModifieddFileContent = true;
					}
					modifiedContent.add(nodeLine);
				}
				nodeLines.clear();
				appendedLine.setLength(0);
				isTagCloserFound = false;
				isAttributeFound = false;
				
			}
		}
		if(isModifieddFileContent){
			FileUtils.writeArrayListToFile(modifiedContent, new File(pXMLFileName));			
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("New value successfully written to "+pXMLFileName);
		}
	}

	/**
	 * Replaces the content of the first line starting with the given tag by the new content.
	 */
	public static void modifyTagValue(String pTagName,String pNewContent,String pFileName){
		ArrayList modifiedContent = new ArrayList();
		ArrayList fileContent = FileUtils.loadFileIntoArrayList(new File(pFileName));
		// Only the bare "<tag>" form at the start of a trimmed line matches; a tag with attributes
		// is not found.
		String searchVal = "<"+pTagName+">";
		boolean iDone = false;
		if(null != fileContent && fileContent.size() >0){
			Iterator it = fileContent.iterator();
			while(it.hasNext()){
				String line = (String)it.next();
				if(iDone){
					modifiedContent.add(line);
					continue;
				}
				if(line.trim().startsWith(searchVal)){
					// Indentation is kept and the rest of the line rebuilt: "  <port>80</port>"
					// with "8080" becomes "  <port>8080</port>". Text after the closing tag is
					// dropped.
					String startingTag = line.substring(0, line.indexOf(searchVal));
					line = startingTag+searchVal+pNewContent+"</"+pTagName+">";
					iDone = true;
					modifiedContent.add(line);
				}
				if(!iDone){
					modifiedContent.add(line);
				}
			}
		}
		if(iDone){
			FileUtils.writeArrayListToFile(modifiedContent, new File(pFileName));
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("New value successfully written to "+pFileName);
		}
		
	}
	
	/**
	 * Inside the first top level tag, replaces the closing line of the sub tag by the new content,
	 * or adds the new content before the closing top level tag when the sub tag is absent.
	 */
	public static void addNewTagInsideExistingTag(String pTopLevelTag,String pSubTags,String pNewContent,String pFileName){
		ArrayList modifiedContent = new ArrayList();
		ArrayList fileContent = FileUtils.loadFileIntoArrayList(new File(pFileName));
		String searchVal = "<"+pTopLevelTag+">";
		String subSearchVal = "<"+pSubTags+">";
		boolean iDone = false;
		boolean isTopTagClosed = false;
		if(null != fileContent && fileContent.size() >0){
			Iterator it = fileContent.iterator();
			while(it.hasNext()){
				String line = (String)it.next();
				if(iDone){
					modifiedContent.add(line);
					continue;
				}
				String trimmedLine = line.trim();
				if(trimmedLine.startsWith(searchVal)){
					iDone = true;
					String startingTag = line.substring(0, line.indexOf(searchVal));
					boolean isSubTagExists = false;
					String subTagIndent = "";
					// Consumes lines up to the closing top-level tag, starting with the opening
					// line. it.next() has no hasNext() check, so if that closing tag never
					// follows, NoSuchElementException is thrown.
					while(!isTopTagClosed){
						if(trimmedLine.startsWith(subSearchVal)){
							isSubTagExists = true;
							subTagIndent = line.substring(0, line.indexOf(subSearchVal));
						}
						if(isSubTagExists && trimmedLine.contains("</"+pSubTags+">")){
							int subTagStart = line.indexOf("<"+pSubTags);
							if(subTagStart >= 0){
								startingTag = line.substring(0, subTagStart);
							}
							// Only the closing line is replaced. A one-line sub tag goes whole,
							// but a multi-line one keeps its earlier lines. Every later closing
							// sub tag line in the top tag is replaced too.
							line = subTagIndent + pNewContent;
						}
						if(trimmedLine.contains("</"+pTopLevelTag+">")){
							isTopTagClosed = true;
							if(!isSubTagExists){
								// Inserted just before the closing line, two spaces deeper than
								// the opening tag.
								startingTag = "  " + startingTag;
								modifiedContent.add(startingTag+pNewContent);
							}
							// The closing line is added after the loop ends.
							continue;
						}
						modifiedContent.add(line);
						line = (String)it.next();
						trimmedLine = line.trim();
					}
				}
				modifiedContent.add(line);
			}
		}
		if(iDone){
			FileUtils.writeArrayListToFile(modifiedContent, new File(pFileName));
			InstallerConstants.INSTALLER_LOG_HANDLER.logMessage("New value successfully written to "+pFileName);
		}
	}
}
