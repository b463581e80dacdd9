package webcore;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAX handler that collects services with their ports, binding-to-portType names and documentation
 * text from WSDL documents. Results accumulate across parseWSDL calls; only the two binding flags
 * are reset there.
 */
public class WSDLContentHandler implements ContentHandler
{

  //The locator
  private Locator locator;

  //hashtable containing all the namespace mappings defined in the
  //WSDL file
  private Map namespaceMappings;
  //hashtable containing portTypes and binding names defined in the WSDL file
  private Map portTypes;
  //a list of the service details defined in the file
  private Vector serviceList;
  //variable used to store node
  private Vector serviceNode, portNode;

  //tells us if we have found the concrete binding <soap:binding> of a portType
  private boolean foundSoapBinding;

  //state of the binding currently being parsed
  private boolean inBinding;
  /**
   * bindingName is the binding whose ports are kept. Once the first SOAP binding is found, it is
   * not replaced until parseWSDL runs again.
   */
  private String bindingName,portTypeName;

  //bindings referenced by the ports of the current service
  private Vector mPortBindings;
  //store documentations
  private Vector mDocNames,mDocTypes,mDocDocs;
  private boolean mInDocElement;
  /**
   * A level of 0 means documentation text is ignored. Opening a service or a named operation
   * raises it.
   */
  private int mDocLevel;

  //temp storage to pass information between element and doc
  private String mServiceName;
  private String mOperationName;

  //constants for element names and attribute values
  private final String SERVICE_KEY = "service";
  private final String PORT_KEY = "port";
  private final String NAME_KEY = "name";
  private final String TYPE_KEY = "type";
  private final String BINDING_KEY = "binding";
  private final String OPERATION_KEY = "operation";
  private final String SOAP_BINDING_KEY = "soap:binding";
  private final String DOCUMENTATION_KEY = "documentation";

  //for documentation stuff
  private final int DOC_LEVEL_SERVICE = 1;
  private final int DOC_LEVEL_OPERATION = 2;
  private final int DOC_LEVEL_PARAMS = 3;
  private final int DOC_LEVEL_RETURN = 4;

  public WSDLContentHandler()
  {
    namespaceMappings = new HashMap();
    portTypes = new HashMap();
    serviceList = new Vector();
    //for docnames,doctypes,docdocs
    mDocNames = new Vector();
    mDocTypes = new Vector();
    mDocDocs = new Vector();
  }

  /**
   * Sets the document locator for the handler
   */
  public void setDocumentLocator(Locator locator)
  {
    this.locator = locator;
  }

  /**
   * Called when the beginning of the Document is reached
   */
  public void startDocument()  throws SAXException
  {
  }

  /**
   * Called when the end of the document is reached
   */
  public void endDocument() throws SAXException
  {
  }

  /**
   * Called at the start of the namespace mapping defination
   */
  public void startPrefixMapping(String prefix, String uri) throws SAXException
  {
    // Keyed by URI, so a second prefix declared for the same URI replaces the first.
    namespaceMappings.put(uri, prefix);
  }

  /**
   * Called at the end of the namespace mapping defination
   */
  public void endPrefixMapping(String prefix) throws SAXException
  {
    Set uri = namespaceMappings.keySet();
    Iterator it = uri.iterator();

    while (it.hasNext()) {
      String str = (String)it.next();
      //if the previous mapping contains the given prefix remove it
      if(prefix.equals(namespaceMappings.get(str))) {
        namespaceMappings.remove(str);
        // Stop right after removing: advancing the iterator over the changed map would throw
        // ConcurrentModificationException. Only the first entry mapped to this prefix is dropped.
        break;
      }
    }
  }

  /**
   * Called at the beginning of an element.
   */
  public void startElement(String ns, String ln, String qn, Attributes att) throws SAXException
  {
    if (codegen.smThreadLogging) {
      codegen.mConsole.println("startElement : "+ln);
    }

    // Each service starts fresh vectors. When the service closes, serviceNode holds [service name,
    // Vector of "port,binding" strings].
    if(ln.equals(SERVICE_KEY))
    {
      //if we found a <service/>
      serviceNode = new Vector();
      portNode = new Vector();
      mPortBindings = new Vector();
      if (codegen.smThreadLogging) {
        codegen.mConsole.println("Found Service");
      }

      String service = formatName(att.getValue(NAME_KEY));
      if (codegen.smThreadLogging) {
        codegen.mConsole.println("Service name : "+ service );
      }
      //add the service name to vector
      serviceNode.add(service);

      //temp storage
      mServiceName = service;
      //set the new level for doc
      mDocLevel = DOC_LEVEL_SERVICE;

    }
    if(ln.equals(PORT_KEY))
    {
      //if we found a <port/>
      if (codegen.smThreadLogging) {
        codegen.mConsole.println("Found Port");
      }
      String portName = att.getValue(NAME_KEY);
      String binding = att.getValue(BINDING_KEY);

      String port = formatName(portName);
      // Drops the namespace prefix, e.g. "tns:StockBinding" gives "StockBinding"; a value without
      // a colon is kept whole.
      String portBinding = formatName(binding.substring(binding.indexOf(":")+
                                                       1,binding.length()));
      if (codegen.smThreadLogging) {
        codegen.mConsole.println("portBinding : "+ portBinding + " this.bindingName : "+this.bindingName);
      }

      //if the binding refered by port and the binding name match add the port and binding to the list
      if(portBinding.equals(this.bindingName))
      {
        // Only ports using the recorded SOAP binding are kept, e.g. "StockPort,StockBinding". So
        // the binding must appear in the document before the service that uses it.
        String portDetails = port+","+portBinding;
        if (codegen.smThreadLogging) {
          codegen.mConsole.println("Port details : "+portDetails);
        }
        portNode.add(portDetails);
      }

      // Each port's binding is recorded once, whether or not it matched, so each stub is patched once.
      if(!mPortBindings.contains(portBinding))
        mPortBindings.add(portBinding);
    }
    // Matches both the WSDL binding element and its soap:binding child, since both have local name
    // "binding".
    if(ln.equals(BINDING_KEY))
    {
      if (codegen.smThreadLogging) {
        codegen.mConsole.println("ns:"+ns+" ln:"+ln+" qn:"+qn);
      }
      //if the 'binding' is in a SOAP definition namespace >>  <binding xmlns:soap="http://schemas.xmlsoap.org/wsdl/soap/">
      if(!foundSoapBinding && inBinding)
      {
        // Relies on the literal prefix "soap"; a SOAP binding written with another prefix is not
        // recognised.
        if(qn.equals(SOAP_BINDING_KEY))
        {
          if (codegen.smThreadLogging) {
            codegen.mConsole.println("Found Soap Binding");
          }
          // From here on every binding element is skipped until parseWSDL resets the flag. So only
          // the first binding with a soap:binding child is kept.
          foundSoapBinding = true;
          if(this.bindingName!= null)
          {
            this.bindingName = formatName(this.bindingName);
          }
          if(this.portTypeName!= null)
          {
            this.portTypeName = formatName(this.portTypeName);
          }

          if (codegen.smThreadLogging) {
            codegen.mConsole.println("Binding details : "+this.bindingName+" - "+this.portTypeName);
          }
          portTypes.put(this.bindingName,this.portTypeName);
        }
      }
      else if(!foundSoapBinding)
      {
        if (codegen.smThreadLogging) {
          codegen.mConsole.println("Found Binding");
        }
        //storing these values temporarily, they will be used when we find SOAP:Binding as a child of this binding tag
        bindingName = att.getValue(NAME_KEY);
        portTypeName = att.getValue(TYPE_KEY);
        if(this.bindingName!= null)
        {
          this.bindingName = formatName(this.bindingName);
        }
        if(this.portTypeName!= null)
        {
          this.portTypeName = formatName(this.portTypeName);
        }
        // Recorded for every binding opened before the SOAP one, so portTypes may also hold
        // bindings that have no SOAP child.
        portTypes.put(this.bindingName,this.portTypeName);
        // Lets the next nested binding element be tested as a soap:binding child.
        inBinding = true;
      }
    }
    else if(ln.equals(DOCUMENTATION_KEY))
    {
      mInDocElement = true;
    }
    else if(ln.equals(OPERATION_KEY))
    {
      String op = att.getValue(NAME_KEY);
      // Operations inside portType and binding also set this level, so their documentation is
      // recorded too. An operation without a name leaves the level unchanged.
      if(op != null)
      {
        //temp storage
        mOperationName = formatName(op);
        //set the new level for doc
        mDocLevel = DOC_LEVEL_OPERATION;
      }
    }
  }

  /**
   * Called at the end of an element.
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException
  {
    if(localName.equals(BINDING_KEY))
    {
      //if close of binding tag, reset state of boolean
      inBinding = false;
    }
    else if(localName.equals(SERVICE_KEY))
    {
      if (codegen.smThreadLogging) {
        codegen.mConsole.println("Service End");
      }
      //if close of service tag
      serviceNode.add(portNode);
      if (codegen.smThreadLogging) {
        codegen.mConsole.println("Service Node Size: " + serviceNode.size());
      }
      serviceList.add(serviceNode);
      //reset doc level
      mDocLevel = 0;
    }
    else if(localName.equals(DOCUMENTATION_KEY))
    {
      mInDocElement = false;
    }
    else if(localName.equals(OPERATION_KEY))
    {
      //reset doc level
      mDocLevel = 0;
    }
  }



  /**
   * Called when a charecter data is recieved.
   */
  public void characters(char[] ch, int start, int len) throws SAXException
  {
    //Get the actual data and do the stuff if in a documentation element
    if(mInDocElement)
    {
      // A parser may deliver one text node in several calls, so one documentation element can add
      // several entries. The three vectors always grow together, so index i in each describes the
      // same chunk.
      String doc = new String(ch,start,len);

      //if we are in the service element
      switch(mDocLevel)
      {
        case DOC_LEVEL_SERVICE:
          //add service stuff to vectors
          mDocNames.add(mServiceName);
          mDocTypes.add(new Integer(DOC_LEVEL_SERVICE));
          mDocDocs.add(doc);
          break;
        case DOC_LEVEL_OPERATION:
          //if we are in an operation element (under the service node)
          //add operation stuff to vectors
          mDocNames.add(mOperationName);
          mDocTypes.add(new Integer(DOC_LEVEL_OPERATION));
          mDocDocs.add(doc);
          break;
        default:
          //do nothing at this level
          break;
      }
    }//mInDocElement
  }//characters



  public void ignorableWhitespace(char[] p1, int p2, int p3) throws SAXException
  {
  }
  public void processingInstruction(String p1, String p2) throws SAXException
  {
  }
  public void skippedEntity(String p1) throws SAXException
  {
  }


  /**
   * Method to parse the WSDL file
   */
  public boolean parseWSDL(String wsdlLocation)
  {
    if (codegen.smThreadLogging) {
      codegen.mConsole.println("parseWSDL In ("+wsdlLocation+")");
    }
    try
    {
      // Services, port types, documentation and bindingName from earlier calls are kept.
      this.inBinding = false;
      this.foundSoapBinding = false;
      // Throws if Xerces is not on the classpath; the catch below turns that into false.
      XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
      //do not resolve external entities
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      //now register the default Content Handler
      parser.setContentHandler(this);

      //parse the XML file using SAX
      URL url;
      if(wsdlLocation.substring(0,4).equalsIgnoreCase("http")) {
        url = new URL(wsdlLocation);
      }
      else {
        url = (new File(wsdlLocation)).toURL();
      }

      if (codegen.smThreadLogging) {
        codegen.mConsole.println("Opening connection to " + wsdlLocation + "...");
      }
      URLConnection connection = url.openConnection();
      // The parser reads the bytes itself, so the document's own encoding is used.
      parser.parse( new InputSource( connection.getInputStream() ) );
    }
    catch(Exception e)
    {
      // Any failure, whether opening, reading or parsing, yields false. Data gathered before the
      // failure stays in the fields.
      if (codegen.smThreadLogging) {
        codegen.mConsole.println("Error: "+e);
      }
      if (codegen.smThreadLogging) {
        codegen.mConsole.println("parseWSDL Out");
      }
      return false;
    }

    if (codegen.smThreadLogging) {
      codegen.mConsole.println("parseWSDL Out Success");
    }
    return true;
  }

  /**
   * Method to return the service list
   */
  public Vector getServiceList()
  {
    return serviceList;
  }

  /**
   * Method to get the portType based on the binding name
   */
  public String getPortType(String key)
  {
    return (String)portTypes.get(key);
  }

  /**
   * Helper method to strip any namespace prefix, drop the dots and convert the
   * char following each dot to uppercase (the first char too if the name contains a dot)
   */
  private String formatName(String name)
  {
    // Keeps the text after the first colon. Example: "tns:stock.quote.service" gives
    // "StockQuoteService", and "tns:getQuote" stays "getQuote".
    String str = name.substring(name.indexOf(":")+1,name.length());

    boolean cvtToUpper = false;
    // A dot after the first character also capitalises the first character: "a.b" gives "AB".
    if(str.indexOf(".") > 0)
      cvtToUpper = true;

    String final_name = new String();
    for (int i=0; i < str.length(); i++) {
      String strObj = String.valueOf(str.charAt(i));

      if (strObj.equals(".")) {
        cvtToUpper = true;
      } else {
        if (cvtToUpper == true) {
          final_name = final_name.concat(strObj.toUpperCase());
        } else {
          final_name = final_name.concat(strObj);
        }
        // Only the character right after a dot is uppercased; consecutive dots simply collapse.
        cvtToUpper = false;
      }
    }

    if (codegen.smThreadLogging) {
      codegen.mConsole.println("formatName: " + str + " to " + final_name);
    }
    return final_name;
  }

  /** bindings referenced by the ports of the last service */
  public Vector getPortBindings()
  {
    // Null until a service element has been seen; afterwards it holds only the last service's
    // bindings.
    return mPortBindings;
  }

  /** for documentations storage */
  public Object[] getDocumentation()
  {
    if (codegen.smThreadLogging) {
      codegen.mConsole.println("In WSDLContentHandler getDocumentation()");
    }
    // Three parallel arrays: [0] names, [1] Integer levels (1 service, 2 operation), [2] text
    // chunks.
    Object[] results = new Object[3];
    if (codegen.smThreadLogging) {
      codegen.mConsole.println("Name Docs: " + mDocNames.size());
    }
    results[0] = mDocNames.toArray();
    if (codegen.smThreadLogging) {
      codegen.mConsole.println("Type Docs: " + mDocTypes.size());
    }
    results[1] = mDocTypes.toArray();
    if (codegen.smThreadLogging) {
      codegen.mConsole.println("Docs Docs: " + mDocDocs.size());
    }
    results[2] = mDocDocs.toArray();
    if (codegen.smThreadLogging) {
      codegen.mConsole.println("Out WSDLContentHandler getDocumentation()");
    }

    return results;
  }

}
