package oracle.dmt.jdm.base;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.base.BuildSettings;
import javax.datamining.base.Model;
import javax.datamining.base.ModelDetail;
import javax.datamining.data.ModelSignature;
import javax.datamining.statistics.AttributeStatisticsSet;

import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.OraMiningObject;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.association.OraAssociationModel;
import oracle.dmt.jdm.attributeimportance.OraAttributeImportanceModel;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.data.OraModelSignature;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;
import oracle.dmt.jdm.supervised.regression.OraRegressionModel;
import oracle.dmt.jdm.transform.OraExpressionTransform;
import oracle.dmt.jdm.transform.OraExpressionTransformImpl;
import oracle.dmt.jdm.transform.OraTransformation;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransform;
import oracle.dmt.jdm.utils.OraSQLUtils;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * This interface provides the abstract class for all model objects resulting from
 * executing a build task.
 * <p/>
 * <p/>
 * Model objects are result objects produced by execution of build tasks.
 * Model objects are stored persistently by the mining engine and
 * can be referenced by name (see NamedObject). A model object is a specialization
 * of the mining object with a mining function specified (see MiningFunction). 
 * Mining algorithms create models according to the build settings specified
 * for the build task. Although Model objects are not persistent in the development client, 
 * they provide several methods that interact with their counterparts in the mining engine.
 * <p/> 
 * The model object includes the following information:
 * <ul>
 * <li>Unique Identifier; an identifier generated at build time</li>
 * <li>Minor version</li>
 * <li>Major version</li>
 * <li>Provider name</li>
 * <li>Provider version</li>
 * <li>Application name</li>
 * <li>Mining function</li>
 * <li>Mining algorithm</li> 
 * <li>Signature (see ModelSignature)</li>
 * <li>Build parameters that were used as inputs for the mining algorithm</li>
 * <li>Effective parameters or the optimal set of parameters actually used by the algorithm</li>
 * <li>Task identifier</li>
 * <li>Build duration</li>
 * </ul>
 * <p/>The model object provides model-specific information in the form of <i>ModelDetail</i> objects.
 * 
 * see javax.datamining.MiningFunction
 * see javax.datamining.MiningAlgorithm
 * see javax.datamining.data.ModelSignature
 * see javax.datamining.base.BuildTask
 *
 */
public abstract class OraModel extends OraMiningObject implements Model {
  //
  // Data members
  //
  /**
   * The unique identifier for the model
   */
  private String m_uniqueIdentifier = null;
  /**
   * The JDM version for the model
   */
  private String m_jdmVersion = null;
  /**
   * The major version for the model
   */
  private String m_majorVersion = null;
  /**
   * The minor version for the model
   */
  private String m_minorVersion = null;
  /**
   * The name of the provider for the model
   */
  private String m_providerName = null;
  /**
   * The version of the provider for the model
   */
  private String m_providerVersion = null;
  /**
   * The name of the application for the model
   */
  private String m_applicationName = null;
  /**
   * The mining function for the model
   */
  private MiningFunction m_function = null;
  /**
   * The mining algorithm for the model
   */
  private MiningAlgorithm m_algorithm = null;
  /**
   * The model signature for the model
   */
  private ModelSignature m_signature = null;
  /**
   * The build settings for this model
   */
  private BuildSettings m_buildSettings = null;
  /**
   * The details for this model
   */
  protected ModelDetail m_modelDetail = null;
  /**
   * The build task identifier that created this model
   */
  private String m_taskIdentifier = null;
  /**
   * The build duration of this model
   */
  private Integer m_buildDuration = null;
  /**
   * The target attribute name of this model; for supervised functions
   */
  private String m_targetAttributeName = null;
  /**
   * Build transformation for this model.
   */
  protected OraTransformation m_buildTransform = null;
  /**
   * Model size
   */
  private double m_modelSizeInMB = 0;
  //
  // Constants
  //
  private static final String CS_DROP_MODEL = "DBMS_DATA_MINING.DROP_MODEL";
  private static final String CS_RENAME_MODEL = "DBMS_DATA_MINING.RENAME_MODEL";

  private static final String P_MODEL_NAME = "MODEL_NAME";
  private static final String P_NEW_MODEL_NAME = "NEW_MODEL_NAME";

  /**
   * On the older dictionary, the target comes from dm_user_models and is appended as the
   * pseudo-setting JDMS_TARGET_NAME. Both placeholders take the model name.
   */
  private final static String QRY_GET_BUILD_SETTINGS_102 =
    "select * from  TABLE(dbms_data_mining.get_model_settings(?)) " +
    " union all select 'JDMS_TARGET_NAME' as setting_name, target_attribute as setting_value from dm_user_models where name=? and target_attribute is not null";
    
  /**
   * On the newer dictionary, the target comes from the attribute view row flagged TARGET='YES' and
   * is appended as the same pseudo-setting JDMS_TARGET_NAME.
   */
  private final static String QRY_GET_BUILD_SETTINGS =
    "select * from  TABLE(dbms_data_mining.get_model_settings(?)) " +
    "union all select 'JDMS_TARGET_NAME' as setting_name, attribute_name as setting_value from user_mining_model_attributes where model_name=? and target='YES'";
  
  /**
   * UPPER is applied only to the job argument value, so the bound model name must already be upper
   * case to match. Only jobs of JDM_BUILD_PROGRAM count.
   */
  private final static String QRY_GET_TASK_NAME =
    "select j.job_name from user_scheduler_jobs j, user_scheduler_job_args a where j.job_name=a.job_name and UPPER(a.value)=? " +
    "and j.PROGRAM_NAME='JDM_BUILD_PROGRAM'";
  
  //
  // Standard methods defined in MiningObject and javax.datamining.base.Model
  //

  /**
   * Returns a universally unique identifier (unique across contexts) for this model.
   * 
   * @return String
   * The returned string is the composition of:
   * 
   * - provider name
   * - version
   * - creation date and time
   * - work identifier
   * 
   * <emphasis>&lt;providerName&gt;_&lt;version&gt;_&lt;creationDate&gt;_&lt;identifier&gt;
   */
  public String getUniqueIdentifier() {
    // The identifier is assembled from four values joined by "_": provider name, server API
    // version, creation date and object identifier. With a provider "P", version "1.0", date D and
    // identifier 7, it reads P_1.0_D_7.
    return getProviderName() + "_" + getVersion() + "_" + getCreationDate() + "_" + getObjectIdentifier();
  }

  /**
   * Sets a transformation object that specifies the transformations to apply to the build data.
   *
   * @param buildTransform The transformation object to apply
   *
   * @exception javax.datamining.JDMException
   */
  public void setBuildTransformation(OraTransformation buildTransform) throws JDMException {

    // Only two kinds of transform are accepted: a binning transform with at least one bin table,
    // or a normalize transform with a definition table. Anything else is reported as an invalid
    // argument. Null skips the checks and clears the transform.
    if (buildTransform != null) {
      try {
        OraBinningTransform t = (OraBinningTransform)buildTransform;
        if (t.getCategoricalBinTable() == null && t.getNumericalBinTable() == null)
          createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, 
                                 new String[] { "buildTransform" }, null);
      } catch (ClassCastException notBinning) {
        // This branch is reached only when the transform is not a binning transform.
        try {
          OraNormalizeTransform t = (OraNormalizeTransform)buildTransform;
          if (t.getNormalizationDefinitionTable() == null) {
            createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, 
                                   new String[] { "buildTransform" }, null);
          }
        } catch (ClassCastException notNormalization) {
          createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, 
                                 new String[] { "buildTransform" }, null);
        }
      }
    }
    // This is reached for an invalid transform only if createRuntimeException returns without
    // throwing.
    m_buildTransform = buildTransform;
  }

  /**
   * Returns the transformations specified for the build data 
   * (see setBuildTransformation(OraTransformation)). This method returns null 
   * if no transformations are specified.
   *
   * @return The Transformation object
   */
  public OraTransformation getBuildTransformation() {
    return m_buildTransform;
  }

  /**
   * Returns the version of the server-side API.
   * 
   * @return String The version using the format, a.b.c, where:
   * a - the major version number
   * b - the minor version number
   * c - the patch level
   * */
  public String getVersion() {
    return getConnection().getMetaData().getVersion();
  }

  /** 
   * Gets the major version of the JDM specification supported by the mining engine.
   * 
   * @return String
   */
  public String getMajorVersion() {
    return Integer.toString(getConnection().getMetaData().getMajorVersion());
  }

  /**
   * Gets the minor version of the JDM specification supported by the mining engine.
   *
   * @return String
   */
  public String getMinorVersion() {
    return Integer.toString(getConnection().getMetaData().getMinorVersion());
  }

  /**
   * Gets the provider's name.
   *
   * @return String
   */
  public String getProviderName() {
    return getConnection().getMetaData().getProviderName();
  }

  /**
   * Gets the provider's version.
   *
   * @return String
   */
  public String getProviderVersion() {
    return getConnection().getMetaData().getProviderVersion();
  }

  /**
   * Returns the name of the application that created this model.
   *
   * @return Always null; the application name is not tracked.
   */
  public String getApplicationName() {
    // The application name is not tracked, so this always returns null.
    return null;
  }

  /**
   * Returns the mining function for the mining task that produced this model.
   *
   * @return The MiningFunction. Returns null if no mining function is specified.
   *
   * @see javax.datamining.MiningFunction
   */
  public MiningFunction getMiningFunction() {
    return m_function;
  }

  /**
   * Returns the mining algorithm for the mining task that produced this model.
   * @return The MiningAlgorithm. Returns null if no mining algorithm is specified.
   * @see javax.datamining.MiningAlgorithm
   */
  public MiningAlgorithm getMiningAlgorithm() {
    return m_algorithm;
  }

  /**
   * Returns the model signature for this model. The model signature 
   * specifies the name, data types, mining types (such as target, case ID)
   * and measurement type (such as numeric, categorical, text) of the attributes
   * (see data.ModelSignature and data.MiningAttribute).
   *
   * @return The ModelSignature of the model
   * @see javax.datamining.data.ModelSignature
   * @see javax.datamining.data.MiningAttribute
   */
  public ModelSignature getSignature() {
    OraModelSignature ms = null;

    try {
      // A new signature is built from the connection, name, function and algorithm on every call.
      // Unlike the build settings, it is not cached.
      ms = new OraModelSignature(this.getConnection (), this.getName () , 
                                 this.m_function, this.m_algorithm);
    } catch (Exception anyExp) {
      createRuntimeException (OraJDMBundleKeys.JDMR_INVALID_OBJECT, null, anyExp);
    }
    return ms;
  }

  /**
   * Returns the build settings specified as input to the build task that created this model.
   * @return The BuildSettings that were specified as inputs for this model
   * @see javax.datamining.base.BuildSettings
   */
  public BuildSettings getBuildSettings() {
    
    // The settings are read once and cached. Later calls return the same object and never
    // re-query, even if the model changes in the database.
    if (m_buildSettings == null) {
      PreparedStatement pStmt = null;
      ResultSet rs = null;
      HashMap settingsMap = null;
      
      try {
        if (this.is102 ()) 
          pStmt = getDatabaseConnection().prepareStatement(QRY_GET_BUILD_SETTINGS_102);
        else
          pStmt = getDatabaseConnection().prepareStatement(QRY_GET_BUILD_SETTINGS);
        
        pStmt.setString(1, getName());
        pStmt.setString(2, getName());
        rs = pStmt.executeQuery();
        
        // The map is created only when at least one row comes back, so createSettings receives
        // null for a model with no settings. A repeated setting name keeps the last value read.
        if (rs.next()) {
          settingsMap = new HashMap();
          do {
            settingsMap.put(rs.getString(1), rs.getString(2));
          } while (rs.next());
        }

        // Note that the BuildSettings class is actually created even when get_model_settings
        // returns zero rows.
        m_buildSettings = OraBuildSettings.createSettings(getConnection(), settingsMap, m_function, getName());
      } catch (Exception anyExp) {
        createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT, null, anyExp);
      } finally {
        try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
        try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      }
    }
    return m_buildSettings;
  }

  /**
   * Returns the effective build settings used to create this model.
   * Currently these are the build settings that were set as input for the model.
   *
   * @return The BuildSettings that were actually used
   * @see javax.datamining.base.BuildSettings
   */
  public BuildSettings getEffectiveBuildSettings() {
    // Note: effective settings may be different from the specified settings if the provider
    //       optimized one or more of the settings
    return getBuildSettings();
  }

  /**
   * Returns the model details for this model. Depending on the mining function
   * that produced this model, one of the following subinterfaces of ModelDetail is returned:
   * <p>ModelDetailClassification
   * <p>ModelDetailAssociationRules
   * <p>ModelDetailNormalizedText
   * <p>ModelDetailCluster
   * <p>ModelDetailRegression
   *
   * @see javax.datamining.base.ModelDetail
   * @see javax.datamining.base.ModelDetailClassification
   * @see javax.datamining.base.ModelDetailAssociationRules
   * @see javax.datamining.base.ModelDetailNormalizedText
   * @see javax.datamining.base.ModelDetailCluster
   * @see javax.datamining.base.ModelDetailRegression
   */
  public abstract ModelDetail getModelDetail();

  /**
   * Returns descriptive statistics for all of the input attributes specified in 
   * the mining signature that was created from the build data.
   * 
   * @return AttributeStatisticsSet The statistics for all the input attributes
   * @see javax.datamining.statistics.AttributeStatisticsSet
   */
  public AttributeStatisticsSet getAttributeStatistics() {
    // Attribute statistics are not provided; this always returns null.
    return null;
  }

  /**
   * Returns the identifier for the BuildTask that created this model. The identifier
   * is the name of the scheduler job that ran the build program for this model.
   * 
   * @return String The task identifier
   */
  public String getTaskIdentifier() {
    // The identifier is cached only when a job row is found. A null result repeats the query on
    // the next call.
    if (m_taskIdentifier == null) {
      Connection dbConn = getDatabaseConnection();
      PreparedStatement pStmt = null;
      ResultSet rs = null;

      try {
        pStmt = dbConn.prepareStatement(QRY_GET_TASK_NAME);
        pStmt.setString(1, getName().toUpperCase());
        rs = pStmt.executeQuery();

        if (rs.next()) {
          m_taskIdentifier = rs.getString(1);        
        }
      } catch (SQLException sqlExp) {
        createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, sqlExp);
      } finally {
        try { if (rs != null) rs.close(); } catch (SQLException exp) {}
        try { if (pStmt != null) pStmt.close(); } catch (SQLException exp) {}
      }
    }

    return m_taskIdentifier;
  }

  /**
   * Returns the time that was required to create the model.
   *
   * @return The build duration
   */
  public Integer getBuildDuration() {
    return m_buildDuration;
  }

  //
  // Ora methods defined on the class, not through
  // a native JDM interface
  //

  /**
   * Constructs and initializes an OraModel object that will represent
   * an exising model, or a new model that is going to be built.
   * @param dmeConn The connection to the DME
   * @param name The model name
   * @param function The mining function
   */
  protected OraModel(OraConnection dmeConn, String name, 
                     MiningFunction function)
    throws JDMException {
    // The object is registered as a model; the description argument is passed as null.
    super(dmeConn, null, NamedObject.model);

    setName (name);
    m_function = function;
  }

  /**
   * Returns false to indicate that this is not an input object.
   */
  @Override
  public boolean isInputObject() {
    // Models are results of build tasks, never inputs to them.
    return false;
  }

  /**
   * Creates and returns an expression transformation corresponding 
   * to the build transformations of this model.
   *
   * @return The model expression transformation
   */
  public OraExpressionTransform getModelTransformations () {
    OraExpressionTransform xforms = null;

    try {
      xforms = new OraExpressionTransformImpl (this.getConnection (),
                                               this.getFactory (),
                                               this.getName ());
    } catch (JDMException anyExp) {
      createRuntimeException (OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, 
                               null, anyExp);
    }
    return xforms;
  }


  // Models cannot be saved directly; they are created by build tasks.
  @Override
  protected void saveObjectInDatabase(javax.datamining.resource.Connection dmeConn,
                                      String name) throws JDMException {
    // Models are produced only by build tasks, so saving one directly is always reported as an
    // invalid object type.
    createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT_TYPE, 
                           null, null, "3500", null);
  }

  //
  // static methods
  //
  public static Collection retrieveObjectsFromDatabase (OraConnection dmeConn, 
                                                        Date createdAfter, Date createdBefore, 
                                                        javax.datamining.Enum minorType) 
    throws JDMException, SQLException {

    // The older dictionary is handled by a separate routine that filters in memory.
    if (dmeConn.is102 ()) {
      return retrieveObjectsFromDatabase102 (dmeConn, createdAfter, createdBefore, minorType);
    } else {
      Connection dbConn = dmeConn.getDatabaseConnection();
    
      String sqlSpec = "SELECT MODEL_NAME FROM USER_MINING_MODELS";
      String whereClause = "";
      boolean andNeeded = false;

      // The function or algorithm constant is put into the SQL text as a literal, while the dates
      // are bound as parameters. A minorType that is neither a function nor an algorithm is
      // reported as an invalid argument.
      if (minorType != null) {
        if (minorType instanceof MiningFunction) {
          whereClause += ( " MINING_FUNCTION = " + "'" + 
                           OraPLSQLMappings.getPLSQLConstant((MiningFunction)minorType) + "' ");
          andNeeded = true;
        } else if (minorType instanceof MiningAlgorithm) {
          whereClause += ( " ALGORITHM = " + "'" + 
                           OraPLSQLMappings.getDBDictionaryName((MiningAlgorithm)minorType) + "' ");
          andNeeded = true;
        } else
          dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, 
                                         new Object[] { "minorType" } ,null, null, null);
      } 
    
      if (createdAfter != null) {                                              
        if (andNeeded) whereClause += " AND ";
        whereClause += (" CREATION_DATE > ?"); 
        andNeeded = true;
      }
    
      if (createdBefore != null) {                                              
        if (andNeeded) whereClause += " AND "; 
        whereClause += (" CREATION_DATE < ?"); 
        andNeeded = true;
      }
    
      // WHERE is added only when at least one filter was appended, so with no filters every model
      // is listed.
      if (andNeeded) sqlSpec += (" WHERE " + whereClause);
    
      PreparedStatement ps = null;
      ResultSet rs = null;
      String description = null;
      String objectName = null;
    
      // return value
      Vector returnedObjects = new Vector();
    
      try {
        ps = dbConn.prepareStatement(sqlSpec);
      
        // bind the date filters in the order they were added to the where clause
        int i = 1;
        if (createdAfter != null) {
          ps.setTimestamp(i++, new Timestamp(createdAfter.getTime()));
        }
        if (createdBefore != null) {
          ps.setTimestamp(i++, new Timestamp(createdBefore.getTime()));
        }
      
        rs = ps.executeQuery();
      
        while (rs.next())
          {
            objectName = rs.getString("MODEL_NAME");
            OraModel object = null;

            // A model that fails to load is skipped; the exception is discarded and no entry is
            // added for that name.
            try {
              object = retrieveObjectFromDatabase(dmeConn, objectName);
            }
            catch (Exception anyExp) {
            }
            if (object != null) returnedObjects.add(object);
          }
      }
      catch (SQLException sqlExp) {
        dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT, 
                                       new Object[] { objectName }, sqlExp, 
                                       OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND, null);
      }
      finally {
 
        try {
          if( rs != null )
            {
            rs.close();
            }
        }
        catch(Exception anyExp)
          {
          }

        try {
          if( ps != null )
            ps.close();
        }
        catch(Exception anyExp)
          {
          }
      }
      return returnedObjects;
      
    }
  }

  private static Collection retrieveObjectsFromDatabase102 
    (OraConnection dmeConn, 
     Date createdAfter, Date createdBefore, 
     javax.datamining.Enum minorType) 
    throws JDMException, SQLException {
    
    Connection dbConn = dmeConn.getDatabaseConnection();
    // The older dictionary offers no filter columns here, so every model is loaded and the date
    // and type filters are applied in memory.
    String sqlSpec = "SELECT name FROM dm_user_models";

    PreparedStatement ps = null;
    ResultSet rs = null;
    String description = null;
    String objectName = null;
    
    // return value
    Vector returnedObjects = new Vector();
    
    try {

      ps = dbConn.prepareStatement(sqlSpec);
      
      rs = ps.executeQuery();
      
      while (rs.next())
      {
          boolean addToList = false;
          objectName = rs.getString("NAME");
          OraModel object = null;

          try {
              object = retrieveObjectFromDatabase(dmeConn, objectName);
          }
          catch (Exception anyExp) {
          }

          // Models that fail to load stay null and are never added. Both date bounds are
          // exclusive, and a missing bound is not checked.
          if (object != null) {
              if (createdAfter == null & createdBefore == null) {
                  addToList = true;
              } else if (createdAfter != null &&
                         object.getCreationDate().after (createdAfter) & 
                         createdBefore == null) {
                  addToList = true;
              } else if (createdAfter == null & 
                         createdBefore != null &&
                         object.getCreationDate().before (createdBefore)) {
                  addToList = true;
              } else if (createdAfter != null && 
                         object.getCreationDate().after (createdAfter) & 
                         createdBefore != null && 
                         object.getCreationDate().before (createdBefore)) {
                  addToList = true;
              }

              // minorType is compared by reference against the model's mining function only. A
              // match keeps the date decision, and a mismatch clears it.
              if (minorType != null &&
                  object.getMiningFunction() == minorType) {
                  addToList &= true;
              } else if (minorType != null &&
                         object.getMiningFunction() != minorType) {
                  addToList &= false;
              }
          }
          
          if (addToList) returnedObjects.add(object);
      }
    }
    catch (SQLException sqlExp) {
      dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT, 
                                     new Object[] { objectName }, sqlExp, 
                                     OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND, null);
    }
    finally {
 
      try {
        if( rs != null )
          {
            rs.close();
          }
      }
      catch(Exception anyExp)
          {
          }

      try {
        if( ps != null )
          ps.close();
      }
      catch(Exception anyExp)
        {
        }
    }
    return returnedObjects;
  }
  
  public static OraModel retrieveObjectFromDatabase(OraConnection dmeConn, 
                                                    String name)
    throws JDMException, SQLException {

    Connection dbConn = dmeConn.getDatabaseConnection();
    PreparedStatement pStmt = null;
    ResultSet rs = null;

    // Model attributes obtained from the database
    String functionName = null;
    String algorithmName = null;
    java.util.Date creationDate = null;
    long buildDuration = 0;
    String targetAttribute = null;
    double modelSizeInMB = 0;
    // The dictionary lookups use the name with its surrounding double quotes removed, while the
    // model constructors below receive name exactly as passed in.
    String modelName = OraStringUtils.trimDoubleQuotes (name);
    String comments = null;

    try {
      // The two dictionaries differ in view and column names: dm_user_models uses NAME,
      // FUNCTION_NAME and ALGORITHM_NAME, while user_mining_models uses MODEL_NAME,
      // MINING_FUNCTION and ALGORITHM.
      if (dmeConn.is102 ()) {
        pStmt = dbConn.prepareStatement("SELECT * FROM dm_user_models WHERE NAME= ?");
      } else {
        pStmt = dbConn.prepareStatement("SELECT * FROM user_mining_models WHERE MODEL_NAME= ?");
      }

      pStmt.setString (1, modelName );
      rs = pStmt.executeQuery();

      if (rs.next()) {
          // Only the older view provides TARGET_ATTRIBUTE directly. Only the newer view provides
          // COMMENTS, which become the description.
          if (dmeConn.is102 ()) {
              functionName = rs.getString("FUNCTION_NAME");
              algorithmName = rs.getString("ALGORITHM_NAME");
              creationDate = rs.getTimestamp("CREATION_DATE");
              buildDuration = rs.getLong("BUILD_DURATION");
              targetAttribute = rs.getString("TARGET_ATTRIBUTE");
              modelSizeInMB = rs.getDouble("MODEL_SIZE");
          } else {
              functionName = rs.getString("MINING_FUNCTION");
              algorithmName = rs.getString("ALGORITHM");
              creationDate = rs.getTimestamp("CREATION_DATE");
              buildDuration = rs.getLong("BUILD_DURATION");
              modelSizeInMB = rs.getDouble("MODEL_SIZE");
              comments = rs.getString("COMMENTS");
          
              // The newer dictionary view has no target column, so the target is read from the
              // attribute view, but only for functions that have a target. Only the first
              // attribute flagged TARGET='YES' is used.
              if ("CLASSIFICATION".equalsIgnoreCase(functionName) || 
                  "REGRESSION".equalsIgnoreCase(functionName)    || 
                  "ATTRIBUTE_IMPORTANCE".equalsIgnoreCase(functionName)) {
                  PreparedStatement pStmtTarget = null;
                  ResultSet rsTarget = null;
                  try {
                      pStmtTarget = dbConn.prepareStatement("SELECT ATTRIBUTE_NAME FROM user_mining_model_attributes WHERE MODEL_NAME = ? and TARGET = 'YES'");
                      pStmtTarget.setString(1, modelName);
                      rsTarget = pStmtTarget.executeQuery();
                      if (rsTarget.next()) {
                          targetAttribute = rsTarget.getString("ATTRIBUTE_NAME");
                      }
                  } finally {
                      if (rsTarget != null) rsTarget.close();
                      if (pStmtTarget != null) pStmtTarget.close();
                  }
              }
          }

        // For models created by the Java API, the mining function and target attribute may be null (and
        // will be stored in the model settings).

        OraModel model = null;
        MiningFunction function = (functionName == null) ? null : OraPLSQLMappings.getMiningFunction(functionName);
        // Dictionary algorithm names carry no prefix, so "ALGO_" is prepended before the lookup; a
        // stored name X is looked up as "ALGO_X". A null algorithm name becomes the key
        // "ALGO_null" through string concatenation.
        MiningAlgorithm algorithm = OraPLSQLMappings.getMiningAlgorithm("ALGO_"+algorithmName);

        // Each branch sets the algorithm and size directly on the new instance. The target is
        // passed only to the classification and regression constructors.
        if (MiningFunction.classification.equals(function)) {
            model = new OraClassificationModel(dmeConn, name, targetAttribute);
            model.m_algorithm = algorithm;
            model.m_modelSizeInMB = modelSizeInMB;
        } else if (MiningFunction.regression.equals(function)) {
            model = new OraRegressionModel(dmeConn, name, targetAttribute);
            // The dictionary name of an SVM model maps to svmClassification whatever the function
            // is, so a regression model swaps in svmRegression here.
            if (algorithm==MiningAlgorithm.svmClassification) algorithm = MiningAlgorithm.svmRegression;
            model.m_algorithm = algorithm;
            model.m_modelSizeInMB = modelSizeInMB;
        } else if (MiningFunction.clustering.equals(function)) {
            model = new OraClusteringModel(dmeConn, name);
            model.m_algorithm = algorithm;
            model.m_modelSizeInMB = modelSizeInMB;
        } else if (MiningFunction.association.equals(function)) {
            model = new OraAssociationModel(dmeConn, name);
            model.m_algorithm = algorithm;
            model.m_modelSizeInMB = modelSizeInMB;
        } else if (MiningFunction.attributeImportance.equals(function)) {
            model = new OraAttributeImportanceModel(dmeConn, name);
            model.m_algorithm = algorithm;
            model.m_modelSizeInMB = modelSizeInMB;
        } else if (OraMiningFunction.featureExtraction.equals(function)) {
            model = new OraFeatureExtractionModel(dmeConn, name);
            model.m_algorithm = algorithm;
            model.m_modelSizeInMB = modelSizeInMB;
        } else {
            dmeConn.createException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
                                    new String[] { "mining function", functionName }, null);
        }

        model.setCreationDate(creationDate);
        if (comments != null) model.setDescription(comments);

        // Retrieve the owner information for the model
        String sqlSpec = "SELECT owner FROM ALL_OBJECTS where OBJECT_NAME = ?";
        PreparedStatement ownerStmt = null;
        ResultSet ownerRs = null;
        String creatorInfo = null;

        try {
          // The owner is looked up by the upper-cased name, and the first matching row of
          // ALL_OBJECTS is taken. With no row, the creator info is set to null.
          ownerStmt = dbConn.prepareStatement(sqlSpec);
          ownerStmt.setString(1, name.toUpperCase ());
          ownerRs = ownerStmt.executeQuery();

          if (ownerRs.next()) {
            creatorInfo = ownerRs.getString(1);
          }
        } catch (SQLException sqlExp) {
          dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT, 
                                         new Object[] { name }, sqlExp, 
                                         OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND, null);
        } finally {
          try { if (ownerRs != null) ownerRs.close(); } catch (Exception exp) {}
          try { if (ownerStmt != null) ownerStmt.close(); } catch (Exception exp) {}
        }
        model.setCreatorInfo(creatorInfo);
        // The cast applies to buildDuration alone, so the multiplication by 60 is done in int
        // arithmetic; a stored BUILD_DURATION of 5 becomes 300.
        model.m_buildDuration = new Integer ((int)buildDuration*60);
          
        return model;
      }
      else
        {
        dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND, 
                                new String[] { NamedObject.model.name(), name }, null);
        }
    }
    catch( SQLException sqlExp )
      {
      dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT, 
                                     new Object[] { name }, sqlExp, 
                                     OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND, null); 
      }
    finally {
 
      if( pStmt != null )
        try {
          pStmt.close();
        } catch(SQLException sqlExp) {

        }

      if( rs != null )
        try {
          rs.close();
        } catch(SQLException sqlExp) {

        }
    }
    return null;
  }

  public static OraModel retrieveObjectFromDatabaseByID (OraConnection dmeConn, 
                                                         String identifier,
                                                         MiningFunction function) 
    throws JDMException, SQLException {
    // This lookup by identifier always returns null.
    return null;
  }

  public static void removeObjectFromDatabase(OraConnection dmeConn, String name)
    throws JDMException, SQLException {

    CallableStatement cStmt = null;

    try {
      // The model is dropped by its name with surrounding double quotes removed.
      OraSQLUtils.executeCallableStatement (dmeConn.getDatabaseConnection(), 
                                            CS_DROP_MODEL, 
                                            new String[] {P_MODEL_NAME},
                                            new Object[] {OraStringUtils.trimDoubleQuotes (name)},
                                            new int[] {Types.VARCHAR}, 
                                            null, dmeConn.getLogger());
    } finally {
      try { if (cStmt != null) cStmt.close (); } catch (Exception anyExp) {}
    }
  }
  
  public static void renameObjectInDatabase(OraConnection dmeConn,
                                            String oldName, String newName)
    throws JDMException, SQLException {

   CallableStatement cStmt = null;

   try {
     // Both names are passed to RENAME_MODEL exactly as given, with no quote trimming.
     OraSQLUtils.executeCallableStatement (dmeConn.getDatabaseConnection(),
                                           CS_RENAME_MODEL, 
                                           new String[] {P_MODEL_NAME, P_NEW_MODEL_NAME},
                                           new Object[]{oldName, newName},
                                           new int[]{Types.VARCHAR, Types.VARCHAR},
                                           null, dmeConn.getLogger());
   } finally {
     try { if (cStmt != null) cStmt.close(); } catch (Exception anyExp) {}
   }
  }

  public static boolean doesObjectExistInDatabase(OraConnection dmeConn, 
                                                  String name)
    throws JDMException, SQLException {

      Connection dbConn = dmeConn.getDatabaseConnection();
      PreparedStatement pStmt = null;
      ResultSet rs = null;

      try {
          if (dmeConn.is102 ()) {
              pStmt = dbConn.prepareStatement("SELECT NAME FROM dm_user_models WHERE NAME= ?");
          } else {
              pStmt = dbConn.prepareStatement("SELECT MODEL_NAME FROM user_mining_models WHERE MODEL_NAME= ?");
          }
          // The name is bound exactly as given, so the match is exact and case-sensitive, and no
          // quote trimming is applied.
          pStmt.setString (1, name);
          rs = pStmt.executeQuery();

          if (rs.next()) return true;
          else return false;
      } finally {
          if (pStmt != null) try {pStmt.close();} catch (SQLException sqlExp) {}
          if (rs != null) try {rs.close();} catch (SQLException sqlExp) {}
      }
  }

}
