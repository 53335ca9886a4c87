package oracle.dmt.jdm.base;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.datamining.AttributeRetrievalType;
import javax.datamining.JDMException;
import javax.datamining.LogicalAttributeUsage;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.OutlierTreatment;
import javax.datamining.VerificationReport;
import javax.datamining.algorithm.kmeans.KMeansSettingsFactory;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory;
import javax.datamining.algorithm.tree.TreeSettingsFactory;
import javax.datamining.association.AssociationSettingsFactory;
import javax.datamining.attributeimportance.AttributeImportanceSettingsFactory;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.base.BuildSettings;
import javax.datamining.clustering.ClusteringSettingsFactory;
import javax.datamining.data.Interval;
import javax.datamining.data.LogicalData;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.supervised.regression.RegressionSettingsFactory;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.OraMiningObject;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.algorithm.abn.OraABNSettingsFactory;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettingsFactory;
import oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettingsFactory;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettingsFactory;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettingsFactory;
import oracle.dmt.jdm.algorithm.svm.regression.OraSVMRegressionSettingsFactory;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettingsFactory;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.resource.OraValidationHandler;
import oracle.dmt.jdm.supervised.classification.OraClassificationSettings;
import oracle.dmt.jdm.utils.OraSQLUtils;
import oracle.dmt.jdm.utils.OraStringUtils;
import oracle.jdbc.OraclePreparedStatement;

/**
 * <code>OraBuildSettings</code> is the abstract base class which 
 * represents the specifications for a <code>Build</code> task.
 * 
 * All <code>BuildSettings</code> specifications supported by
 * the implementation are represented by classes derived from 
 * <code>OraBuildSettings</code>.
 * 
 * Settings are kept as name/value pairs and are stored in the database
 * as a settings table.
 */
public abstract class OraBuildSettings extends OraMiningObject
                                       implements  BuildSettings {

  /**
   * Sets whether or not to use automated data preparations.
   * 
   * @param flag <code>true</code> if model should perform automated
   *  data preperations; <code>false</code> 
   *  otherwise
   */
  public void useAutomatedDataPreparations( boolean flag ) {
    if( ( m_algoSettings!=null ) &&
        !flag && 
        MiningAlgorithm.decisionTree.equals(m_algoSettings.getMiningAlgorithm()) ) {
      unsupported("useAutomatedDataPreparations");
    } else {
      setValue( "PREP_AUTO", (flag == true)?"ON":"OFF" );
    }
  }

  public boolean useAutomatedDataPreparations() {
    String value = getValue( "PREP_AUTO" ); 

    if( value == null ) {
      // default value depends on the algorithm.
      // By default, decision tree algorithm performs automated data prep.
      if( MiningAlgorithm.decisionTree.equals(m_algoSettings.getMiningAlgorithm()) ) {
        return true;
      } else {
        return false;
      }
    }

    return (value.equalsIgnoreCase("ON")?true:false);
  }



  /**
   * Constructor.
   * @param dmeConn   The Connection instance
   * @param factory   The factory used to create this OraBuildSettings object
   * @param miningFunction The mining function which is used in these build 
   *                  settings.
   */   
  protected OraBuildSettings( OraConnection dmeConn, 
                              OraFactory factory, 
                              MiningFunction miningFunction ) throws JDMException {
    super( dmeConn, factory, NamedObject.buildSettings);
    m_miningFunction = miningFunction;
    m_settingsPair = new HashMap();
    // The function type is stored as a steering parameter on behalf of the user.
    setValue( FUNCTION_NAME, OraPLSQLMappings.getPLSQLConstant(miningFunction) );

    m_algoSettings = (OraAlgorithmSettings)getDefaultAlgorithmSettings();
  }

  /**
   * Returns the default algorithm settings for this build settings object.
   * @return  default algorithm settings
   */
  protected abstract AlgorithmSettings getDefaultAlgorithmSettings();

  /**
   * Return true if the algorithm settings is supported with this build settings object. 
   * @param algorithmSettings
   * @return boolean representing whether the algorithmSettings is supported or not
   */
  protected abstract boolean isSupported(AlgorithmSettings algorithmSettings);
  
  /**
   * Associates a value with a <code>key</code>.
   * @param key
   * @param value
   */
  protected synchronized void setValue(String key, Object value) {
    m_settingsPair.put( key, value );
  }
  
  /**
   * Returns the value associated with a <code>key</code>
   * @param key
   */
  protected Object getObjectValue( String key ) {
    if( !m_settingsPair.containsKey(key) ) {
    }
    return m_settingsPair.get(key);
  }

  protected String getValue( String key ) {
    return (String)getObjectValue(key);
  }

  /**
   * Returns the desired maximum execution time
   * @return  The maximuum execution time, in minutes
   */
  public int getDesiredExecutionTimeInMinutes() {
    return m_desiredExecutionTime;
  }

  /**
   * Sets the desired maximum execution time
   * @param minutes  The maximuum execution time, in minutes
   */
  public void setDesiredExecutionTimeInMinutes(int minutes) {
    getValidationHandler().validateNonNegative(minutes, "minutes");
    m_desiredExecutionTime = minutes;
  }

  /**
   * Gets the algorithm to use for the build.  This method returns
   * type <code>AlgorithmSettings</code> rather than a specific
   * settings.  The caller is required to cast it to the appropriate 
   * type, depending on the mining function.  For example: 
   *<BLOCKQUOTE><PRE><CODE>
   *     BuildSettings buildSettings;
   *     ClassificationSettings algo = 
   *        (ClassificationSettings)buildSettings.getAlgorithmSettings();
   *</CODE></PRE></BLOCKQUOTE>
   *  @return the algorithmSettings
   */
  public AlgorithmSettings getAlgorithmSettings() {
    return m_algoSettings;
  }

  /**
   * Sets the algorithm settings to use for the build.
   * @param algorithmSettings 
   */
  public void setAlgorithmSettings(AlgorithmSettings algorithmSettings) {
    if( algorithmSettings == null ) {
      m_algoSettings=(OraAlgorithmSettings)getDefaultAlgorithmSettings();
    } else {
      if(!isSupported(algorithmSettings))
        createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE, 
                                new Object[] {"AlgorithmSettings", algorithmSettings.getClass().getName()},
                                null);
      m_algoSettings=(OraAlgorithmSettings)algorithmSettings;
    }
  }

  /**
   * Gets the logical data specification to use in a build. Not supported.
   */
  public LogicalData getLogicalData() {
    unsupported("BuildSettings.LogicalData");
    return null;
  }

  /**
   * Gets the name of logical data specification to use in a build. Not supported.
   */
  public String getLogicalDataName() {
    unsupported("BuildSettings.getLogicalDataName");
    return null;
  }

  /**
   * Sets the name of the LogicalData specification to use in
   * the build. Not supported.
   *
   * @param name  name of the LogicalData to use in building the model.
   */
  public void setLogicalDataName(String name)
  throws JDMException {
    unsupported("BuildSettings.setLogicalDataName");
  }

  /**
   * Gets the LogicalAttribute(s) for a specific LogicalAttributeUsage.
   * Not supported.
   *
   * @param usage The LogicalAttributeUsage that filters the
   *              LogicalAttributes that are returned.
   */
  public Collection getLogicalAttributes(LogicalAttributeUsage usage)
  throws JDMException {
    unsupported("BuildSettings.getLogicalAttributes");
    // Should not reach here.
    return null;
  }

  /**
   * Returns the weight of a single attribute. Not supported.
   *
   * @param logicalAttrName The name of the attribute for which weight
   *    is requested
   */
  public double getWeight(String logicalAttrName)
  throws JDMException {
    unsupported("BuildSettings.getWeight");
    // Should not reach here.
    return 0.0d;
  }

  /**
   * Sets an attribute weight. Not supported.
   *
   * @param logicalAttrName The name of the LogicalAttribute
   * @param weight the weight to set for the logicalAttribute
   */
  public void setWeight(String logicalAttrName, double weight)
  throws JDMException {
    unsupported("BuildSettings.setWeight");
  }

  /**
   * (GLM)Sets the weight attribute for the build.  The weight
   * attribute is used to differentially weight the training
   * data records. If weightAttribute is null, data
   * is not weighted. The default for <code>weightAttribute</code> is <code>null</code>
   * 
   * @param logicalAttrName  The weight logical attribute name.
   */
  public void setWeightAttribute(String logicalAttrName)
  throws JDMException {
    if(m_algoSettings != null && OraMiningAlgorithm.generalizedLinearModel.equals(m_algoSettings.getMiningAlgorithm())) {
      if(logicalAttrName == null)
      {
        m_weightAttributeName = null;
        setValue("ODMS_ROW_WEIGHT_COLUMN_NAME", m_weightAttributeName);
      } else {
          this.getValidationHandler().validateTableColumnName(logicalAttrName,"logicalAttrName");
          m_weightAttributeName = logicalAttrName;
          setValue("ODMS_ROW_WEIGHT_COLUMN_NAME", m_weightAttributeName);
      }
    }
    else {
      unsupported("BuildSettings.setWeightAttribute");
    }
  }

  
  /**
   * (GLM)Gets the weight attribute for the build.
   * @return The weight attribute or null if none is set.
   */
  public String getWeightAttribute() {
    if(m_algoSettings != null && OraMiningAlgorithm.generalizedLinearModel.equals( m_algoSettings.getMiningAlgorithm() ) ) {
      if(m_weightAttributeName == null) {
        m_weightAttributeName = getValue("ODMS_ROW_WEIGHT_COLUMN_NAME");
      }
    }
    else {
      unsupported("BuildSettings.setWeightAttribute");
    }
    return this.m_weightAttributeName;
   }

  /**
   * Returns the usage type of an attribute. Not supported.
   *
   * @param logicalAttrName The name of the attribute for which 
   *     LogicalUsage is to be obtained.
   */
  public LogicalAttributeUsage getUsage(String logicalAttrName) 
  throws JDMException {
    unsupported("BuildSettings.getUsage");
    // Should not reach here.
    return null;
  }

  /**
   * Sets the usage type for an attribute. Not supported.
   *
   * @param logicalAttrName The name of an attribute for which 
   *     LogicalUsage is to be set.
   * @param usage  The usage type of the attribute.
   */
  public void setUsage(String logicalAttrName, LogicalAttributeUsage usage) 
  throws JDMException {
    unsupported("BuildSettings.setUsage");
  }

  public void setOutlierTreatment(String logicalAttrName, 
                                  OutlierTreatment treatment) 
  throws JDMException {
    unsupported("BuildSettings.setOutlierTreatment");
  }
    
  public OutlierTreatment getOutlierTreatment(String logicalAttrName) 
  throws JDMException {
    unsupported("BuildSettings.getOutlierTreatment");
    // Should not reach here
    return null;
  }
    
    
  public void setOutlierIdentification(String logicalAttrName, 
                                       Interval bounds) 
    throws JDMException {
    unsupported("BuildSettings.setOutlierIdentification");
  }
    
    
  public Interval getOutlierIdentification(String logicalAttrName) 
    throws JDMException {
    unsupported("BuildSettings.getOutlierIdentification");
    // Should not reach here
    return null;
  }
  
  /**
   * Returns the names of the attributes for the build input.
   * Always returns null.
   *
   * @param retrievalType An enum instance that specifies the type of
   *                    attribute names to be returned
   */
  public String [] getAttributeNames(AttributeRetrievalType retrievalType) {
     return null;
  }
  
  protected Map getPriorsMap(String logicalAttrName)
    throws JDMException {
    getValidationHandler().validateTableColumnName(logicalAttrName,"logicalAttrName");
    return m_priorsMap;
  }
  
  protected void setPriorsMap(String logicalAttrName, Map priorsMap) {
    getValidationHandler().validateTableColumnName(logicalAttrName,"logicalAttrName");
    getValidationHandler().validateNotNull(priorsMap,"priorsMap");
    this.m_priorsMap = priorsMap;
  }
  
  public MiningFunction  getMiningFunction() {
    return m_miningFunction;
  }
  
  public VerificationReport verify()
  {
    return null;
  }


  public void   saveObjectInDatabase( String name ) 
  throws JDMException {
    // Validate the object name blindly.
    getValidationHandler().validateObjectName(name, 
                                              "name", 
                                              NamedObject.buildSettings);
    saveObjectInDatabase(getConnection(), name);
  }

  @Override
  protected void   saveObjectInDatabase( Connection dmeConn, 
                                         String name ) 
  throws JDMException {

    // Validate the object name blindly.
    getValidationHandler().validateObjectName(name, 
                                              "name", 
                                              NamedObject.buildSettings);
    try {
      // First step would be to do do any processing before saving the
      // object in the database.
      doBeforeStore( name );
      // Create the BuildSettings table.
      createSettingsTable(dmeConn, name);
      storeSettings(dmeConn, name);
    } catch( JDMException jdmExp ) {
      logTrace("Failed Operation: OraBuildSettings.saveObjectInDatabase: ", jdmExp);
      throw( jdmExp );
    }
  }

  protected void createSettingsTable( 
                                      Connection dmeConn, // unused currently.
                                      String tableName 
                                    )
  throws JDMException {
    java.sql.Connection dbConn = getDatabaseConnection();
    try {
      boolean tabExists = OraSQLUtils.doesTableOrViewExists(dbConn,
                              OraStringUtils.processQuotedName(tableName));
      String sqlSpec = "CREATE TABLE "+tableName+
                       " (SETTING_NAME VARCHAR2(30), SETTING_VALUE VARCHAR2(4000))";
      // Add the object type to comment - this will be used to differentiate as function & algorithm 
      // settings are stored as tables.
      String tableComments = BS_COMMENTS_PREFIX+m_miningFunction.name();
      // Add user defined description if present.
      String description = getDescription();
      if( description != null )
        tableComments += ";Description:"+description;
      OraSQLUtils.createTable( dbConn, tableName, sqlSpec, tableComments );
    } catch( SQLException sqlExp ) {
      logTrace("Failed Operation: OraBuildSettings.createSettingsTable: ", sqlExp);
      createException( OraJDMBundleKeys.JDM_GENERIC_ERROR, null, sqlExp, "2011", new Object[]{tableName});
    }
  }

  protected void storeSettings( Connection dmeConn, String tableName) 
  throws JDMException {
    java.sql.Connection dbConn = ((OraConnection)dmeConn).getDatabaseConnection();
    boolean autoCommitFlag=false;
    try {
      autoCommitFlag = dbConn.getAutoCommit();
      dbConn.setAutoCommit(false);
      String sqlSpec = "INSERT INTO "+tableName+
                       " (SETTING_NAME, SETTING_VALUE) VALUES (?,?)";
      PreparedStatement stmtInsertSettings = null;
      OraclePreparedStatement pStmtInsertPriors= null;
      String priorTableName = null;
      OraclePreparedStatement pStmtInsertWeights= null;
      String weightsTableName = null;
      
      try {
        //save priors
        if(m_priorsMap != null && m_priorsMap.size() >0) {
          Set targetSet = m_priorsMap.keySet();
          Iterator targetIterator = targetSet.iterator();
          boolean isFirstTarget = true;
          Object targetVal = null;
          boolean isTargetString = false;
          if(m_priorTableName == null)
          {
            if (tableName.startsWith("\"") && tableName.endsWith("\"")) { 
              priorTableName = '"'+OraStringUtils.trimDoubleQuotes(tableName) + "_PR"+'"';
            } else {
              priorTableName = tableName + "_PR";
            }
          }
          else {
            if (m_priorTableName.startsWith("\"") &&
                m_priorTableName.endsWith("\"")) {
              priorTableName = '"'+OraStringUtils.trimDoubleQuotes(m_priorTableName)+'"';
            } else {
              priorTableName = m_priorTableName;
            }
          }
          String insertPriors = null;
          while(targetIterator.hasNext()) {
            targetVal = targetIterator.next();
            if(isFirstTarget) {
              insertPriors = "INSERT INTO "+priorTableName+" VALUES (?,?)";
              pStmtInsertPriors = (OraclePreparedStatement)dbConn.prepareStatement(insertPriors);
              
              if(targetVal instanceof String) {
                isTargetString = true;
              } else
                isTargetString = false;
              
              String tableSpec = "CREATE TABLE " + priorTableName + " (TARGET_VALUE ";
              if(isTargetString) 
                tableSpec += "VARCHAR2(4000)";
              else
                tableSpec += "NUMBER";
              tableSpec += ", PRIOR_PROBABILITY NUMBER)";
              OraSQLUtils.createTable( dbConn, priorTableName, tableSpec,
                                 PR_COMMENTS_PREFIX + m_miningFunction.name());
              isFirstTarget = false;
            }
            Number priorVal = (Number)m_priorsMap.get(targetVal);
            if(isTargetString)
            {
              pStmtInsertPriors.setString(1, (String)targetVal);
              pStmtInsertPriors.setDouble(2, priorVal.doubleValue());
            }
            else
            { 
              pStmtInsertPriors.setBigDecimal(1, new BigDecimal(targetVal.toString()));
              pStmtInsertPriors.setDouble(2, priorVal.doubleValue());
            }
            pStmtInsertPriors.addBatch();
          }
          pStmtInsertPriors.executeBatch();
          dbConn.commit();
        }
        
        //save target weights
        if(m_targetWeightsMap != null && m_targetWeightsMap.size() >0) {
          Set targetSet = m_targetWeightsMap.keySet();
          Iterator targetIterator = targetSet.iterator();
          boolean isFirstTarget = true;
          Object targetVal = null;
          boolean isTargetString = false;
          if(m_targetWeightsTableName == null)
          {
            if (tableName.startsWith("\"") && tableName.endsWith("\"")) {
              weightsTableName = '"' +OraStringUtils.trimDoubleQuotes(tableName)+ "_WT"+'"';
            } else {
              weightsTableName = tableName + "_WT";
            }
          }
          else {
            if (m_targetWeightsTableName.startsWith("\"") &&
                m_targetWeightsTableName.endsWith("\"")) {
              weightsTableName = '"'+OraStringUtils.trimDoubleQuotes(m_targetWeightsTableName)+'"';
            } else {
              weightsTableName = m_targetWeightsTableName;
            }
          }
          String insertWeights = null;
          isFirstTarget = true;
          while(targetIterator.hasNext()) {
            targetVal = targetIterator.next();
            if(isFirstTarget) {
              insertWeights = "INSERT INTO "+ weightsTableName +" VALUES (?,?)";
              pStmtInsertWeights = (OraclePreparedStatement)dbConn.prepareStatement(insertWeights);
              
              if( targetVal instanceof String ) {
                isTargetString = true;
              } else
                isTargetString = false;
              
              String tableSpec = "CREATE TABLE " + weightsTableName + " (TARGET_VALUE ";
              if(isTargetString) 
                tableSpec += "VARCHAR2(4000)";
              else
                tableSpec += "NUMBER";
              tableSpec += ", WEIGHT NUMBER)";
              OraSQLUtils.createTable( dbConn, weightsTableName, tableSpec, WT_COMMENTS_PREFIX+
                                       m_miningFunction.name() );
              isFirstTarget = false;
            }

            Number weightVal = (Number)m_targetWeightsMap.get(targetVal);
            String sqlInsert = null;
            if( isTargetString )
            {
              pStmtInsertWeights.setString(1,(String)targetVal);
              pStmtInsertWeights.setDouble(2, weightVal.doubleValue());
            }
            else
            { 
              pStmtInsertWeights.setBigDecimal(1,new BigDecimal(targetVal.toString()));
              pStmtInsertWeights.setDouble(2, weightVal.doubleValue());
            }
            pStmtInsertWeights.addBatch();
          }
          pStmtInsertWeights.executeBatch();
          dbConn.commit();
        }
        
        //save the settings 
        if(m_algoSettings != null)
          m_settingsPair.putAll(m_algoSettings.getAlgorithmSettingsMap());
        Set keySet = m_settingsPair.keySet();
        Iterator keyIterator = keySet.iterator();
        String key = null;
        Object value = null;
        String stringValue = null;
        stmtInsertSettings = dbConn.prepareStatement(sqlSpec);
        while(keyIterator.hasNext())
        {
          key = (String)keyIterator.next();
          value = m_settingsPair.get(key);
          stringValue = null;
         
          if( value != null && !"CLAS_PRIORS_TABLE_NAME".equals(key) &&
              !"CLAS_WEIGHTS_TABLE_NAME".equals(key) ) {
            stringValue = (String)value;
            stmtInsertSettings.setString(1, key);
            stmtInsertSettings.setString(2, stringValue);
            stmtInsertSettings.execute();
          }
        }
        if( priorTableName != null ) {
          stmtInsertSettings.setString(1, "CLAS_PRIORS_TABLE_NAME");
          stmtInsertSettings.setString(2, priorTableName);
          stmtInsertSettings.execute(); 
        }
        if( weightsTableName != null ) {
          stmtInsertSettings.setString(1, "CLAS_WEIGHTS_TABLE_NAME");
          stmtInsertSettings.setString(2, weightsTableName);
          stmtInsertSettings.execute(); 
        }
        dbConn.commit();
      } catch( SQLException sqlExp )
      {
        // Attempt a recovery operation by deleting the
        // created set of tables.
        try {
          dbConn.rollback();
        } catch( Exception anyExp )
        {
          // Ignored; cleanup of the created tables is still attempted below.
        } // End of inner catch.
        try {
          this.removeObjectFromDatabase( (OraConnection)dmeConn, tableName);
          // Drop the priors and weights tables.
          if( priorTableName != null )
            OraSQLUtils.dropTableOrView(dbConn,
                                        OraStringUtils.getReplacedString(priorTableName,"'","''"), 
                                        true);
          if( weightsTableName != null )
            OraSQLUtils.dropTableOrView(dbConn,
                                        OraStringUtils.getReplacedString(weightsTableName,"'","''"), 
                                        true);
        } catch( Exception anyExp )
        {
          // Do nothing. 
        } // End of inner catch.
        // Throw exception from outer catch block to the caller of the save method.
        createException( OraJDMBundleKeys.JDM_GENERIC_ERROR, null, sqlExp, "2000", new Object[]{"save"});
      } finally {
        // All the cleanup work.
        if( pStmtInsertPriors != null ) {
          try {
            pStmtInsertPriors.close();
          } catch( SQLException sqlExp ) {
            // Do nothing;
          } // Its ok ignore the exception.
        }
        if( pStmtInsertWeights != null ) {
          try {
            pStmtInsertWeights.close();
          } catch( SQLException sqlExp ) {
            // Do nothing;
          } // Its ok ignore the exception.
        }
        if( stmtInsertSettings != null ) {
          try {
            stmtInsertSettings.close();
          } catch( SQLException sqlExp ) {
            // Do nothing;
          } // Its ok ignore the exception.
        }
      } // End of finally block.
   } catch( Exception sqlExp )
   { // sqlException or any other from stmt operation.
     createException( OraJDMBundleKeys.JDM_GENERIC_ERROR, null, sqlExp, "2000", new Object[]{"save"});
   } finally {
     // Set the saved auto-commit in the cleanup phase.
     try {
       dbConn.setAutoCommit(autoCommitFlag); 
     } catch( SQLException sqlExp )
     { // Do nothing.
       sqlExp=null;
     }
   }
 }
 

  /**
   * Returns the symbolic type of NamedObject which extends 
   * this class.
   * @return    The type of NamedObject
   */
  @Override
  public NamedObject  getObjectType() {
    return (NamedObject.buildSettings);
  }

  /**
   * Returns true
   * @return true
   */
  @Override
  public boolean        isInputObject() {
    return true;
  }


  public static Collection retrieveObjectsFromDatabase( OraConnection dmeConn,
                                                        Date createdAfter,
                                                        Date createdBefore,
                                                        javax.datamining.Enum minorType
                                                      )
  throws JDMException {

    // Get the connection to the database off the oracle connection.
    java.sql.Connection dbConn = (java.sql.Connection) dmeConn.getDatabaseConnection();

    // Get all the buildsettings based on some user request criteria.
    String sqlSpec="SELECT C.COMMENTS, T.TABLE_NAME"+
                   " from ALL_TABLES T, ALL_TAB_COMMENTS C "+
                   "WHERE C.OWNER = T.OWNER AND C.TABLE_NAME = T.TABLE_NAME AND C.COMMENTS like '"+BS_COMMENTS_PREFIX+"%'";
      
    PreparedStatement ps=null;
    ResultSet rs=null;
    String description = null;
    String objectName = null;
    Vector returnedObjects = new Vector();
    try {
      ps = dbConn.prepareStatement( sqlSpec );
      rs=ps.executeQuery();
      while( rs.next() ) {
        description = rs.getString("COMMENTS");
        objectName = rs.getString("TABLE_NAME"); 
        // Retrieve the object.
        OraBuildSettings object=null;
        // Retrieve the buildSettings.
        try {
          object=retrieveObjectFromDatabase(dmeConn, objectName, null );
        } catch( Exception invalidObjectExp ) { //If object is invalid it will not get added to the collection.
          // Do nothing.
        } // Catch the invalid object exception.
        
        boolean addToList = false;
        if( object != null ) {
          // Apply the user filters to the buildsettings retrieved.

          // (1) First filter the buildsettings on the basis of creation date.
          if( createdAfter == null && createdBefore == null ) {
            addToList = true;
          } else if( createdAfter != null && (object.getCreationDate().after(createdAfter)) 
                     && createdBefore == null )  {
            addToList = true;
          } else if( createdAfter == null && createdBefore != null &&
                     (object.getCreationDate().before(createdBefore)) )  {
            addToList = true;
          } else if( createdAfter != null && (object.getCreationDate().after(createdAfter)) &&
                     createdBefore != null && (object.getCreationDate().before(createdBefore)) ) 
            addToList = true;
          // (2) Filter on the basis of MiningFunction Type. Note minorType is algorithm/mining function type.
          if( minorType != null && !object.getMiningFunction().equals(minorType) ) {
            addToList = false; // override the value of add to list.
          }
        }
      
        if( addToList ) {
          returnedObjects.add( object );
        }
      }
    } catch( SQLException sqlExp ) { // Invalid sql statement or database connectivity problems.
      dmeConn.createRuntimeException( OraJDMBundleKeys.JDMR_INVALID_OBJECT, new Object[] { objectName }, 
                                      sqlExp, "3503", null );        
    } finally {
      // Cleanup the system resources.
      try {
        if( rs != null )
          rs.close();
      } catch( Exception anyExp ) {
        // Do nothing for any exception in resource cleanup.
      }
      try {
        if( ps != null )
          ps.close();
      } catch( Exception anyExp ) {
        // Do nothing for any exception in resource cleanup.
      }
    }
    return returnedObjects;
  }

  /* This method returns a build settings created from ODM where the function
   * spec and algorithm spec are to be inferred.
   * 
   */
  public static OraBuildSettings createSettings( OraConnection dmeConn, 
                                                 Map settingsPair,
                                                 MiningFunction function,
                                                 String name
                                               )
  throws JDMException, SQLException {

    java.sql.Connection dbConn = dmeConn.getDatabaseConnection();

    // find the name of the function type from the settings table.
    if( function == null ) {
      String functionName = (String)settingsPair.get("JDMS_FUNCTION_TYPE");
      // If function name missing, raise runtime error.
      if( functionName == null ) {
        dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT, new Object[]{name}, null, "3505", new Object[]{"JDMS_FUNCTION_TYPE"});
      } else {
          function=OraPLSQLMappings.getMiningFunction(functionName);
          if( function == null ) { // If function name is not a valid function name.
            dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT, new Object[]{name}, null, "3504", new Object[]{"JDMS_FUNCTION_TYPE",functionName});
          } 
      }
    }
    OraBuildSettings bSettings = null;

    // Instantiate the right type of buildsettings based on function type.
    if( MiningFunction.classification.equals(function) ) {
      ClassificationSettingsFactory factory = (ClassificationSettingsFactory)
                           dmeConn.getFactory( "javax.datamining.supervised.classification.ClassificationSettings" );
      OraClassificationSettings clsSettings = (OraClassificationSettings)factory.create();
      bSettings = clsSettings;
      bSettings.m_settingsPair.putAll( settingsPair );
      // Check if priors table name present.
      Object priorsTableName = settingsPair.get( "CLAS_PRIORS_TABLE_NAME" );

      if( priorsTableName != null ) {
        bSettings.m_priorsMap = new TreeMap();
        PreparedStatement pStmt = null;
        ResultSet rsPriors = null;
        try {
          pStmt = dbConn.prepareCall( "SELECT * FROM "+(String)priorsTableName+
                                    " ORDER BY TARGET_VALUE ASC" ); 
          rsPriors = pStmt.executeQuery();

          while( rsPriors.next() ) {
            // Assumption, we will always have target value first
            // and prior second.
            bSettings.m_priorsMap.put( rsPriors.getObject(1), rsPriors.getObject(2) );
          }
        } finally {
          if( pStmt != null ) {
            try {pStmt.close();}catch( Exception anyExp ){}
          }
          if( rsPriors != null ) {
            try {rsPriors.close();} catch( Exception anyExp ) {}
          }
        }
      } 
      // Check if weights table name present.
      Object weightsTableName = settingsPair.get( "CLAS_WEIGHTS_TABLE_NAME" );
      if( weightsTableName != null ) {
        bSettings.m_targetWeightsMap = new TreeMap();
        PreparedStatement pStmtWeights = null;
        ResultSet rsWeights = null;
        try {
          pStmtWeights = dbConn.prepareCall( "SELECT * FROM "+(String)weightsTableName+
                                  " ORDER BY TARGET_VALUE ASC" ); 
          rsWeights = pStmtWeights.executeQuery();

          while( rsWeights.next() ) {
            // Assumption, we will always have target value first
            // and weight second.
            bSettings.m_targetWeightsMap.put( rsWeights.getObject(1), rsWeights.getObject(2) );
          }
        } finally {
          if( pStmtWeights != null ) {
            try {pStmtWeights.close();}catch( Exception anyExp ){}
          }
          if( rsWeights != null ) {
            try {rsWeights.close();} catch( Exception anyExp ) {}
          }
        }
      } 
    } else if( MiningFunction.regression.equals(function) ) {
      RegressionSettingsFactory factory = (RegressionSettingsFactory)
                           dmeConn.getFactory( "javax.datamining.supervised.regression.RegressionSettings" );
      bSettings = (OraBuildSettings)factory.create();
    } else if( MiningFunction.clustering.equals(function) ) {
      ClusteringSettingsFactory factory = (ClusteringSettingsFactory)
                           dmeConn.getFactory( "javax.datamining.clustering.ClusteringSettings" );
      bSettings = (OraBuildSettings)factory.create();
    } else if( MiningFunction.association.equals(function) ) {
      AssociationSettingsFactory factory = (AssociationSettingsFactory)
                           dmeConn.getFactory( "javax.datamining.association.AssociationSettings" );
      bSettings = (OraBuildSettings)factory.create();
    } else if( MiningFunction.attributeImportance.equals(function) ) {
      AttributeImportanceSettingsFactory factory = (AttributeImportanceSettingsFactory)
                           dmeConn.getFactory( "javax.datamining.attributeimportance.AttributeImportanceSettings" );
      bSettings = (OraBuildSettings)factory.create();
    } else if( OraMiningFunction.featureExtraction.equals(function) ) {
        OraFeatureExtractionSettingsFactory factory = (OraFeatureExtractionSettingsFactory)
                             dmeConn.getFactory( "oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings" );
        bSettings = factory.create();
    }
    // Now walk through the settingsPair and check for algorithm settings.
    OraAlgorithmSettings algoSettings = null;
    String algoName = null;
    if( settingsPair != null && 
        (algoName=(String)settingsPair.get("ALGO_NAME")) != null )
    {
      // Check with the proper factory to see if we can get the algorithm settings object
      if( algoName.equals("ALGO_ADAPTIVE_BAYES_NETWORK") ) {
        OraABNSettingsFactory factory = (OraABNSettingsFactory)
                           dmeConn.getFactory( "oracle.dmt.jdm.algorithm.abn.OraABNSettings" );
        algoSettings = (OraAlgorithmSettings)factory.create();
        // Copy over the settings in all such cases.
        algoSettings.setAlgorithmSettingsMap(settingsPair);
      }
      else if( algoName.equals("ALGO_AI_MDL") ) {
      } else if( algoName.equals("ALGO_APRIORI_ASSOCIATION_RULES") ) {
      } else if( algoName.equals("ALGO_DECISION_TREE") ) {
        TreeSettingsFactory factory = (TreeSettingsFactory)
                                       dmeConn.getFactory("javax.datamining.algorithm.tree.TreeSettings");
        algoSettings = (OraAlgorithmSettings)factory.create();
        algoSettings.setAlgorithmSettingsMap(settingsPair);
  
      } else if( algoName.equals("ALGO_GENERALIZED_LINEAR_MODEL") ) {
        OraGLMSettingsFactory factory = (OraGLMSettingsFactory)
                                         dmeConn.getFactory("oracle.dmt.jdm.algorithm.glm.OraGLMSettings");
        if(bSettings.getMiningFunction().equals(MiningFunction.classification)) {
          algoSettings = (OraAlgorithmSettings)factory.createGLMClassificationSettings();
        } else {
          algoSettings = (OraAlgorithmSettings)factory.createGLMRegressionSettings();
        }
        algoSettings.setAlgorithmSettingsMap(settingsPair);
      } else if( algoName.equals("ALGO_KMEANS") ) {
        KMeansSettingsFactory factory = (KMeansSettingsFactory)
                                         dmeConn.getFactory("javax.datamining.algorithm.kmeans.KMeansSettings");
        algoSettings = (OraAlgorithmSettings)factory.create();
        algoSettings.setAlgorithmSettingsMap(settingsPair);
      } else if( algoName.equals("ALGO_O_CLUSTER") ) {
        OraOClusterSettingsFactory factory = (OraOClusterSettingsFactory)
                                         dmeConn.getFactory("oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings");
        algoSettings = (OraAlgorithmSettings)factory.create();
        algoSettings.setAlgorithmSettingsMap(settingsPair);
      } else if( algoName.equals("ALGO_NAIVE_BAYES") ) {
        NaiveBayesSettingsFactory factory = (NaiveBayesSettingsFactory)
                                         dmeConn.getFactory("javax.datamining.algorithm.naivebayes.NaiveBayesSettings");
        algoSettings = (OraAlgorithmSettings)factory.create();
        algoSettings.setAlgorithmSettingsMap(settingsPair);
      } else if( algoName.equals("ALGO_NONNEGATIVE_MATRIX_FACTOR") ) {
        OraNMFAlgorithmSettingsFactory factory = (OraNMFAlgorithmSettingsFactory)
                                         dmeConn.getFactory("oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettings");
        algoSettings = (OraAlgorithmSettings)factory.create();
        algoSettings.setAlgorithmSettingsMap(settingsPair);
      } else if( algoName.equals("ALGO_SUPPORT_VECTOR_MACHINES") ) {
        if(bSettings.getMiningFunction().equals(MiningFunction.classification)) {
          OraSVMClassificationSettingsFactory factory = (OraSVMClassificationSettingsFactory)
                                           dmeConn.getFactory("javax.datamining.algorithm.svm.classification.SVMClassificationSettings");
          algoSettings = (OraAlgorithmSettings)factory.create();
          algoSettings.setAlgorithmSettingsMap(settingsPair);
        } else {
          OraSVMRegressionSettingsFactory factory = (OraSVMRegressionSettingsFactory)
                                           dmeConn.getFactory("javax.datamining.algorithm.svm.regression.SVMRegressionSettings");
          algoSettings = (OraAlgorithmSettings)factory.create();
          algoSettings.setAlgorithmSettingsMap(settingsPair);
        }
      } 
      // Set the algorithmSettings in the buildsettings
      bSettings.setAlgorithmSettings( algoSettings );
    }
    // Restore the user saved map.
    if( settingsPair != null )
      bSettings.m_settingsPair.putAll(settingsPair);
    return bSettings;
  }

  /**
   * Utility method to retrieve a buildsettings based just on object name and not database
   * ID.
   */
  public static OraBuildSettings retrieveObjectFromDatabase( OraConnection dmeConn,
                                                             String name,
                                                             MiningFunction function )
  throws JDMException, SQLException {

    java.sql.Connection dbConn = dmeConn.getDatabaseConnection();
    boolean bsExist = dmeConn.doesObjectExist(name, NamedObject.buildSettings );
    
    if( bsExist ) {
      // Read the settings name/value pairs from the settings table.
      String sqlSpec="SELECT * FROM "+name;
      PreparedStatement ps = null;
      ResultSet rs = null;
      HashMap settingsPair = new HashMap();
      String key = null;
      String value = null;
      try {
        ps = dbConn.prepareStatement(sqlSpec);
        rs = ps.executeQuery();
        // Populate the return collection.
        while( rs.next() ) {
          key=rs.getString("SETTING_NAME");
          value=rs.getString("SETTING_VALUE");
          
          // Skip entries with a missing name or value.
          if((key != null) & (value != null)) {
            settingsPair.put( key, value );
          }
        }
      } catch( SQLException sqlExp )
      { //Invalid sql statement.
        dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT, new Object[]{name}, sqlExp, "3503", null );      
      } finally {
        try {
          if( rs != null )        
            rs.close();
        } catch( Exception anyExp ) {
          // Do nothing.
        }
        try {
          if( ps != null )
            ps.close();
        } catch( Exception anyExp )
        {
          // Do nothing;
        }
      }
      // find the name of the function type from the settings table.
      if( function == null ) {
        String functionName = (String)settingsPair.get("JDMS_FUNCTION_TYPE");
        // If function name missing, raise runtime error.
        if( functionName == null ) {
          dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT, new Object[]{name}, null, "3505", new Object[]{"JDMS_FUNCTION_TYPE"});
        } else {
            function=OraPLSQLMappings.getMiningFunction(functionName);
            if( function == null ) { // If function name is not a valid function name.
              dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT, new Object[]{name}, null, "3504", new Object[]{"JDMS_FUNCTION_TYPE",functionName});
            } 
        }
      }
      // create the build settings
      OraBuildSettings bSettings = createSettings(dmeConn, settingsPair, function, name );
      
      // Find the creation date, owner, comments and name of the object.
      String sPreparedName = null;
      if (name.startsWith("\"") && name.endsWith("\"")) { // field is a quoted identifier
        sPreparedName = OraStringUtils.processQuotedName(name);
      } else { //is a non-quoted identifier, save as upper case
        sPreparedName = name.toUpperCase();
      }
      sqlSpec="SELECT O.CREATED, O.OWNER,  C.COMMENTS, O.OBJECT_NAME"+
              " from ALL_OBJECTS O, ALL_TAB_COMMENTS C "+
              "WHERE (O.OBJECT_TYPE='TABLE' OR O.OBJECT_TYPE='VIEW') AND C.OWNER = O.OWNER AND C.TABLE_NAME = O.OBJECT_NAME "+
              "AND O.OBJECT_NAME = ?";
      ps=null; rs=null;
      Date creationDate=null;
      String creatorInfo=null;
      String description = null;
      String objectName=null;
      try {
        ps = dbConn.prepareStatement(sqlSpec);
        ps.setString(1, sPreparedName);
        rs = ps.executeQuery();
        // Populate the return collection.
        while( rs.next() ) {
          creationDate = rs.getTimestamp("CREATED");
          creatorInfo = rs.getString("OWNER");
          description = rs.getString("COMMENTS");
          objectName = rs.getString("OBJECT_NAME");
          break; // This is the only expected record.
        }
      } catch( SQLException sqlExp )
      { //Invalid sql statement.
        dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT, new Object[]{name}, sqlExp, "3503", null );      
      } finally {
        try {
          if( rs != null )
            rs.close();
        } catch( Exception anyExp ) {
          // Do nothing.
        }
        try {
          if( ps != null )
            ps.close();
        } catch( Exception anyExp )
        { // Do nothing. If we are unable to close any of resources, nothing can be done by the caller.
        }
      }
      // Extract the user description if present.
      if( description != null ) {
        // String is of the type: <prefix><function>;Description: followed by user comments
        String []descSplits = description.split(";Description:");
        if( descSplits.length > 1 ) {
          bSettings.setDescription(descSplits[1]);
        }
      }
      bSettings.setCreationDate(creationDate);
      bSettings.setCreatorInfo(creatorInfo);
      bSettings.setName(objectName); 
      return bSettings;
    } else { //Does not bsExist.
      dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND, new Object[] { NamedObject.buildSettings.name(), name }, null );
    }
    return null; // If control reaches here.
  }

  /**
   * Retrieval by identifier is not supported.
   * @return always null
   */
  public static OraBuildSettings retrieveObjectFromDatabaseByID(OraConnection dmeConn,
                                                                String identifier,
                                                                MiningFunction function )
  throws JDMException, SQLException {
    return null;
  }


  public static void     removeObjectFromDatabase( OraConnection  dmeConn,
                                                   String name )
  throws JDMException, SQLException {

    java.sql.Connection dbConn = dmeConn.getDatabaseConnection(); 
    
    PreparedStatement    pStmt  = null;
    PreparedStatement    pStmt2 = null;
    PreparedStatement    pStmt3 = null;
    ResultSet            rs     = null; 
    try 
    {
      // Drop the priors and weights tables referenced from the settings table first.
      String tableName = null;
      String sqlSpec="select SETTING_VALUE from "+name+
                     " where "+"SETTING_NAME"+" IN ('"+
                     "CLAS_PRIORS_TABLE_NAME"+"', '"+
                     "CLAS_WEIGHTS_TABLE_NAME"+"' )";
      pStmt2 = dbConn.prepareStatement(sqlSpec); 
      rs = pStmt2.executeQuery();
      while( rs.next() ) {
        tableName = rs.getString("SETTING_VALUE");
        try {
          OraSQLUtils.dropTableOrView(dbConn, tableName, true);
        } catch ( SQLException sqlExp ) {
          // Ignored; a priors or weights table that is already gone must not stop the removal.
        }
      }
      pStmt = dbConn.prepareStatement("DROP TABLE "+name+" PURGE");
      pStmt.execute();
    } catch ( SQLException sqlExp ) {
      throw sqlExp;
    } finally {
      if( pStmt != null ) {
        try {
          pStmt.close();
        } catch( Exception anyExp ) {
          // Do nothing.
        }
      }
      if( pStmt2 != null ) {
        try {
          pStmt2.close();
        } catch( Exception anyExp ) {
          // Do nothing.
        }
      }
      if( pStmt3 != null ) {
        try {
          pStmt3.close();
        } catch( Exception anyExp ) {
          // Do nothing.
        }
      }
      if( rs != null ) {
        try {
          rs.close();
        } catch( Exception anyExp ) {
          // Do nothing.
        }
      }
    }
  }

  /**
   * Utility method used to rename the object.
   * @param oldName
   * @param newName
   */
  public static void renameObjectInDatabase( OraConnection dmeConn,
                                             String oldName,
                                             String newName )
  throws JDMException, SQLException {

    if( dmeConn != null ) {
      OraValidationHandler v = dmeConn.getValidationHandler();
      v.validateObjectName( oldName, "oldName", 
                            NamedObject.buildSettings );
      v.validateObjectName( newName, "newName", 
                            NamedObject.buildSettings );
      OraSQLUtils.renameTable(dmeConn.getDatabaseConnection(), oldName, newName);
    } // Connection is null. Just ignore.
  }

  /**
   * Checks for existence of this object in database.
   * @param  dmeConn
   * @param  name
   * @return boolean
   */
  public static boolean doesObjectExistInDatabase( OraConnection dmeConn,
                                                   String name )
  throws JDMException, SQLException {

    java.sql.Connection dbConn = dmeConn.getDatabaseConnection();
    return OraSQLUtils.doesTableOrViewExists(dbConn, name);
  }

  protected static final String FUNCTION_NAME = "JDMS_FUNCTION_TYPE";
  protected static final String BS_COMMENTS_PREFIX = "BS_";
  protected static final String PR_COMMENTS_PREFIX = "PR_";
  protected static final String WT_COMMENTS_PREFIX = "WT_";
  private MiningFunction  m_miningFunction = null;

  // Implementation specific members.
  private Map m_settingsPair       = null;
  // Map consisting of k/v pair of target value and prior values
  private Map m_priorsMap = null;
  // Map consisting of k/v pair of target value and weights
  protected Map m_targetWeightsMap = null;
  private String m_weightAttributeName = null;

  protected OraAlgorithmSettings m_algoSettings = null;
  private int m_desiredExecutionTime = Integer.MAX_VALUE;
  private static String SINGLE_QUOTE = "'";

  protected String       m_priorTableName       = null;
  protected String       m_targetWeightsTableName = null;

}
