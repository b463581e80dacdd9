/*
 * Runs one code generation pass from fixed Windows paths: the constructor points a codegen object
 * at its generation, build and deploy folders and a WSDL file, generates and compiles from that
 * WSDL, then builds the named service.
 */
package webcore;

public class TestCodeGen
{
	/**
	* Runs the code generation test; arguments are ignored.
	*/
	public static void main(String args[])
	{
		new TestCodeGen();
	}

	public TestCodeGen()
	{
		codegen cg = new codegen();

		String base           = "C:\\builds\\420-001\\";
		String wsdl           = "C:\\Bugs\\Webservices\\Tester\\villes.wsdl";
		String dirProd        = base + "java\\omnis";
		String dirBuild       = base + "java\\build";
		String dirDeploy      = base + "java\\webservices";
		String service        = "JavaTest";
		// Empty user name and password are passed on unchanged to the generation step.
		String user           = "";
		String pwd            = "";
		cg.setOmnisGenFolder(dirProd);
		cg.setBuildFolder(dirBuild);
		cg.setDeployFolder(dirDeploy);
		cg.mWSDL = wsdl;
		cg.mBuildPath = dirBuild + "\\myPath\\";
		cg.generateAndCompileAxisCode(wsdl, user, pwd, false);
		cg.buildServices(wsdl,service,false);
	}
}
