/*
 * Reads an INI-style file into a map of section names to key/value maps, answers typed lookups
 * from it, and writes the map back out. The constructor loads the given path and keeps it for
 * removeSection, while setString writes to whatever file name it is passed. Both writers rebuild
 * the file from the map. Lines that are neither headers nor key=value, sections with no keys, and
 * the original order are therefore not kept; HashMap iteration order decides the output order.
 */
package com.talbevel.brlib.utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IniFile {
	/**
	 * Matches a whole header line, so "  [ LOGO ]  " gives section "LOGO" after trimming.
	 */
	private Pattern _section = Pattern.compile("\\s*\\[([^]]*)\\]\\s*");
	/**
	 * Splits at the first '=', so "Location = C:\x=1" gives key "Location" and value "C:\x=1".
	 */
	private Pattern _keyValue = Pattern.compile("\\s*([^=]*)=(.*)");
	/**
	 * A section is added only once a key is read or set under it.
	 */
	private Map<String, Map<String, String>> _entries = new HashMap<String, Map<String,String>>();
	private String filePath;

	public IniFile( String path ) throws IOException
	{
		filePath=path;
		load(filePath);
	}

	/**
	 * Lines before the first header are skipped. Entries merge into the existing map, so a
	 * repeated section combines its keys and a repeated key keeps its last value. Calling load
	 * again adds to what is already loaded.
	 */
	public void load(String path ) throws IOException
	{
		BufferedReader bStream = new BufferedReader( new FileReader(path));
		String line;
		String section = null;
		while((line = bStream.readLine()) != null)
		{
			System.out.println("Line "+line);
			Matcher m = _section.matcher(line);
			if(m.matches()) {
				section = m.group(1).trim();
				System.out.println("Section "+section);
			} else if(section != null) {
				m = _keyValue.matcher(line);
				System.out.println("Key value "+m);
				if(m.matches()) {
					String key = m.group(1).trim();
					String value = m.group(2).trim();
					System.out.println("key "+key);
					System.out.println("Value="+value);
					Map<String, String> kv = _entries.get(section);
					if(kv == null) {
						_entries.put(section, kv = new HashMap<String, String>());
					}
					
					kv.put(key, value);
				}
			}
		}
		bStream.close();
	}

	/**
	 * The default applies to a missing section and to a missing key in an existing section.
	 */
	public String getString(String section, String key, String defaultvalue)
	{
		Map<String, String> kv = _entries.get(section);
		if(kv == null) {
			return defaultvalue;
		}

		return kv.containsKey(key) ? kv.get(key) : defaultvalue;
	}

	/**
	 * A key that is present but non-numeric throws NumberFormatException instead of returning the
	 * default; getFloat and getDouble behave the same way.
	 */
	public int getInt(String section, String key, int defaultvalue)
	{
		Map<String,String> kv = _entries.get(section);
		if(kv == null) {
			return defaultvalue;
		}

		// A missing key in an existing section returns the default, as in the float and double
		// readers.
		return kv.containsKey(key) ? Integer.parseInt(kv.get(key)) : defaultvalue;
	}

	public float getFloat(String section, String key, float defaultvalue)
	{
		Map<String,String> kv = _entries.get(section);
		if(kv == null) {
			return defaultvalue;
		}

		return kv.containsKey(key) ? Float.parseFloat(kv.get(key)) : defaultvalue;
	}

	public double getDouble(String section, String key, double defaultvalue)
	{
		Map<String,String> kv = _entries.get(section);
		if(kv == null) {
			return defaultvalue;
		}

		return kv.containsKey(key) ? Double.parseDouble(kv.get(key)) : defaultvalue;
	}
	
	/**
	 * Updates memory first, then rewrites the whole file named by filename, which need not be the
	 * path that was loaded.
	 */
	public void setString(String section, String key, String value,String filename) throws IOException{
		Map<String,String> kv = _entries.get(section);
		if(kv != null){
			kv.put(key, value);
		}else{
			Map<String,String> keyVal = new HashMap<String, String>();
			keyVal.put(key, value);
			_entries.put(section, keyVal);
		}
		
		update(filename);
	}
	
	/**
	 * Overwrites outputfilename, writing each section as a header, its key=value lines with "\n"
	 * endings, then two newlines.
	 */
	public void update(String outputfilename) throws IOException{
		BufferedWriter wStream = new BufferedWriter( new FileWriter(outputfilename));
		System.out.println("Entry set is"+_entries.keySet());
		for(String sectionname : _entries.keySet()){
			System.out.println("sectionName= "+sectionname);
			wStream.write("["+sectionname+"]\n");
			 Map<String,String> kv = _entries.get(sectionname);
			 for(String key: kv.keySet()){
				 System.out.println(key);
				 wStream.write(key+"="+kv.get(key)+"\n");
			 }
			 wStream.write("\n\n");
		}
		wStream.close();
	} 
	/**
	 * Rewrites the loaded file without sections whose lowercase name occurs inside the lowercase
	 * argument; removed sections are also dropped from memory.
	 */
	public int removeSection(String sectionNames) throws IOException{
		int sectionCount=0;
		// Opening the writer empties the loaded file at once, before any section is checked.
		BufferedWriter wStream = new BufferedWriter( new FileWriter(filePath));
		System.out.println("Entry set is"+_entries.keySet());
		Iterator it = _entries.keySet().iterator();
		boolean isexcluded;
		String sectionNamesToRemove=sectionNames.toLowerCase().trim();
		while(it.hasNext()){
			String sectionname = (String) it.next();
			System.out.println("sectionName= "+sectionname);
			System.out.println("sectionNamesToRemove= "+sectionNamesToRemove);
			isexcluded=false;
			// Every section visited is counted, removed or not, so the return value is the section
			// count before removal.
			sectionCount++;
			
			// Matching is by substring: with "logo,pss" the sections LOGO and PSS are removed, and
			// so would be a section named SS or O.
			if(sectionNamesToRemove.contains((sectionname.toLowerCase()))){
				isexcluded=true;
				System.out.println("Section name is excluded ="+sectionNamesToRemove);
			}
			if(!isexcluded)
				wStream.write("["+sectionname+"]\n");
			 Map<String,String> kv = _entries.get(sectionname);
			 for(String key: kv.keySet()){
				 System.out.println(key);
				 if(!isexcluded)
				 wStream.write(key+"="+kv.get(key)+"\n");
			 }
			 // Removing through the iterator lets entries be dropped from keySet during the loop
			 // without a ConcurrentModificationException.
			 if(!isexcluded)
				 wStream.write("\n\n");
			 else
				 it.remove();
		}
		wStream.close();
		return sectionCount;
	}

	/**
	 * Sample run that loads a fixed Windows path and writes two quoted values back to it, each in
	 * its own section.
	 */
	public static void main(String[] args) {
		try {
			IniFile ini = new IniFile("C:\\component.properties");
			ini.setString("LOGO", "Location", "\"D:\\sample\"", "C:\\component.properties");
			ini.setString("PSS", "Version", "\"3.0.0.0\"", "C:\\component.properties");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		

	}

}
