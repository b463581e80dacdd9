import java.io.File;
import java.util.Arrays;

import webcore.codegen;

/**
 * Does the host's part: turns a WSDL into <work>/deploy/<jarName>.jar and the script files in
 * <work>/script, then prints what codegen reports.
 *
 * java -cp "target/classes:$(cat target/classpath.txt)" example/GenerateClient.java
 *      [-console] wsdl work jarName [user password [soapActionFlag]]
 */
public class GenerateClient
{
	public static void main(String[] args)
	{
		int i = 0;
		if (args.length > 0 && args[0].equals("-console"))
		{
			// must be set before the first codegen is made
			codegen.smThreadLogging = true;
			i++;
		}
		if (args.length - i < 3)
		{
			System.out.println("usage: GenerateClient [-console] wsdl work jarName [user password [soapActionFlag]]");
			return;
		}
		String lwsdl = args[i];
		String lwork = new File(args[i + 1]).getAbsolutePath();
		String ljar = args[i + 2];
		String luser = args.length > i + 3 ? args[i + 3] : "";
		String lpassword = args.length > i + 4 ? args[i + 4] : "";
		boolean lsoapaction = args.length > i + 5 && Boolean.parseBoolean(args[i + 5]);

		// build compiles each generated package on its own against java.class.path; a package that
		// uses another (types in another namespace) finds its classes in the build folder
		System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparator
			+ lwork + File.separator + "build");
		codegen lcodegen = new codegen();
		String[] lfolders = { "build", "script", "deploy" };
		for (String lfolder : lfolders)
			new File(lwork, lfolder).mkdirs();
		lcodegen.setBuildFolder(lwork + File.separator + "build");
		lcodegen.setOmnisGenFolder(lwork + File.separator + "script");
		lcodegen.setDeployFolder(lwork + File.separator + "deploy");

		boolean lok = lcodegen.generateAndCompileAxisCode(lwsdl, luser, lpassword, lsoapaction)
			&& lcodegen.buildServices(lcodegen.getWSDLFileName(), ljar, lsoapaction);

		System.out.println(lok ? "generated " + lwork + File.separator + "deploy" + File.separator + ljar + ".jar" : "failed");
		System.out.println("errors:          " + Arrays.toString(lcodegen.getErrorList()));
		System.out.println("deploy folders:  " + Arrays.toString(lcodegen.getDeployFolderList()));
		System.out.println("service folders: " + Arrays.toString(lcodegen.getServiceFolderList()));
		if (lok)
			System.out.println("documentation:   " + Arrays.deepToString(lcodegen.getDocumentation()));
	}
}
