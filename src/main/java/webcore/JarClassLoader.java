package webcore;

public class JarClassLoader extends MultiClassLoader
{
   private JarResources jarResources;
   
   public JarClassLoader(String jarName)
   {
      //Create the JarResource and suck in the Jar File
      jarResources= new JarResources(jarName);
   }
   
   /**
    * Class names pass through formatClassName first; whatever the jar resources return for that
    * name is returned unchanged.
    */
   protected byte[] loadClassBytes(String className)
	{
      // Support the MultiClassLoader's class name munging facility
      className = formatClassName(className);
      
      // Attempt to get the class data from the JarResource
      return (jarResources.getResource(className));
   }
}
