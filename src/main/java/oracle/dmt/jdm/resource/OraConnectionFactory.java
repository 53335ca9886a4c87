package oracle.dmt.jdm.resource;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.datamining.JDMException;
import javax.datamining.JDMUnsupportedFeatureException;
import javax.datamining.resource.Connection;
import javax.datamining.resource.ConnectionCapability;
import javax.datamining.resource.ConnectionFactory;
import javax.datamining.resource.ConnectionSpec;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

import oracle.dmt.jdm.OraSupportedEnums;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.i18n.util.LocaleMapper;
import oracle.jdbc.pool.OracleDataSource;

/**
 * Creates JDM connections over a JDBC DataSource. It is Referenceable so it can be bound in JNDI
 * and rebuilt from the address entries written by addRefProperties.
 */
public class OraConnectionFactory implements ConnectionFactory,
                                             Serializable, Referenceable {
  private DataSource                  m_dataSource;
   //handlers are - 1.exception handler and 2. validation handler
  private OraValidationHandler        m_validationHandler = new OraValidationHandler();
  //Connection Specification for this factory
  private OraConnectionSpec           m_connSpec          = null;
  //Single stream handler shared by every connection on the javax.datamining logger
  private static final StreamHandler  s_logHandler        = new StreamHandler(System.out, new SimpleFormatter());
  
  /**
   *  The underlying implementation used is oracle.jdbc.pool.OracleDataSource
   */
  public OraConnectionFactory() throws JDMException {
    try {
      // m_connSpec stays null here until setConnectionSpec is called. getConnection() still works
      // because an OracleDataSource short-circuits the spec checks there.
      m_dataSource = new OracleDataSource();
    } catch (SQLException sqlExp) {
      //Create exception instance here
      JDMException jdmExp = new JDMException();
      // The SQLException is kept as the cause so the JDBC error stays reachable from the
      // JDMException.
      jdmExp.initCause(sqlExp);
      throw jdmExp;
    }
  }
  
  /**
   *  Uses the given data source. User name and URL are taken over when it
   *  is an oracle.jdbc.pool.OracleDataSource.
   */
  public OraConnectionFactory(DataSource dataSource) throws JDMException {
    m_dataSource = dataSource;
    
    m_connSpec = new OraConnectionSpec();    
    // Only an OracleDataSource exposes a user and URL. Any other data source leaves the spec with
    // a null name and URI.
    if( dataSource instanceof OracleDataSource) {
      m_connSpec.setName(((OracleDataSource)m_dataSource).getUser());
      
      // If the URL cannot be read, the spec keeps a null URI and construction still succeeds.
      try {
        m_connSpec.setURI(((OracleDataSource)m_dataSource).getURL());
      } catch( Exception anyExp){ 
      }
    }
  }

  /**
   * Sets a connection specification.
   * @param  spec  connection specification in the form of ConnectionSpec object
   */
  public void setConnectionSpec(ConnectionSpec spec) {
    // spec must come from getConnectionSpec(); any other ConnectionSpec implementation throws
    // ClassCastException. A spec without a password leaves the password of an OracleDataSource as
    // it is.
    m_connSpec = (OraConnectionSpec) spec;
    if( m_dataSource instanceof OracleDataSource) {
      ((OracleDataSource)m_dataSource).setURL(spec.getURI() );
      ((OracleDataSource)m_dataSource).setUser(spec.getName());
      if( m_connSpec.m_passwd != null )
        ((OracleDataSource)m_dataSource).setPassword( new String(m_connSpec.m_passwd));
    }    
  }
  
  //Registers seperate persistence, lookup, support and task manager instances
  //against each returned connection object
  private void setupConnection(OraConnection dmeConn) {
    // Every connection gets its own persistence, lookup, support and task managers, each bound to
    // dmeConn, so none are shared between connections.
    OraPersistanceManagerImpl pm = new OraPersistanceManagerImpl(dmeConn);
    OraLookupManagerImpl      lm = new OraLookupManagerImpl(dmeConn);
    OraSupportManagerImpl     sm = new OraSupportManagerImpl(dmeConn);
    OraTaskManagerImpl        tm = new OraTaskManagerImpl(dmeConn);
    dmeConn.registerLookupManager(lm);
    dmeConn.registerPersistanceManager(pm);
    dmeConn.registerSupportManager(sm);
    dmeConn.registerTasktManager(tm);

    // Register a handler to log messages from javax.datamining
    Logger     log = Logger.getLogger("javax.datamining");
    // The "javax.datamining" logger is shared across the JVM. Level OFF drops its records unless
    // the level is raised elsewhere.
    log.setLevel(Level.OFF);
    synchronized (OraConnectionFactory.class) {
      log.removeHandler(s_logHandler);
      log.addHandler(s_logHandler);
    }
    // m_validationHandler is one instance per factory, so its locale and character set follow the
    // connection set up most recently.
    m_validationHandler.setLocale(dmeConn.getLocale());
    // The character set may be null when the database value cannot be read or mapped.
    m_validationHandler.setChracterSet(getJavaCharacterSet(dmeConn.getDatabaseConnection()));
    dmeConn.registerHandlers( new OraExceptionHandler(dmeConn.getLocale(), log),
                              m_validationHandler);
    dmeConn.setLogger(log);
  }

  /**
   * Creates a JDM connection.
   * @throws JDMException 
   * @return connection to a JDM repository
   */
  public Connection getConnection() throws JDMException {
    OraConnection   dmeConn = null;
    try {
      // An OracleDataSource already holds the user and password copied by setConnectionSpec. The
      // same no-argument call is used when the spec has no name or no password.
      if( m_dataSource instanceof OracleDataSource ||
          m_connSpec.getName() == null ||
          m_connSpec.m_passwd == null){
        dmeConn = new OraConnection(m_dataSource.getConnection(), m_connSpec);
      } else {
          dmeConn = new OraConnection(m_dataSource.getConnection(
            m_connSpec.getName(),
            new String(m_connSpec.m_passwd)),
            m_connSpec);          
      }
    } catch (SQLException sqlExp) {
      //Create exception instance here
      JDMException jdmExp = new JDMException();
      jdmExp.initCause(sqlExp);
      throw jdmExp;
    }
    // Managers and handlers are registered only after the JDBC connection opens; a failed open
    // throws before reaching this point.
    setupConnection(dmeConn);
    return dmeConn;
  }

  /**
   * Creates a connection to a JDM repository using properties in a specified JDM connection specification object.
   * @param spec A connection specification that specifies the connection properties.
   * @throws JDMException 
   * @return connection to a JDM repository
   */
  public Connection getConnection(ConnectionSpec spec) throws JDMException {
    OraConnection   dmeConn = null;
    try {
      // spec must come from getConnectionSpec() and must have a password set, since m_passwd is
      // turned into a String unconditionally.
      OraConnectionSpec   innerConnImpl = (OraConnectionSpec)spec;
      // The URI is written onto the factory's own data source, so later calls to getConnection()
      // on this factory also use this URL.
      if( m_dataSource instanceof OracleDataSource) {
        ((OracleDataSource)m_dataSource).setURL(spec.getURI() );        
      }
      dmeConn =new OraConnection(
        m_dataSource.getConnection( spec.getName(), 
                                    new String(innerConnImpl.m_passwd)),
        spec);
    } catch (SQLException sqlExp) {
      //Create exception instance here
      JDMException jdmExp = new JDMException();
      jdmExp.initCause(sqlExp);
      throw jdmExp;
    }
    setupConnection(dmeConn);
    return dmeConn;
  }

  /**
   * Unsupported.
   * @throws JDMException 
   * @return connection to a JDM repository
   */
  public Connection getConnection(javax.resource.cci.Connection connection) throws JDMException 
  {
    // If the message cannot be loaded, errorMessage stays null and the unsupported-feature
    // exception is still thrown.
    String errorMessage = null;
    try {
      ResourceBundle resBundle = ResourceBundle.getBundle("oracle.dmt.jdm.rbundle.OraJDMBundle");
      errorMessage = MessageFormat.format(
        resBundle.getString(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE) ,
        new String[] {"getConnection(javax.resource.cci.Connection connection)", ""});        
    }catch(Exception anyExp){
      //Ignore and continue
    }
    // Always throws; this overload never returns a connection.
    throw new JDMUnsupportedFeatureException(errorMessage);
  }

  /**
   * Gets an empty JDM ConnectionSpec object.
   * @return an empty JDM connection spec object
   */ 
  public ConnectionSpec getConnectionSpec() {
    // Each call returns a new, empty spec that is not tied to this factory until it is passed to
    // setConnectionSpec or getConnection.
    return new OraConnectionSpec();
  }

  /**
   * Specifies whether a ConnectionFactory implementation supports a 
   * connection capability.
   * @param ConnectionCapability capability 
   * @return true if supported and false otherwise
   */
  public boolean supportsCapability(ConnectionCapability capability) {
    // Only ConnectionCapability.connectionSpec is reported as supported.
    return supportedConnectionCapabilities.isSupported(capability);
  }

  /**
   * Returns a reference holding the connection properties of this factory
   * 
   * @return  Reference instance
   * @exception NamingException Failed to create reference
   */
  public synchronized Reference getReference() throws NamingException {
    // OraConnectionFactoryFactory is named as the object factory that rebuilds this class from the
    // reference.
    Reference ref = new Reference(getClass().getName(), "oracle.dmt.jdm.resource.OraConnectionFactoryFactory", null);
    addRefProperties(ref);
    return ref;
  }
  
  /**
   * Adds address entries for Referenceable
   * 
   * @param Reference object to add properties
   */  
  protected void addRefProperties(Reference ref) 
  {
    // When no spec is set, the reference carries no address entries at all.
    if( m_connSpec != null){
      ref.add(new StringRefAddr("url",         m_connSpec.getURI()));
      ref.add(new StringRefAddr("userName",    m_connSpec.getName()));
      if( m_connSpec.m_passwd != null )
        ref.add(new StringRefAddr("passWord",    new String(m_connSpec.m_passwd)));   
      
      if( m_connSpec.m_locale != null ) {
        ref.add(new StringRefAddr("localeLanguage",   m_connSpec.m_locale.getLanguage()) );    
        String country = m_connSpec.m_locale.getCountry();
        String variant = m_connSpec.m_locale.getVariant();

        // Locale returns an empty string rather than null for a missing country or variant, so
        // these checks pass and empty entries are added.
        if (country != null) {
          ref.add(new StringRefAddr("localeCountry",    country));
        }
        
        if (variant != null) { 
          ref.add(new StringRefAddr("localeVariant",    variant));
        }
      }
    }
  }
  
  /**
   * A class that implements ConnectionSpec interface
   */ 
  private class OraConnectionSpec implements ConnectionSpec 
  {    
    /**
     * The password is kept as a char array and turned into a String only where a data source call
     * needs it.
     */
    private String m_user = null;
    private char[] m_passwd = null;
    private String m_uri = null;
    private Locale m_locale = null;

    public String getName()                 { return m_user;  }
    public void setName(String userName)    {  m_user = userName; }
    public String getURI()                  { return m_uri; }
    public void setURI(String uri)          { m_uri = uri;  }
    /**
     * A null password throws NullPointerException.
     */
    public void setPassword(String password){ m_passwd = password.toCharArray();  }
    public void setLocale(Locale locale)    { m_locale = locale;  }
    public Locale getLocale()               {return m_locale;  }
  }
 
  /*
   * Supported connection capablities
   */
  private static final OraSupportedEnums supportedConnectionCapabilities = new OraSupportedEnums(
    new javax.datamining.Enum[] {
      ConnectionCapability.connectionSpec});

  /**
   * Obtains the database character set and returns its close Java
   * equivalent.
   *
   * @param conn The JDBC connection
   * @return Java character set. Null is returned
   *         if the Java character set cannot be determined.   
   */

  private static String getJavaCharacterSet(java.sql.Connection conn)
  {
    // Reads NLS_CHARACTERSET from v$nls_parameters and maps it to a Java character set name. Any
    // failure, including no row returned, gives null rather than an exception.
    PreparedStatement ps         = null;
    ResultSet         rs         = null;
    String            oracleCharset = null;
    String            javaCharSet = null;
    String            query       = null;
    
    try
    {
      query = "SELECT VALUE FROM v$nls_parameters WHERE PARAMETER='NLS_CHARACTERSET'";
      ps    = conn.prepareStatement(query);
      rs    = ps.executeQuery();
      if( rs.next() )
        oracleCharset  = rs.getString(1);
    }
    catch( Exception anyExp) 
    {
      // Just ignore and continue.
    }
    finally
    {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) { }
      try { if (ps != null) ps.close(); } catch (SQLException sqlExp) { }
      // The mapping runs in finally, so it is reached even after the query fails; a null database
      // charset skips the mapping.
      if (oracleCharset == null)
      {  
        javaCharSet = null;
      }
      else
      {
        try
        {
          javaCharSet = LocaleMapper.getJavaCharacterSet(1, oracleCharset);
        }
        catch ( Exception anyExp )
        {
          javaCharSet = null;
        }
      }
    }
    return javaCharSet;
  }

}
