package oracle.dmt.jdm.resource;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

import javax.datamining.ExecutionHandle;
import javax.datamining.ExecutionStatus;
import javax.datamining.Factory;
import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;
import javax.datamining.MiningTask;
import javax.datamining.NamedObject;
import javax.datamining.base.Task;
import javax.datamining.resource.Connection;
import javax.datamining.resource.ConnectionMetaData;
import javax.datamining.resource.ConnectionSpec;
import javax.datamining.resource.PersistenceOption;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.OraMiningTask;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.gss.util.NLSLocale;

/**
 * OraConnection class is an implementation of the
 * javax.datamining.resource.Connection interface defined by JDM.
 *
 * <p><code>Connection</code> class represents a connection to the datamining
 * engine system provider. All operations are expressed in the context of the
 * connection. Data Mining resources are created in the context of a connection
 * and they terminate when the connection terminates.</p>
 *
 */
public class OraConnection implements Connection {

  // Repository Object types for which we will maintain in memory store
  private static final NamedObject[] IN_MEMORY_OBJECTS = {
      NamedObject.applySettings,
      NamedObject.physicalDataSet
  };

  // reference to the database connection
  private java.sql.Connection m_dbConn = null;

  // reference to Node Persistance Manager
  private OraPersistanceManager m_persistMgr = null;

  // reference to Node Support Manager
  private OraSupportManager m_supportMgr = null;

  // reference to Node Task Manger
  private OraTaskManager m_taskMgr = null;

  // reference to Node Lookup Manager
  private OraLookupManager m_lookupMgr = null;

  // connection spec
  private ConnectionSpec m_cSpec = null;

  // Logger
  private Logger m_jdmLogger = null;

  // locale
  private Locale m_locale = Locale.getDefault();

  // reference to the validation handler object
  private OraValidationHandler m_validationHandler = null;

  // reference to the exception handler object
  private OraExceptionHandler m_exceptionHandler = null;

  private boolean isOpen = true;

  // reference to the connection meta data object
  private OraConnectionMetaData m_connMetaData = null;

  // indicates whether this is a 10.2 connection
  private Boolean m_is102 = null;

  // In memory repository.
  private HashMap [] m_inMemoryRepository = null;


  /**
   * Constructs an OraConnection object.
   *
   * @param dbConn database connection.
   * @param cSpec Connection spec.
   * @throws JDMException
   */
  OraConnection(java.sql.Connection dbConn, ConnectionSpec cSpec)
      throws JDMException {
    m_dbConn = dbConn;
    m_cSpec = cSpec;

    // Setup In Memory repository.
    setupInMemoryRepository();

    // factor data mining services
    factorDM();

    // validate the database connection privileges
    validatePrivileges();

    // isOpen already starts as true from its initializer, so a newly built connection is always
    // open.
    isOpen = true;
  }

  /**
   * Method to setup in memory repository.
   */
  private void setupInMemoryRepository() {
    // There is one map per entry of IN_MEMORY_OBJECTS, at the same index. getRepository depends on
    // that parallel order.
    m_inMemoryRepository = new HashMap[IN_MEMORY_OBJECTS.length];
    for (int i = 0; i < IN_MEMORY_OBJECTS.length; i++) {
      m_inMemoryRepository[i] = new HashMap();
    }
  }

  /**
   * Method to return a specific repository based on object type.
   *
   * @return HashMap, in memory repository.
   * @param objectType, NamedObject for the repository requested.
   */
  HashMap getRepository(NamedObject objectType) {
    HashMap repository = null;
    for (int i = 0; i < IN_MEMORY_OBJECTS.length; i++) {
      if (IN_MEMORY_OBJECTS[i].equals(objectType)) {
        repository = m_inMemoryRepository[i];
        break;
      }
    }
    // Returns null for any object type not listed in IN_MEMORY_OBJECTS.
    return repository;
  }



  /**
   * Factor all the data mining service managers.
   *
   * @throws JDMException if any resource allocation failed.
   */
  private void factorDM() throws JDMException {

  }

  /**
   * Validate the privileges on the connected user.
   *
   * @throws JDMException
   */
  private void validatePrivileges() throws JDMException {
  }

  /**
   * Indicates if the connection is open.
   *
   * @return if the connection is open.
   */
  public boolean isOpen() {
    return isOpen;
  }

  /**
   * Closes the connection.
   */
  public void close() throws JDMException {
    if ((m_dbConn != null) && isOpen) {
      try {
        m_dbConn.close();
      } catch (Exception anyExp) {
        createException(OraJDMBundleKeys.JDM_CONNECTION_CLOSE_FAILED,
                        new Object[] {"Oracle Database"}, anyExp);
      }
    }

    // isOpen is cleared after the close attempt, so a second close skips the driver call. If
    // createException throws, this line is not reached.
    isOpen = false;
  }

  /**
   * Gets a factory object specified by objectName.
   *
   * @param objectName data mining object name.
   *
   * @return Factory object
   *
   * @throws JDMException if object is not supported
   */
  public Factory getFactory(String objectName) throws JDMException {

    boolean skipReplacing = false;

    // Only names under "javax.datamining." or "oracle.dmt.jdm" are accepted. Anything else fails
    // with code 1 before any class is loaded. A null objectName throws NullPointerException here.
    if (! (objectName.startsWith("javax.datamining."))) {
      if (! (objectName.startsWith("oracle.dmt.jdm"))) {
        throw new JDMException(1, "TBD");
      } else {
        skipReplacing = true;
      }
    }

    // creating the object name of the implementation class
    StringBuffer strBuf = null;
    if (!skipReplacing) {
      strBuf = new StringBuffer(objectName);
      // The prefix "javax.datamining." is 17 characters long, but only the first 16 are replaced,
      // so its trailing dot is kept. For "javax.datamining.resource.ConnectionSpec" this step
      // gives "oracle.dmt.jdm.resource.ConnectionSpec". The insert below turns that into
      // "oracle.dmt.jdm.resource.OraConnectionSpec", and the append gives
      // "oracle.dmt.jdm.resource.OraConnectionSpecFactory".
      strBuf.replace(0, 16, "oracle.dmt.jdm");

      int nlastDot = strBuf.lastIndexOf(".");
      strBuf.insert(nlastDot + 1, "Ora");
      strBuf.append("Factory");
    } else {
      strBuf = new StringBuffer(objectName);
      // Names already in the oracle.dmt.jdm package are kept as they are and only get
      // "FactoryImpl" appended. For example, "oracle.dmt.jdm.X" loads
      // "oracle.dmt.jdm.XFactoryImpl".
      strBuf.append("FactoryImpl");
    }

    /*
     * load the class and create an instance. All factories need to have empty
     * constructor to be instrumental in this
     */
    OraFactory factory = null;
    String factoryName = strBuf.toString();
    try {
      // The resolved class needs an accessible no-argument constructor and must be an OraFactory.
      // Each reflective failure is turned into a JDMException with code 1 and the original
      // message.
      Class jdmClass = Class.forName(factoryName);
      factory = (OraFactory) jdmClass.newInstance();
      // Every factory handed out is bound to this connection before it is returned.
      factory.setConnection(this);
      return factory;
    } catch (ClassNotFoundException classNotFoundExp) {
      throw new JDMException(1, classNotFoundExp.getMessage());
    } catch (InstantiationException factoryInstantiationFailed) {
      throw new JDMException(1, factoryInstantiationFailed.getMessage());
    } catch (IllegalAccessException factoryAccessFailed) {
      throw new JDMException(1, factoryAccessFailed.getMessage());
    }
  }

  /**
   * Retrieves connection metadata.
   *
   * @return ConnectionMetaData object.
   */
  public ConnectionMetaData getMetaData() {
    // Created on first use and reused afterwards. It caches the engine banner, so later version
    // checks share one query.
    if (m_connMetaData == null) {
      m_connMetaData = new OraConnectionMetaData(this);
    }
    return m_connMetaData;
  }

  /**
   * Retrieves the connection specification object.
   *
   * @return ConnectionSpec object of this connection
   */
  public ConnectionSpec getConnectionSpec() {
    return m_cSpec;
  }

  /**
   * Obtain an array of supported function types.
   *
   * @return array of MiningFunction objects or empty set.
   */
  public MiningFunction[] getSupportedFunctions() {
    // m_supportMgr stays null until registerSupportManager is called. Every method here that
    // delegates to a manager needs that manager registered first.
    return m_supportMgr.getSupportedFunctions();
  }

  /**
   * Obtains the array of supported algorithms
   *
   * @param functionType function type whose algorithms are used.
   *
   * @return array of MiningAlgorithm objects, empty set or null.
   */
  public MiningAlgorithm[] getSupportedAlgorithms(MiningFunction functionType)
      throws JDMException {
    return m_supportMgr.getSupportedAlgorithms(functionType);
  }

  /**
   * Checks if a data mining function of an algorithm, supports the specified
   * capability.
   *
   * @param functionType whose capabilities are checked
   * @param algorithmType whose capabilities are checked
   * @param minorType of a task
   *
   * @return whether the capability is supported
   *
   * @throws JDMException if one of the parameter is null or when specified
   *   functionType does not support the specified capability.
   */
  public boolean supportsCapability(MiningFunction functionType,
                                    MiningAlgorithm algorithmType,
                                    MiningTask minorType) throws JDMException {
    return m_supportMgr.supportsCapability(functionType, algorithmType,
                                           minorType);
  }

  /**
   * Checks if a set of objects support a capability.
   *
   * @param objectNames a class of data mining objects
   * @param minorType a minor type for which capabilities are checked
   *
   * @return whether the minor type is supported a class of objects
   *
   * @throws JDMException objectNames or minorType is null or
   *   if the capability is not supported.
   */
  public boolean supportsCapability(NamedObject objectNames,
                                    PersistenceOption minorType)
      throws JDMException {
    return m_supportMgr.supportsCapability(objectNames, minorType);
  }

  /**
   * Obtain an array of named objects types supported for the specified minor
   * type.
   *
   * @param minorType for which objects types are found
   * @return array of data mining NamedObjects or empty set
   */
  public NamedObject[] getNamedObjects(PersistenceOption minorType) {
    return m_supportMgr.getNamedObjects(minorType);
  }

  /**
   * Obtains the maximum length for any persisted object name.
   *
   * @return the maximum object name length, or -1 if not specified.
   */
  public int getMaxNameLength() {
    return m_persistMgr.getMaxNameLength();
  }

  /**
   * Obtains the maximum length for any persisted object description.
   *
   * @return the maximum object description length, or -1 if not specified.
   */
  public int getMaxDescriptionLength() {
    return m_persistMgr.getMaxDescriptionLength();
  }

  /**
   * Retrieves a persistent object's description.
   *
   * @param objectName identifier of an object
   * @param objectType of the object whose description is requested
   * @return object description
   * @throws JDMException if the object does not exist
   */
  public String getDescription(String objectName, NamedObject objectType)
      throws JDMException {
    return m_persistMgr.getDescription(objectName, objectType);
  }

  /**
   * Associates the specified description with a persistent object.
   *
   * @param objectName identifier of an object
   * @param objectType of the object whose description will be set
   * @param description to be set
   *
   * @throws JDMException if the object does not exist or the description
   *   is too long.
   */
  public void setDescription(String objectName, NamedObject objectType,
                             String description) throws JDMException {
    m_persistMgr.setDescription(objectName, objectType, description);
  }

  /**
   * Saves the object to the repository using a specified name.
   *
   * @param objectName identifier for the object
   * @param object to be saved to the repository
   * @param replace whether the object should replace another object of the
   *   same name
   *
   * @throws JDMException if the object already exists and the replace
   * attribute is set to false.
   */
  public void saveObject(String objectName, MiningObject object,
                         boolean replace) throws JDMException {
    m_persistMgr.saveObject(objectName, object, replace);
  }

  /**
   * Removes an object with the specified name from the repository.
   *
   * @param objectName identifier for the object
   * @param objectType type of the object to be removed
   *
   * @throws JDMException if the object was not previously saved in the
   *   repository
   */
  public void removeObject(String objectName, NamedObject objectType)
      throws JDMException {
    m_persistMgr.removeObject(objectName, objectType);
  }

  /**
   * Renames a repository object.
   *
   * @param oldObjectName an old name of a repository object
   * @param newObjectName a new name of a repository object
   * @param objectType type of the object to be renamed
   *
   * @throws JDMException operation was not successful
   */
  public void renameObject(String oldObjectName,
                           String newObjectName,
                           NamedObject objectType) throws JDMException {
    m_persistMgr.renameObject(oldObjectName, newObjectName, objectType);
  }

  /**
   * Retrieves an object with the specified name from the repository.
   *
   * @param objectName identifier for the object
   * @param objectType type of the object to be fetched
   *
   * @return MiningObject fetched from the repository
   *
   * @throws JDMException if the object was not previously saved in the
   *   repository
   */
  public MiningObject retrieveObject(String objectName,
                                     NamedObject objectType)
      throws JDMException {
    return m_lookupMgr.retrieveObject(objectName, objectType);
  }

  /**
   * Retrieves an object specified by a MiningObjectIdentifier string
   * from the repository.
   *
   * @param objectIdentifier unique ID for an object
   *
   * @return MiningObject stored in the repository with the specified specified
   *   identifier
   *
   * @throws JDMException if the object was not previously saved in the
   *   repository or the identifier format is incorrect.
   */
  public MiningObject retrieveObject(String objectIdentifier)
      throws JDMException {
    return m_lookupMgr.retrieveObject(objectIdentifier);
  }

  /**
   * Retrieves MiningObject's contained in the repository filtered by creation
   * times and object type.
   *
   * @param creationDateStart of objects to be retrieved
   * @param creationDateEnd of objects to be retrieved
   * @param objectType of the object
   *
   * @return Collection of objects in the repository
   *
   * @throws JDMException if the object was not previously saved in the
   *   repository.
   */
  public Collection retrieveObjects(Date creationDateStart,
                                    Date creationDateEnd, NamedObject objectType)
      throws JDMException {
    return m_lookupMgr.retrieveObjects(creationDateStart, creationDateEnd,
                                       objectType);
  }

  /**
   * Retrieves MiningObject's contained in the repository filtered by creation
   * times and object type.
   *
   * @param creationDateStart of objects to be retrieved
   * @param creationDateEnd of objects to be retrieved
   * @param majorType of the object
   * @param minorType of the object
   *
   * @return Collection of objects in the repository
   *
   * @throws JDMException if the object was not previously saved in the
   *   repository.
   */
  public Collection retrieveObjects(Date creationDateStart,
                                    Date creationDateEnd,
                                    NamedObject majorType,
                                    javax.datamining.Enum minorType)
      throws JDMException {
    return m_lookupMgr.retrieveObjects(majorType, minorType, creationDateStart,
                                       creationDateEnd);

  }

  /**
   * Retrieves names of the objects from the repository.
   *
   * @param objectType of the object
   *
   * @return Collection of object names
   *
   * @throws JDMException if the object was not previously saved in the
   *   repository
   */
  public Collection getObjectNames(NamedObject objectType) throws JDMException {
    return m_lookupMgr.getObjectNames(objectType);
  }

  /**
   * Retrieves names of the objects from the repository filtered by creation
   * time.
   *
   * @param creationDateStart of objects to be retrieved
   * @param creationDateEnd of objects to be retrieved
   * @param objectType of the object
   *
   * @return Collection of object names
   *
   * @throws JDMException if the object was not previously saved in the
   *   repository.
   */
  public Collection getObjectNames(Date creationDateStart, Date creationDateEnd,
                                   NamedObject objectType)
      throws JDMException {
    return m_lookupMgr.getObjectNames(creationDateStart, creationDateEnd,
                                      objectType);
  }

  /**
   * Retrieves names of the objects from the repository filtered by creation
   * time.
   *
   * @param creationDateStart of objects to be retrieved
   * @param creationDateEnd of objects to be retrieved
   * @param majorType of the object
   * @param minorType of the object
   *
   * @return Collection of object names
   *
   * @throws JDMException if the object was not previously saved in the
   *   repository.
   */
  public Collection getObjectNames(Date creationDateStart, Date creationDateEnd,
                                   NamedObject majorType,
                                   javax.datamining.Enum minorType)
      throws JDMException {
    return m_lookupMgr.getObjectNames(majorType, minorType, creationDateStart,
                                      creationDateEnd);
  }

  /**
   * Retrieves names of the model objects from the repository filtered by
   * function, creation time and algorithm.
   *
   * @param functionType of models to be retrieved
   * @param algorithmType of models to be retrieved
   * @param creationDateStart of models to be retrieved
   * @param creationDateEnd of models to be retrieved
   *
   * @return Collection of model names
   *
   * @throws JDMException if the object was not previously saved in the
   *   repository.
   */
  public Collection getModelNames(MiningFunction functionType,
                                  MiningAlgorithm algorithmType,
                                  Date creationDateStart, Date creationDateEnd)
      throws JDMException {
    return m_lookupMgr.getModelNames(functionType, algorithmType,
                                     creationDateStart, creationDateEnd);

  }

  /**
   * Retrieves the repository objects matching the given filters as a
   * ResultSet with the columns SCHEMA_NAME, TYPE, NAME, MINOR_TYPE_1,
   * MINOR_TYPE_2, CREATION_DATE and DESCRIPTION.
   *
   * @param schemaPattern LIKE pattern for the owning schema, or null for all
   *   schemas.
   * @param objectType the object type to search, or null for all supported
   *   types.
   * @param objectNamePattern LIKE pattern for the object name, or null for all
   *   objects.
   * @param minorType1 a MiningFunction or MiningTask further restricting the
   *   search of the given object type, or null.
   * @param minorType2 a MiningAlgorithm further restricting a model search,
   *   or null.
   *
   * @return the open ResultSet, which the caller has to close, or null if the
   *   query failed.
   */
  public ResultSet getObjectNames(String schemaPattern,
                                  NamedObject objectType,
                                  String objectNamePattern,
                                  javax.datamining.Enum minorType1,
                                  javax.datamining.Enum minorType2) {

    // validate params
    String owner = (schemaPattern==null) ? null :
      m_validationHandler.validateTableColumnName(schemaPattern,
        "schemaPattern");
    // Validation is skipped, and no name filter is added, only when both the pattern and the type
    // are null. With a type given, the pattern is validated even when it is null. A null
    // validation result also leaves the name filter out.
    String objectName =
        ((objectNamePattern==null)&&(objectType==null)) ? null :
            m_validationHandler.validateObjectName(objectNamePattern,
        "objectNamePattern", objectType);

    /*
     * Columns of the result set:
     * 0 - SCHEMA_NAME  - String - the owner of the object.
     * 1 - TYPE         - String - Object Type name in the string form of
     * NamedObject.
     * 2 - NAME         - String - The object name.
     * 3 - MINOR_TYPE_1 - String - first sub type or null.
     * 4 - MINOR_TYPE_2 - String - second sub type or null.
     * 5 - CREATION_DATE - DATE/TIMESTAMP- for the creation date.
     * 6 - DESCRIPTION  - the optional text comment for the object.
     */
    final String col_1_schema_name = " SCHEMA_NAME ";
    final String col_2_type = " TYPE ";
    final String col_3_name = " NAME ";
    final String col_4_minor_type_1 = " MINOR_TYPE_1 ";
    final String col_5_minor_type_2 = " MINOR_TYPE_2 ";
    final String col_6_creation_date = " CREATION_DATE ";
    final String col_7_description = " DESCRIPTION ";

    // query text and its bind parameters
    StringBuffer sqlQry = new StringBuffer();
    // paramList must be filled in exactly the order the ? placeholders appear in the final text,
    // block after block: owner, then name, then a function name where a block adds that filter. A
    // new placeholder anywhere needs its value added at the matching point here.
    ArrayList paramList = new ArrayList();

    // Cover build settings
    if(NamedObject.buildSettings.equals(objectType) ||(objectType == null)){

      // Set the query up
      // 0 - SCHEMA_NAME  - String - the owner of the object.
      sqlQry.append("select "
          + "t2.owner"
          + " as "+col_1_schema_name);
      // 1 - TYPE         - String - Object Type name in the string form of
      // NamedObject.
      sqlQry.append(", '"+NamedObject.buildSettings.name()+"'"
          + " as "+col_2_type);
      // 2 - NAME         - String - The object name.
      sqlQry.append(", t2.table_name"
          + " as "+col_3_name);
      // 3 - MINOR_TYPE_1 - String - mining function taken from the comment.
      sqlQry.append(", CASE REGEXP_INSTR(t2.comments, '(;Description:)')"+
          " WHEN 0 THEN "+
          "substr(t2.comments, 4, length(t2.comments))" +
          " ELSE "
          + "substr(t2.comments, 4, (REGEXP_INSTR(t2.comments, '(;Description:)')-4))"
          + " END AS "+
          col_4_minor_type_1);

      // 4 - MINOR_TYPE_2 - String - null for Build Settings.
      sqlQry.append(", NULL AS "+col_5_minor_type_2);

      // 5 - CREATION_DATE - DATE/TIMESTAMP- for the creation date.
      sqlQry.append(", t1.created"
          + " as "+col_6_creation_date);

      // 6 - DESCRIPTION  - the text following ;Description: in the comment.
      sqlQry.append(", CASE REGEXP_INSTR(t2.comments, '(;Description:)')"+
                    " WHEN 0 THEN NULL ELSE " +
                    "substr(t2.comments, (REGEXP_INSTR(t2.comments, '(;Description:)')+13), length(t2.comments))" +
                    " END as " +
          col_7_description);

      // from clause
      sqlQry.append(" from ALL_OBJECTS t1, ALL_TAB_COMMENTS t2 WHERE ");

      // dynamic stuff
      sqlQry.append((owner==null) ? "" : " t1.owner like ? and ");
      // The optional owner and name filters end in "and" because the fixed join condition always
      // follows them.
      sqlQry.append(
          (objectName==null) ? "" : " t1.object_name like ? and ");


      // Build settings tables are found through their table comment, which starts with BS_. The
      // comment holds a three-character prefix and a function name, optionally followed by
      // ";Description:" and free text. For "BS_XYZ;Description:abc" the marker starts at position
      // 7. MINOR_TYPE_1 is then substr(comments, 4, 7-4) = "XYZ", skipping the prefix. DESCRIPTION
      // starts at 7+13 = 20, just past the 13-character marker, which gives "abc". Without the
      // marker, MINOR_TYPE_1 is everything after the prefix and DESCRIPTION is NULL.
      sqlQry.append(
          " t1.owner = t2.owner and t1.object_name = t2.table_name and t2.comments like 'BS_%' ");

      // only a non-null objectType will matter here to support minorType.
      sqlQry.append( ((objectType == null) || (minorType1==null)
                        || !(minorType1 instanceof MiningFunction)) ?
                                                                    ""
                                                                    : " and " +
      "CASE REGEXP_INSTR(t2.comments, '(;Description:)')"+
      " WHEN 0 THEN "+
      "substr(t2.comments, 4, length(t2.comments))" +
      " ELSE "+
      "substr(t2.comments, 4, (REGEXP_INSTR(t2.comments, '(;Description:)')-4))"+
      " END = ? ");

      // With no objectType, all five SELECT blocks run and are chained with UNION ALL. Every block
      // except the model block appends the separator. The model block always comes last, so the
      // union never ends with a dangling UNION ALL. Each SELECT must keep the same seven columns
      // in the same order for the union to be valid.
      sqlQry.append((objectType==null) ? " UNION ALL " : "");


      /*
       * bind parameters in the order of the placeholders above
       * There is no minor type_2
       */

      // deal with schemaPattern
      if(owner != null){
        paramList.add(owner);
      }
      // deal with objectNamePattern
      if(objectName != null){
        paramList.add(objectName);
      }

      /*
       * but if a minorType1 is there it is a positive match of some
       * minorType1
       * string representational name
       */
      if((objectType != null) && (minorType1!=null)
          && (minorType1 instanceof MiningFunction)){
        // Added under exactly the same condition that appended the function placeholder above. If
        // the two conditions differ, the placeholder and parameter counts no longer match.
        paramList.add(minorType1.name());
      }
    }


    // Cover cost matrix
    if(NamedObject.costMatrix.equals(objectType) ||(objectType == null)){

      // Set the query up
      // 0 - SCHEMA_NAME  - String - the owner of the object.
      sqlQry.append("select "
          + "t2.owner"
          + " as "+col_1_schema_name);
      // 1 - TYPE         - String - Object Type name in the string form of
      // NamedObject.
      sqlQry.append(", '"+NamedObject.costMatrix.name()+"'"
          + " as "+col_2_type);
      // 2 - NAME         - String - The object name.
      sqlQry.append(", t2.table_name"
          + " as "+col_3_name);
      // 3 - MINOR_TYPE_1 - String - no minor type here.
      sqlQry.append(", NULL AS "+col_4_minor_type_1);
      // 4 - MINOR_TYPE_2 - String - no minor type here.
      sqlQry.append(", NULL AS "+col_5_minor_type_2);

      // 5 - CREATION_DATE - DATE/TIMESTAMP.
      sqlQry.append(", t1.created"
          + " as "+col_6_creation_date);

      // 6 - DESCRIPTION
      sqlQry.append(", CASE REGEXP_INSTR(t2.comments, '(;Description:)')"+
                    " WHEN 0 THEN NULL ELSE " +
                    "substr(t2.comments, (REGEXP_INSTR(t2.comments, '(;Description:)')+13), length(t2.comments))" +
                    " END as "+
          col_7_description);

      // from clause
      sqlQry.append(" from ALL_OBJECTS t1, ALL_TAB_COMMENTS t2 WHERE ");

      // dynamic stuff
      sqlQry.append((owner==null) ? "" : " t1.owner like ? and ");
      sqlQry.append(
          (objectName==null) ? "" : " t1.object_name like ? and ");


      // Cost matrix tables are recognised by a CM_ comment prefix. Their comment carries no
      // function, so both minor type columns are NULL and no function value is bound for this
      // block.
      sqlQry.append(
          " t1.owner = t2.owner and t1.object_name = t2.table_name and t2.comments like 'CM_%' ");

      // there are no specifc function subtypes to look for here
      sqlQry.append((objectType==null) ? " UNION ALL " : "");


      /*
       * bind parameters for the cost matrix
       * <p>There is no minor type_2
       */

      // deal with schemaPattern
      if(owner != null){
        paramList.add(owner);
      }
      // deal with objectNamePattern
      if(objectName != null){
        paramList.add(objectName);
      }


    }

    // Cover test metrics
    if(NamedObject.testMetrics.equals(objectType) ||(objectType == null)){

      // Set the query up
      // 0 - SCHEMA_NAME  - String - the owner of the object.
      sqlQry.append("select "
          + "t2.owner"
          + " as "+col_1_schema_name);
      // 1 - TYPE         - String - Object Type name in the string form of
      // NamedObject.
      sqlQry.append(", '"+NamedObject.testMetrics.name()+"'"
          + " as "+col_2_type);
      // 2 - NAME         - String - The object name.
      sqlQry.append(", t2.table_name"
          + " as "+col_3_name);
      // 3 - MINOR_TYPE_1 - String - mining function taken from the comment.
      sqlQry.append(", CASE REGEXP_INSTR(t2.comments, '(;Description:)')"+
          " WHEN 0 THEN "+
          "substr(t2.comments, 4, length(t2.comments))" +
          " ELSE "
          + "substr(t2.comments, 4, (REGEXP_INSTR(t2.comments, '(;Description:)')-4))"
          + " END AS "+
          col_4_minor_type_1);
      // 4 - MINOR_TYPE_2 - String - no minor type_2
      sqlQry.append(", NULL AS "+col_5_minor_type_2);

      // 5 - CREATION_DATE - DATE/TIMESTAMP.
      sqlQry.append(", t1.created"
          + " as "+col_6_creation_date);

      // 6 - DESCRIPTION
      sqlQry.append(", CASE REGEXP_INSTR(t2.comments, '(;Description:)')"+
                    " WHEN 0 THEN NULL ELSE " +
                    "substr(t2.comments, (REGEXP_INSTR(t2.comments, '(;Description:)')+13), length(t2.comments))" +
                    " END as "+
          col_7_description);

      // from clause
      sqlQry.append(" from ALL_OBJECTS t1, ALL_TAB_COMMENTS t2 WHERE ");

      // dynamic stuff
      sqlQry.append((owner==null) ? "" : " t1.owner like ? and ");
      sqlQry.append(
          (objectName==null) ? "" : " t1.object_name like ? and ");


      // Test metrics tables use a TM_ prefix and the same comment layout as build settings, so
      // MINOR_TYPE_1 and DESCRIPTION are cut out the same way.
      sqlQry.append(
          " t1.owner = t2.owner and t1.object_name = t2.table_name and t2.comments like 'TM_%' ");

      // only a non-null objectType will matter here to support minorType.
      sqlQry.append( ((objectType==null) || (minorType1==null)
                        || !(minorType1 instanceof MiningFunction)) ?
                                                                    ""
                                                                    : " and " +
      "CASE REGEXP_INSTR(t2.comments, '(;Description:)')"+
      " WHEN 0 THEN "+
      "substr(t2.comments, 4, length(t2.comments))" +
      " ELSE "+
      "substr(t2.comments, 4, (REGEXP_INSTR(t2.comments, '(;Description:)')-4))"+
      " END = ? ");

      sqlQry.append((objectType==null) ? " UNION ALL " : "");


      /*
       * bind parameters for the test metrics
       * <p>There is no minor type_2
       */

      // deal with schemaPattern
      if(owner != null){
        paramList.add(owner);
      }
      // deal with objectNamePattern
      if(objectName != null){
        paramList.add(objectName);
      }
      /*
       * and if a minorType1 is there it is a positive
       * match mining function name
       */
      if((objectType != null) && (minorType1!=null)
          && (minorType1 instanceof MiningFunction)){
        // Must keep the same condition as the function placeholder appended for test metrics, so
        // that placeholders and parameters stay paired.
        paramList.add(minorType1.name());
      }
    }

    /*
     * Cover Tasks
     */
    if(NamedObject.task.equals(objectType) ||(objectType == null)){

      // Set the query up
      // 0 - SCHEMA_NAME  - String - the owner of the object.
      sqlQry.append("select "
          + "t2.owner"
          + " as "+col_1_schema_name);
      // 1 - TYPE         - String - Object Type name in the string form of
      // NamedObject.
      sqlQry.append(", '"+NamedObject.task.name()+"'"
          + " as "+col_2_type);
      // 2 - NAME         - String - The object name.
      sqlQry.append(", t2.job_name"
          + " as "+col_3_name);
      // 3 - MINOR_TYPE_1 - String - MiningTask
      // determined from the scheduler program names.
      sqlQry.append(", CASE 'SYS.' || t2.program_name"+
      " WHEN 'SYS.JDM_BUILD_PROGRAM' THEN '"
          + MiningTask.buildTask.name() + "' " +
          "  WHEN 'SYS.JDM_TEST_PROGRAM' THEN '"
          + MiningTask.testTask.name() + "' " +
          "  WHEN 'SYS.JDM_SQL_APPLY_PROGRAM' THEN '"
          + MiningTask.applyTask.name() + "' " +
          "  WHEN 'SYS.JDM_XFORM_PROGRAM' THEN '"
          + OraMiningTask.transformTask.name() + "' " +
          "  WHEN 'SYS.JDM_XFORM_SEQ_PROGRAM' THEN '"
          + OraMiningTask.transformTask.name() + "' " +
          "  WHEN 'SYS.JDM_IMPORT_PROGRAM' THEN '"
          + MiningTask.importTask.name() + "' " +
          "  WHEN 'SYS.JDM_EXPORT_PROGRAM' THEN '"
          + MiningTask.exportTask.name() + "' " +
          "  WHEN 'SYS.JDM_PREDICT_PROGRAM' THEN '"
          + OraMiningTask.predictTask.name() + "' " +
          "  WHEN 'SYS.JDM_EXPLAIN_PROGRAM' THEN '"
          + OraMiningTask.explainTask.name() + "' " +

          "  ELSE 'UNKNOWN' END as "
          + col_4_minor_type_1
          );

      // 4 - MINOR_TYPE_2 - String - Nothing here.
      sqlQry.append(", NULL AS "+col_5_minor_type_2);

      // 5 - CREATION_DATE - DATE/TIMESTAMP- for the creation date.
      sqlQry.append(", t1.created"
          + " as "+col_6_creation_date);

      // 6 - DESCRIPTION  - the optional text comment for the object.
      sqlQry.append(", t2.comments as "+col_7_description);
      // from clause
      sqlQry.append(" from ALL_OBJECTS t1, all_scheduler_jobs t2 WHERE ");

      // dynamic stuff
      sqlQry.append((owner==null) ? "" : " t1.owner like ? and ");

      // The fixed object_type='JOB' condition sits between the optional owner and name filters.
      // That way each optional filter's trailing "and" always has a following condition. Bind
      // order stays owner, then name.
      sqlQry.append("t1.object_type='JOB' and ");


      sqlQry.append(
          (objectName==null) ? "" : " t1.object_name like ? and ");

      sqlQry.append(
          " t1.owner = t2.owner and t1.object_name = t2.job_name ");

      // only a non-null objectType will matter here to support minorType.
      sqlQry.append( (objectType==null) || (minorType1 == null)
                        || !(minorType1 instanceof MiningTask) ? ""
                    : " and t2.program_name IN (" +
      OraTask.getProgramNameList((MiningTask) minorType1) + ") " );

      // Without a name pattern, the task list is limited to jobs whose program name starts with
      // JDM. With a pattern, the name alone selects the jobs. A MiningTask minor type is written
      // in as a literal program name rather than bound.
      sqlQry.append((objectName==null) ? " and t2.program_name like 'JDM%' " : "");
      sqlQry.append((objectType==null) ? " UNION ALL " : "");


      /*
       * bind parameters for the tasks
       * <p>There is no minor type_2
       */

      // deal with schemaPattern
      if(owner != null){
        paramList.add(owner);
      }
      // deal with objectNamePattern
      if(objectName != null){
        paramList.add(objectName);
      }
    }

    /*
     * Cover models
     */
    if(NamedObject.model.equals(objectType) ||(objectType == null)){

      // Set the query up
      // 0 - SCHEMA_NAME  - String - the owner of the object.
      sqlQry.append("select "
          + "t1.owner"
          + " as "+col_1_schema_name);
      // 1 - TYPE         - String - Object Type name in the string form of
      // NamedObject.
      sqlQry.append(", '"+NamedObject.model.name()+"'"
          + " as "+col_2_type);
      // 2 - NAME         - String - The object name.
      sqlQry.append(", t1.Model_NAME"
          + " as "+col_3_name);
      // 3 - MINOR_TYPE_1 - String - MiningFunction
      // mapped from the mining_function column.
      sqlQry.append(", CASE t1.mining_function"
          + " WHEN 'CLASSIFICATION' THEN '"
        +MiningFunction.classification.name() + "' " +
          "  WHEN 'REGRESSION' THEN '"
         + MiningFunction.regression.name() + "' " +
          "  WHEN 'ATTRIBUTE_IMPORTANCE' THEN '"
         + MiningFunction.attributeImportance.name() + "' " +
          "  WHEN 'ASSOCIATION' THEN '"
         + MiningFunction.association.name() + "' " +
          "  WHEN 'CLUSTERING' THEN '"
         + MiningFunction.clustering.name() + "' " +
          "  WHEN 'FEATURE_EXTRACTION' THEN '"
         + OraMiningFunction.featureExtraction.name() + "' " +
          "  ELSE t1.mining_function END as "
          + col_4_minor_type_1
         );

      // 4 - MINOR_TYPE_2 - String - MiningAlgorithm
      // mapped from the algorithm column.
      sqlQry.append(", CASE t1.algorithm"
          +" WHEN '"+"ALGO_ADAPTIVE_BAYES_NETWORK".substring(5)
        + "' THEN '"+OraMiningAlgorithm.adaptiveBayesNetwork.name() + "' " +
          "  WHEN '" + "ALGO_DECISION_TREE".substring(5) +
        "' THEN '" + MiningAlgorithm.decisionTree.name() + "' " +
          "  WHEN '" + "ALGO_NAIVE_BAYES".substring(5) +
        "' THEN '"+ MiningAlgorithm.naiveBayes.name() + "' " +
          "  WHEN '" +
        "ALGO_SUPPORT_VECTOR_MACHINES".substring(5)
          + "' THEN CASE t1.mining_function"
          + " WHEN 'CLASSIFICATION'"
          + " THEN '" + MiningAlgorithm.svmClassification.name() + "' "
            + "ELSE '"
          + MiningAlgorithm.svmRegression.name() + "' END "
        + "   WHEN '" +
        "ALGO_MINIMUM_DESCRIPTION_LENGTH".substring(5)
          + "' THEN '"
        + OraMiningAlgorithm.minimumDescriptionLength.name() + "' " +
          "  WHEN '" +
        "ALGO_APRIORI_ASSOCIATION_RULES".substring(5)
          + "' THEN '"
        + OraMiningAlgorithm.aprioriAssociationRules.name() + "' " +
          "  WHEN '" + "ALGO_KMEANS".substring(5) + "' THEN '"
        + MiningAlgorithm.kMeans.name() + "' " +
          "  WHEN '" +
        "ALGO_NONNEGATIVE_MATRIX_FACTOR".substring(5)
          + "' THEN '"
        + OraMiningAlgorithm.nonNegativeMatrixFactorization.name() + "' " +
          "  WHEN '" + "ALGO_O_CLUSTER".substring(5) + "' THEN '"
        + OraMiningAlgorithm.oCluster.name() + "' " +
        // default return is the PL/SQL string representation
          "  ELSE t1.algorithm"
          +" END AS "
          + col_5_minor_type_2
         );


      // 5 - CREATION_DATE - DATE/TIMESTAMP- for the creation date.
      sqlQry.append(", t1.CREATION_DATE"
          + " as "+col_6_creation_date);

      // 6 - DESCRIPTION
      sqlQry.append(", t1.comments as "+col_7_description);
      // from clause
      sqlQry.append(" from all_mining_models t1 ");

      // Determine the status of the WHERE clause
      boolean hasFunctionFilter = (objectType != null)
          && (minorType1 instanceof MiningFunction);
      boolean hasAlgorithmFilter = (objectType != null)
          && (minorType2 instanceof MiningAlgorithm);
      boolean isOpenWhereClause = ((owner!=null) || (objectName!=null) ||
                                   hasFunctionFilter ||
                                   hasAlgorithmFilter);

      // Unlike the other blocks, the model query has no fixed condition. WHERE and each joining
      // "and" are therefore added only when a filter sits on both sides of them. The function and
      // algorithm filters are written into the text as literals, so only owner and name are bound
      // below. Algorithm values are compared without their first five characters:
      // "ALGO_DECISION_TREE".substring(5) is "DECISION_TREE". The support vector machine algorithm
      // maps to the classification or regression variant depending on the model's mining function.
      sqlQry.append((isOpenWhereClause) ? "  WHERE " : "");

      // dynamic stuff
      sqlQry.append((owner==null) ? "" : " t1.owner like ? ");
      // will definately have to append an and if both objectName and owner are present here.
      sqlQry.append((owner!=null && objectName!=null)? " and " : "" );
      sqlQry.append(
          (objectName==null) ? "" : " t1.model_name like ? ");

      // add "and" here for mining function unless owner and objectName are both null
      sqlQry.append((((owner==null)&&(objectName==null))||!hasFunctionFilter)
          ? "" : " and ");
      // only a non-null objectType will matter here to support minorType.
      sqlQry.append( (objectType == null) || (minorType1 == null)
                        || !(minorType1 instanceof MiningFunction) ?
                                                                   "" :
                    " t1.mining_function"
          // use a plsql constants mapping to a major enum
          +" = '"+
          OraPLSQLMappings.getPLSQLConstant((MiningFunction) minorType1)+
           "' ");

      // add "and" here for mining algorithm unless owner, objectName and the function filter are
      // all absent
      sqlQry.append((((owner==null)&&(objectName==null)&&!hasFunctionFilter) ||
                     !hasAlgorithmFilter)
          ? "" : " and ");

      // only a non-null objectType will matter here to support minorType
      sqlQry.append( (objectType == null) || (minorType2==null)
                        || !(minorType2 instanceof MiningAlgorithm) ?
                                                                   "" :
                    " t1.algorithm"
        +" = '"+
        // map the enum algorithm back to plsql constant and lop of the prefix
        (OraPLSQLMappings.getPLSQLConstant((MiningAlgorithm) minorType2)).substring(5)+
          "' ");


      /*
       * bind parameters for the models
       */

      // deal with schemaPattern
      if(owner != null){
        paramList.add(owner);
      }
      // deal with objectNamePattern
      if(objectName != null){
        paramList.add(objectName);
      }

    }

    // execute the query and return the resultset

    PreparedStatement pStmt = null;
    ResultSet rs = null;

    try {
      // The whole union is prepared and executed as a single statement.
      pStmt = m_dbConn.prepareStatement(sqlQry.toString());
      // The statement closes itself once the caller closes the result set.
      pStmt.closeOnCompletion();

      // deal with parameter bank
      for (int i=0;i<paramList.size();i++){
        // JDBC parameter indexes start at 1, hence i+1. Every bound value is a String.
        pStmt.setString(i+1, (String)paramList.get(i));
      }

      rs = pStmt.executeQuery();
    } catch (SQLException sqlExp) {
      try {
        if (rs != null) { rs.close(); }
      } catch (SQLException e1) {
        // ignore
      }
      try {
        if (pStmt != null) { pStmt.close(); }
      } catch (SQLException e1) {
        // ignore
      }

      createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null,
                             sqlExp);

    }

    // On success the statement is left open, because closing a Statement also closes its
    // ResultSet; it closes with the returned rs, which the caller closes. After a SQLException
    // both are closed and rs is still null, so null is returned unless the exception handler
    // throws.
    return rs;

  }


  /**
   * Retrieves object creation date from the repository.
   *
   * @param objectName of the object whose date is seeked
   * @param objectType of the object whose date is seeked
   *
   * @return Date of the object creation
   *
   * @throws JDMException if the object was not previously saved in the
   *   repository
   */
  public Date getCreationDate(String objectName, NamedObject objectType)
      throws JDMException {
    return m_lookupMgr.getCreationDate(objectName, objectType);
  }

  /**
   * Retrieves the model objects from the repository filtered by
   * function, creation time and algorithm.
   *
   * @param miningFunction of models to be retrieved
   * @param miningAlgorithm of models to be retrieved
   * @param creationDateStart of models to be retrieved
   * @param creationDateEnd of models to be retrieved
   *
   * @return Collection of model objects
   *
   * @throws JDMException if the object was not found in the
   *   repository.
   */
  public Collection retrieveModelObjects(MiningFunction miningFunction,
                                         MiningAlgorithm miningAlgorithm,
                                         Date creationDateStart,
                                         Date creationDateEnd) throws JDMException {
    return m_lookupMgr.retrieveModelObjects(miningFunction, miningAlgorithm,
                                            creationDateStart, creationDateEnd);
  }

  /**
   * Retrieves last execution handle for a named task.
   *
   * @param taskName of the corresponding task
   *
   * @return ExecutionHandle from the last execution if one exists
   *
   * @throws JDMException
   */
  public ExecutionHandle getLastExecutionHandle(String taskName)
      throws JDMException {
    return m_lookupMgr.getLastExecutionHandle(taskName);
  }

  /**
   * Retrieves execution handles for a named task.
   *
   * @param taskName of the corresponding task
   *
   * @return array of ExecutionHandles from all executions
   *
   * @throws JDMException
   */
  public ExecutionHandle[] getExecutionHandles(String taskName)
      throws JDMException {
    return m_lookupMgr.getExecutionHandles(taskName);
  }

  /**
   * Executes the named task through the task manager and returns a handle
   * to the execution.
   *
   * @param taskName name of the task to be executed
   * @return task execution handle
   * @throws JDMException if execution couldn't be initiated
   */
  public ExecutionHandle execute(String taskName) throws JDMException {
    return m_taskMgr.execute(taskName);
  }

  /**
   * Executes the given task through the task manager, waiting for it within
   * the given timeout.
   *
   * @param task to be executed
   * @param timeOut is the maximum time allowed for the execution
   *
   * @return ExecutionStatus of the execution
   *
   * @throws JDMException if execution couldn't be initiated
   */
  public ExecutionStatus execute(Task task, Long timeOut) throws JDMException {
    return m_taskMgr.execute(task, timeOut);
  }

  public void requestModelLoad(String modelName) throws JDMException {

  }

  public void requestModelUnload(String modelName) throws JDMException {

  }

  public void requestDataLoad(String dataSetURI) throws JDMException {

  }

  public void requestDataUnload(String dataSetURI) throws JDMException {

  }

  public String[] getLoadedModels() {
    return null;
  }

  public String[] getLoadedData() throws JDMException {
    return null;
  }

  /**
   * Checks whether the named object exists in the repository.
   *
   * @param name of the object
   * @param objectType type of the object
   *
   * @return true if the object exists and false otherwise
   *
   * @throws JDMException if operation is not successful due to, for example,
   *   invalid input
   */
  public boolean doesObjectExist(String name, NamedObject objectType)
      throws JDMException {
    return m_lookupMgr.doesObjectExist(name, objectType);
  }

  /**
   * Sets the logger for the connection object.
   *
   * @param jdmLogger Logger to be set to the connection
   */
  public void setLogger(Logger jdmLogger) {
    m_jdmLogger = jdmLogger;
  }

  /**
   * Returns logger for the connection
   *
   * @return jdmLogger for the connection
   */
  public Logger getLogger() {
    return m_jdmLogger;
  }

  /**
   * Registers the persistance manager of this connection.
   *
   * @param persistMgr PersistanceManager
   */
  public void registerPersistanceManager(OraPersistanceManager persistMgr) {
    m_persistMgr = persistMgr;
  }

  /**
   * Registers the task manager of this connection.
   *
   * @param taskMgr TaskManager
   */
  public void registerTasktManager(OraTaskManager taskMgr) {
    m_taskMgr = taskMgr;
  }

  /**
   * Registers the lookup manager of this connection.
   *
   * @param lookupMgr LookupManager
   */
  public void registerLookupManager(OraLookupManager lookupMgr) {
    m_lookupMgr = lookupMgr;
  }

  /**
   * Registers the support manager of this connection.
   *
   * @param supportMgr SupportManager
   */
  public void registerSupportManager(OraSupportManager supportMgr) {
    m_supportMgr = supportMgr;
  }

  /**
   * Registers the exception and validation handlers of this connection.
   *
   * @param exceptionHandler OraExceptionHandler object.
   *
   * @param validationHandler OraValidationHandler object.
   */
  public void registerHandlers(OraExceptionHandler exceptionHandler,
                               OraValidationHandler validationHandler) {
    m_validationHandler = validationHandler;
    m_exceptionHandler = exceptionHandler;
    // validationHandler must not be null. It is given the exception handler so its failures are
    // reported through the same handler.
    m_validationHandler.setExceptionHandler(exceptionHandler);
  }

  /**
   * Method to return the database connection.
   *
   * @return java.sql.Connection object
   */
  public java.sql.Connection getDatabaseConnection() {
    return m_dbConn;
  }

  /**
   * Method to return the default locale.
   *
   * @return Locale object
   */
  public Locale getLocale() {
    // Holds the JVM default locale until setLocale is called.
    return m_locale;
  }

  /**
   * Sets the locale for error messages and the database session.
   *
   * @param locale Locale
   */
  public void setLocale(Locale locale) throws JDMException {

    m_validationHandler.validateNotNull(locale, "locale");

    // save the locale
    m_locale = locale;
    // set the dblocale
    try {
      // m_locale is updated before the session change is tried, so it holds the new locale even if
      // the database step fails. The handlers are updated only after that step.
      setDBLocale(locale);
    } catch (Exception exp) {
      createException(OraJDMBundleKeys.JDM_GENERIC_ERROR, null, exp);
    }
    // set the locale to the handlers
    m_validationHandler.setLocale(m_locale);
    m_exceptionHandler.setLocale(m_locale);

  }

  /**
   * Method to retrieve the validation handler object from the Connection Object
   *
   * @return OraValidationHandler object
   */
  public OraValidationHandler getValidationHandler() {
    return m_validationHandler;
  }

  /**
   * Method to return the error message for a message key and param list.
   *
   * @return String errorMessage
   *
   * @param errorCode Error message key
   * @param params Error message parameters
   */
  public String getLocalizedMessage(String errorCode, Object[] params) {
    return m_exceptionHandler.getLocalizedMessage(errorCode, params);
  }

  /**
   * Method to retrieve the exception handler object from the Connection Object
   *
   * @return OraExceptionHandler object
   */
  public OraExceptionHandler getExceptionHandler() {
    return m_exceptionHandler;
  }

  /**
   * Constructs a JDMException.
   *
   * @param errorCode error code of the exception
   * @param params parameters to the exception
   * @param cause cause to the exception
   *
   * @throws JDMException
   */
  public void createException(String errorCode, Object[] params, Throwable cause)
      throws JDMException {
    m_exceptionHandler.createException(errorCode, params, cause);
  }

  /**
   * Constructs and logs JDMRuntimeException.
   *
   * @param errorCode error code of the exception
   * @param params parameters to the exception
   * @param cause cause to the exception
   */
  public void createRuntimeException(String errorCode, Object[] params,
                                     Throwable cause) {
    m_exceptionHandler.createRuntimeException(errorCode, params, cause);
  }

  /**
   * Constructs a JDMException.
   *
   * @param errorCode error code of the exception
   * @param jdmMsgparams parameters to the JDM exception
   * @param cause cause of the problem
   * @param vendorCode error code for the vendor exception
   * @param vendorMsgParams parameters for the vendor exception
   *
   * @throws JDMException
   */
  public void createException(String errorCode, Object[] jdmMsgparams,
                              Throwable cause, String vendorCode,
                              Object[] vendorMsgParams) throws JDMException {
    m_exceptionHandler.createException(errorCode, jdmMsgparams, cause,
                                       vendorCode, vendorMsgParams);
  }

  /**
   * Constructs and logs JDMRuntimeException.
   *
   * @param errorCode error code of the exception
   * @param jdmMsgparams parameters to the JDM exception
   * @param cause cause of the problem
   * @param vendorCode error code for the vendor exception
   * @param vendorMsgParams parameters for the vendor exception
   */
  public void createRuntimeException(String errorCode, Object[] jdmMsgparams,
                                     Throwable cause, String vendorCode,
                                     Object[] vendorMsgParams) {
    m_exceptionHandler.createRuntimeException(errorCode, jdmMsgparams, cause,
                                              vendorCode, vendorMsgParams);
  }

  /**
   * Constructs and logs a JDMRuntimeException for the specified feature.
   *
   * @param feature that is unsupported
   */
  public void unsupported(String feature) {
    unsupported(feature, "-1", null);
  }

  /**
   * Constructs and logs a JDMRuntimeException for the specified feature.
   *
   * @param feature that is unsupported
   * @param featureDescErrCode error code for unsupported feature description
   * @param featureDescParams parameters to feature description
   */
  public void unsupported(String feature, String featureDescErrCode,
                          Object[] featureDescParams) {
    // The feature description in the message is always empty. Details travel only through
    // featureDescErrCode and featureDescParams.
    String featureDescription = "";
    // The comparison is by reference, not equals. The one-argument overload passes the literal
    // "-1", which is interned and so matches. A "-1" built at runtime takes the vendor-code branch
    // instead.
    if (featureDescErrCode == "-1") {
      createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
                             new String[] {feature, featureDescription}, null);
    } else {
      createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
                             new String[] {feature, featureDescription}, null,
                             featureDescErrCode, featureDescParams);
    }

  }

  /**
   * Check if a JDBC connection to Oracle Database 10.2 has been provided.
   *
   * @return true if connection is on 10.2, else false
   */
  public boolean is102() {
    if (m_is102 == null) {
      // Obtain DME version information from DB
      getMetaData();
      // getMetaData is called for its side effect of creating m_connMetaData, which is read
      // directly here.
      String dmeVersion = m_connMetaData.getProviderDMEVersion();
      // Any occurrence of "10.2" in the banner counts, not only a leading version number. The
      // answer is cached in m_is102 for the life of the connection. isVersion below keeps no
      // result of its own.
      if (dmeVersion.indexOf("10.2") != -1) {
        m_is102 = true;
      } else {
        m_is102 = false;
      }
    }
    return m_is102;
  }

  /**
   * Check if the DME version matches the specified versionNumber
   *
   * @return true if DME version matches the specified versionNumber, else false
   * @param versionNumber the DME version number
   */
  public boolean isVersion(String versionNumber) {
    // Obtain DME version information from DB
    getMetaData();
    String dmeVersion = m_connMetaData.getProviderDMEVersion();
    return dmeVersion.indexOf(versionNumber) != -1;
  }

  /**
   * Returns the Oracle Patchset Version
   *
   * @return the single digit that directly follows baseVersion in the DME
   *   version banner, or -1 if baseVersion is not found
   * @param baseVersion the version prefix preceding the patchset digit
   */
  public int getPatchsetVersion(String baseVersion) {

    // Obtain DME version information from DB
    getMetaData();
    String dmeVersion = m_connMetaData.getProviderDMEVersion();

    // search for the baseVersion and take the character right after it
    int i = dmeVersion.indexOf(baseVersion);
    int s = baseVersion.length();

    // -1 means baseVersion does not occur anywhere in the banner.
    if (i==-1){
      return -1;
    }
    // Exactly one character after baseVersion is read. For a banner containing "11.2.0.3.0" and
    // baseVersion "11.2.0.", s is 7 and the character at i+7 is '3', so 3 is returned.
    return Integer.parseInt(dmeVersion.substring(i+s, i+s+1));

  }

  /**
   * Sets the locale for the database session
   *
   * @param locale Locale
   */
  private void setDBLocale(Locale locale) throws SQLException {

    NLSLocale dbLocale = NLSLocale.getInstance();

    String nlsLang = dbLocale.getNLSLanguage(locale);
    String nlsTerritory = dbLocale.getNLSTerritory(locale);

    String alter_lang_qry = "ALTER SESSION SET NLS_LANGUAGE = '" + nlsLang +
        "'";
    String alter_territory_qry =
        "ALTER SESSION SET NLS_TERRITORY = '" + nlsTerritory + "'";
    PreparedStatement pStmtLang = null;
    PreparedStatement pStmtTerritory = null;
    try {
      // NLS_LANGUAGE is set before NLS_TERRITORY. Each is a separate statement that is closed in
      // finally whether or not it succeeds. A failure on the language step skips the territory
      // step.
      pStmtLang = m_dbConn.prepareStatement(alter_lang_qry);
      pStmtLang.execute();
    } finally {
      if (pStmtLang != null) {
        pStmtLang.close();
      }
    }
    try {
      pStmtTerritory = m_dbConn.prepareStatement(alter_territory_qry);
      pStmtTerritory.execute();
    } finally {
      if (pStmtTerritory != null) {
        pStmtTerritory.close();
      }
    }
  }

  /**
   * API and provider values are fixed constants. Only the engine version is read from the
   * database, through the parent connection.
   */
  private static class OraConnectionMetaData implements ConnectionMetaData {

    private static final String JDM_API_VERSION = "JDM 1.1";
    private static final int MAJOR_VERSION_NUMBER = 1;
    private static final int MINOR_VERSION_NUMBER = 1;
    private static final String PROVIDER_NAME = "Oracle Corporation";
    private static final String PROVIDER_VERSION =
        "11.2.0.2.0 - Production";


    private String m_dmeVersion = null;
    private OraConnection m_dmeConn = null;

    OraConnectionMetaData(OraConnection dmeConn) {
      m_dmeConn = dmeConn;
    }

    public String getVersion() {
      return JDM_API_VERSION;
    }

    public int getMajorVersion() {
      return MAJOR_VERSION_NUMBER;
    }

    public int getMinorVersion() {
      return MINOR_VERSION_NUMBER;
    }

    public String getProviderName() {
      return PROVIDER_NAME;
    }

    public String getProviderVersion() {
      return PROVIDER_VERSION;
    }

    /**
     * Obtains the version information for the Data Mining engine
     *
     * @return String describing the version
     */
    public String getProviderDMEVersion() {
      // Obtain DME version information from DB, once
      if (m_dmeVersion == null) {
        // Get DB version
        final String SELECT_DME_VERSION =
          "select * from ALL_REGISTRY_BANNERS where banner like '%Database Catalog%'";

        PreparedStatement pStmt = null;
        ResultSet rs = null;
        String banner = null;
        java.sql.Connection dbConn = m_dmeConn.getDatabaseConnection();
        try {
          try {
            pStmt = dbConn.prepareStatement(SELECT_DME_VERSION);
            rs = pStmt.executeQuery();
            // Only the first column of the first matching banner row is used.
            rs.next();
            banner = rs.getString(1);
          } catch (SQLException sqlExp) {
            sqlExp.printStackTrace();
          }

        } finally {
          try {
            if (rs != null) {
              rs.close();
            }
          } catch (SQLException e1) {
            // ignore
          }
          try {
            if (pStmt != null) {
              pStmt.close();
            }
          } catch (SQLException e1) {
            // ignore
          }
        }
        // A failed query leaves banner null, so m_dmeVersion stays null and the next call queries
        // the database again.
        m_dmeVersion = banner;
      }
      return m_dmeVersion;
    }
  }
}
