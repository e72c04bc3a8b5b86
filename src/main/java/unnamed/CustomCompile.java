/*
 * Compiles Java sources named in a list file, one javac process per class. Its arguments are the
 * list file, a package prefix, a classpath and an output directory. Each line containing the
 * prefix yields a class name, which is turned into a source path under one of two trees chosen by
 * the prefix. If that file exists, it is compiled with the given classpath into the output
 * directory. The first failed compile, or any I/O error, ends the run with exit status 1.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

// Compiles the source files of the classes listed in a file whose names
// contain the given package prefix.
public class CustomCompile {

	public static void main(String args[]){
		String line = new String("");
		BufferedReader br;
		String usrpath = args[2];
		String outpath = args[3];
		System.out.println("Classpath===="+ usrpath);
		try {
			br = new BufferedReader(new FileReader(args[0]));
			String pattern =new String(args[1]);
			int patternIndex;
			int endIndex = 0;
			int idx = 0;
			String pkgpath = new String("");
			String recint = new String("");
			String recpartial = new String("");
			String tempFile = new String("");
			String jdkpath = new String("");
			ArrayList<String> rec = new ArrayList<String>();
			int count=0;
			while  ((line = br.readLine()) != null) {
				endIndex = line.indexOf("]");
				if ((patternIndex = line.indexOf(pattern)) >= 0) {
					// For a line ending in "[com.x.Y]" with prefix "com.x.", this takes "com.x.Y",
					// which becomes "com/x/Y" and is recorded as "com/x/Y.java".
					recint=line.substring(patternIndex,endIndex);
					String temppath=recint.replace('.', '/');
					recint =new String(temppath);
					// A class listed more than once is compiled only the first time, and the check
					// is a linear search of the list.
					if(rec.indexOf(temppath+".java") >= 0){
						continue;
					}
					rec.add(temppath+".java");
					if (System.getProperty("os.name").toLowerCase().contains("windows")) {
						pkgpath = "jdk-nt";
					}else{
						pkgpath = "jdk"+File.separatorChar+"sol";
					}
					// The listed prefixes are compared case-insensitively against the whole
					// argument; those take sources from the release tree, and any other prefix
					// uses the tools tree.
					if(!args[1].equalsIgnoreCase("com.talbevel.ps_ws_config.") &&
							!args[1].equalsIgnoreCase("com.talbevel.webagent") &&
							!args[1].equalsIgnoreCase("com.arcot.") &&
							!args[1].equalsIgnoreCase("com.talbevel.proxy.") &&
							!args[1].equalsIgnoreCase("com.talbevel.advauth.") &&
							!args[1].equalsIgnoreCase("com.talbevel.sharepoint.") &&
							!args[1].equalsIgnoreCase("com.talbevel.wa_option_pack") &&
							!args[1].equalsIgnoreCase("com.talbevel.federation.") &&
							!args[1].equalsIgnoreCase("com.talbevel.soawsconfig") &&
							!args[1].equalsIgnoreCase("com.talbevel.pepconfig") &&
							!args[1].equalsIgnoreCase("com.talbevel.soainstall")){
						tempFile = "../../tools/ia5/java/"+recint+".java";
					}else{
						tempFile = "../../release/ia/"+recint+".java";
					}
					// On a system matching none of the three names, jdkpath keeps its earlier
					// value, which starts out empty.
					if (System.getProperty("os.name").toLowerCase().contains("windows")) {
						jdkpath = "../../../devel/thirdparty/jdk-nt/1.8.0_74";
					}else{
						if(System.getProperty("os.name").toLowerCase().contains("linux")){
							jdkpath="../../../devel/thirdparty/jdk/linux/1.8.0_77";
						}
						if(System.getProperty("os.name").toLowerCase().contains("sunos")){
							jdkpath="../../../devel/thirdparty/jdk/sol/1.8.0_51";
						}
					}
					File fp = new File(tempFile);
					// A class whose source file is missing is skipped without any message.
					if (fp.exists()){
						String javacPath = jdkpath+File.separatorChar+"bin"+File.separatorChar+"javac";
						System.out.println("Compiling = "+tempFile);
						ProcessBuilder pb = new ProcessBuilder(javacPath, "-Xlint:unchecked","-d", outpath, tempFile);
						// Merging stderr into stdout and reading all of it before waitFor keeps
						// javac from blocking on a full output pipe.
						pb.redirectErrorStream(true);
						Map env = pb.environment();
						String str="";
						// The child javac takes its classpath from the CLASSPATH variable, which
						// is set here from the third argument.
						str = (String)env.put("CLASSPATH", usrpath);
						str= (String)env.get("CLASSPATH");
						Process process = pb.start();
						InputStream pis = process.getInputStream();
						InputStreamReader probj = new InputStreamReader(pis);
						BufferedReader readObj = new BufferedReader(probj);
						while ((str = readObj.readLine())!=null ) {
							System.out.println(str);
						}
						readObj.close();
						if (process.waitFor() != 0) {
							System.out.println("Compilation failed = "+tempFile);
							System.exit(1);
						}
						Thread.currentThread();
						// The program waits two seconds after each successful compile before
						// reading the next line.
						Thread.sleep(2000);
					}
				}
			}
			br.close();
			}
		catch (IOException e1) {
			System.out.println("File not Found");
			e1.printStackTrace();
			System.exit(1);
		}catch (InterruptedException e) {
			// An interrupt ends the run without a nonzero exit status.
			System.out.println("Exception : Interrupted");
		}
	}
}
