/*
 * Abstract base for a test task: it keeps the names of the model, test data and test metrics, and
 * checks each name with the connection's validation handler before storing it. Its constructors
 * pass TEST_PROGRAM to the parent and set where the inherited overwrite, parent and child
 * arguments sit in the job argument list. getTestData rebuilds a physical data set from the stored
 * table, schema and case-id column, but only once job arguments exist. The confusion matrix, lift
 * and ROC table names are built from a base name plus a suffix and cached on first use.
 * prepareNewJobArguments adds the cost-matrix flag when the server patch level allows it.
 */
package oracle.dmt.jdm.supervised;

import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.MiningTask;
import javax.datamining.NamedObject;
import javax.datamining.VerificationReport;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.supervised.TestTask;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.utils.OraStringUtils;

public abstract class OraTestTask extends OraTask implements TestTask
{

  /* Member data */

  protected String m_modelName = null;
  protected String m_testDataName = null;
  protected String m_testMetricsName = null;
  /**
   * These three fields are read only by getTestData, which uses them to build the data URI and the
   * case-id attribute.
   */
  protected String m_testTableName = null;
  protected String m_testTableSchemaName = null;
  protected String m_caseidColumnName = null;

  /**
   * Cached derived table names: each stays null until the first matching get...Name call and is
   * reused after that.
   */
  protected String m_rocTableName = null;
  protected String m_lftTableName = null;
  protected String m_cfmTableName = null;
  
  protected String m_testMetricsDescription = null;
  
  //property, which determines whether compute test with cost matrix
  protected boolean m_useModelCostMatrix = false;  


 /* Constant values */
  public static final int ARG_IX_MODEL_NAME                  =  0;
  protected static final int ARG_IX_DATA_TABLE_NAME          =  1; 
  protected static final int ARG_IX_CASE_ID_COLUMN_NAME      =  2; 
  protected static final int ARG_IX_COMPUTE_CFM              =  3;
  protected static final int ARG_IX_COMPUTE_LIFT             =  4; 
  protected static final int ARG_IX_COMPUTE_ROC              =  5;  
  protected static final int ARG_IX_POSITIVE_TARGET_VALUE    =  6;
  protected static final int ARG_IX_NUM_QUANTILES            =  7;
  protected static final int ARG_IX_TEST_METRICS_NAME        =  8; 
  protected static final int ARG_IX_PDS_NAME                 =  9; 
  protected static final int ARG_IX_DATA_SCHEMA_NAME         = 10; 
  protected static final int ARG_IX_SCORE_COLUMN_NAME        = 11; 
  protected static final int ARG_IX_SCORE_CRITERION_COLUMN_NAME         = 12; 
  protected static final int ARG_IX_COST_MATRIX_TABLE_NAME   = 13; 
  protected static final int ARG_IX_COST_MATRIX_SCHEMA_NAME  = 14; 
  protected static final int ARG_IX_ACTUAL_TARGET_COLUMN_NAME= 15; 
  public static final int ARG_IX_MINING_FUNCTION             = 16; 
  protected static final int ARG_IX_CFM_NAME                 = 17; 
  protected static final int ARG_IX_LFT_NAME                 = 18; 
  protected static final int ARG_IX_ROC_NAME                 = 19; 
  protected static final int ARG_IX_TEST_METRICS_DESCRIPTION = 20; 
  protected static final int ARG_IX_APPLY_RESULT_NAME        = 21;  
  protected static final int ARG_IX_USE_COST                 = 26;

  /**
   * Argument names that go with the ARG_IX_ positions above.
   */
  public static final String ARG_MODEL_NAME = "MODEL_NAME";
  protected static final String ARG_DATA_TABLE_NAME = "DATA_TABLE_NAME";
  protected static final String ARG_CASE_ID_COLUMN_NAME = "CASE_ID_COLUMN_NAME";
  protected static final String ARG_COMPUTE_CFM = "COMPUTE_CONFUSION_MATRIX";
  protected static final String ARG_COMPUTE_LIFT = "COMPUTE_LIFT";
  protected static final String ARG_COMPUTE_ROC = "COMPUTE_ROC";
  protected static final String ARG_POSITIVE_TARGET_VALUE = "POSITIVE_TARGET_VALUE";
  protected static final String ARG_NUM_QUANTILES = "NUM_QUANTILES";
  protected static final String ARG_TEST_METRICS_NAME = "TEST_METRICS_NAME";
  protected static final String ARG_CFM_NAME = "CFM_NAME";
  protected static final String ARG_LFT_NAME = "LFT_NAME";
  protected static final String ARG_ROC_NAME = "ROC_NAME";  
  protected static final String ARG_PDS_NAME = "PDS_NAME";
  protected static final String ARG_DATA_SCHEMA_NAME = "DATA_SCHEMA_NAME";
  protected static final String ARG_SCORE_COLUMN_NAME = "SCORE_COLUMN_NAME";
  protected static final String ARG_SCORE_CRITERION_COLUMN_NAME = 
                                "SCORE_CRITERION_COLUMN_NAME";
  protected static final String ARG_COST_MATRIX_TABLE_NAME =
                                "COST_MATRIX_TABLE_NAME";
  protected static final String ARG_COST_MATRIX_SCHEMA_NAME =
                                "COST_MATRIX_SCHEMA_NAME";
  protected static final String ARG_ACTUAL_TARGET_COLUMN_NAME =
                                "ACTUAL_TARGET_COLUMN_NAME";
  protected static final String ARG_TEST_METRICS_DESCRIPTION=
                                "TEST_METRICS_DESCRIPTION";
  protected static final String ARG_APPLY_RESULT_NAME =
                                "APPLY_RESULT_NAME";  
  public static final String ARG_MINING_FUNCTION = "MINING_FUNCTION";
  public static final String ARG_USE_COST = "USE_COST";

  /**
   * Suffixes that getSuffuxedName adds to a base name to get each result table name.
   */
  private static final String c_test_metrics_cfm_suffix = "_CFM";
  private static final String c_test_metrics_lift_suffix = "_LFT";
  private static final String c_test_metrics_roc_suffix = "_ROC";
 
  /**
   * @return The testDataName.
   */
  public String getTestDataName() 
  {
    return m_testDataName;
  }

  /**
   * @param testDataName The testDataName to set.
   */
  public void setTestDataName(String testDataName) throws JDMException
  {
     // Validation runs before the assignment, so if it throws, the previous name stays.
     getConnection().getValidationHandler().validateObjectName(
             testDataName, "testDataName", NamedObject.physicalDataSet);
     m_testDataName = testDataName;
  }

  /**
   * @return The modelName.
   */
  public String getModelName() {
    return m_modelName;
  }

  /**
   * @param modelName The modelName to set.
   */
  public void setModelName(String modelName) throws JDMException
  {
    getConnection().getValidationHandler().validateObjectName
                                    (modelName, "modelName", NamedObject.model );
    m_modelName = modelName; 
    
  }

  /**
   * @return The testMetricsName.
   */
  public String getTestMetricsName() 
  {
    return m_testMetricsName;
  }

  /**
   * @param testMetricsName The testMetricsName to set.
   */
  public void setTestMetricsName(String testMetricsName) throws JDMException
  {
    getConnection().getValidationHandler().validateObjectName
      (testMetricsName, "testMetricsName", NamedObject.testMetrics);

    m_testMetricsName = testMetricsName;
  }

  /**
   * 
   * @return testDataMap
   */
  public Map getTestDataMap()
  {
    // The map form of test data is reported through the inherited unsupported helper, and no map
    // is ever returned.
    unsupported("testDataMap");
    return null;
  }

  /**
   * @param testDataMap The Map to set.
   */
  
  public void setTestDataMap(Map testDataMap) throws JDMException
  {
    unsupported("testDataMap");
  }

  @Override
  public VerificationReport verify()
  {
    // No verification report is built for this task.
    return null;
  }

  public OraTestTask(OraConnection dmeConn, OraFactory factory) throws JDMException
  {
    super(dmeConn, factory, TEST_PROGRAM);
    // In this form the overwrite, parent and child task arguments take positions 22, 23 and 24.
    ARG_IX_OVERWRITE_OUTPUT = 22;
    ARG_IX_PARENT_TASKS = 23;
    ARG_IX_CHILD_TASKS = 24;
  }

  protected OraTestTask(OraConnection dmeConn, OraFactory factory, 
    String modelName, String testDataName, String testMetricsName, 
    boolean modelNotNull) throws JDMException 
  {
    super(dmeConn, factory, TEST_PROGRAM);
    // This form sets only the overwrite and parent positions (21 and 22), and the child position
    // keeps its inherited value.
    ARG_IX_OVERWRITE_OUTPUT = 21;
    ARG_IX_PARENT_TASKS = 22;

    // When modelNotNull is false the model name is not checked, and m_modelName stays null.
    if (modelNotNull)
     m_modelName = getConnection().getValidationHandler().
                        validateObjectName
                          (modelName, "modelName", NamedObject.model);

    // The test data name is only checked here, and the raw argument is stored further down, while
    // the model and metrics names store whatever validateObjectName returns.
    getConnection().getValidationHandler().validateObjectName
                        (testDataName, "testDataName", NamedObject.physicalDataSet);

    m_testMetricsName = getConnection().getValidationHandler().
      validateObjectName
        (testMetricsName, "testMetricsName", NamedObject.testMetrics);
    
    m_testDataName = testDataName;

    // Marks the task type so that it reads as a test task.
    m_taskType = MiningTask.testTask;

  }
  
  /* 
   * Builds a PDS from the test table and case id column;
   * returns null when there are no job arguments.
   */   
  public PhysicalDataSet getTestData() throws JDMException
  {
    PhysicalDataSet pds = null;
    // With no job arguments the method returns null and builds no data set.
    if (m_jobArgs != null) 
    {
        PhysicalDataSetFactory pdsFactory = (PhysicalDataSetFactory) 
          getConnection().getFactory(PhysicalDataSet.class.getName());    
        
        PhysicalAttributeFactory paFactory = (PhysicalAttributeFactory) 
                 getConnection().getFactory(PhysicalAttribute.class.getName());  

        // The table and schema names together form the URI of the data set.
        OraDataURI dataURI = new OraDataURI(m_testTableName, m_testTableSchemaName);
        pds = pdsFactory.create(dataURI.getURI(), false);
        
        // The case-id column is declared as an integer with the caseId role, and it is the only
        // attribute added.
        PhysicalAttribute pa = paFactory.create(m_caseidColumnName, 
                               AttributeDataType. integerType, 
                                 PhysicalAttributeRole.caseId);
        
        pds.addAttribute(pa);

    }
    
    return pds;
  }

  /**
   * This property, which can be set as true if client wants to use 
   * in compute test MiningObject, model cost matrix as default cost matrix 
   * for compute test. 
   */
  public void useCost(boolean useCost)
  {
    m_useModelCostMatrix = useCost;
  }

  public boolean useCost()
  {                          
    return m_useModelCostMatrix;
  }
  
  /* 
   * Add the ARG_USE_COST. 
   */   
  @Override
  public void prepareNewJobArguments (String name)
  {
    int patchSetVersion = getConnection().getPatchsetVersion("11.1.0.");
    
    // The flag is added when the patch level is 7 or higher, or when getPatchsetVersion returns
    // -1; a level of 6, for example, adds nothing.
    if (patchSetVersion >= 7 || patchSetVersion == -1)
     m_jobArgs.add (new Object[] {ARG_USE_COST, (m_useModelCostMatrix ? "Y" : "N"),
                                                 new Integer (12)});
  }
  /**
   * 
   * @param name Name of input test data set
   * @return name of CFM table
   */
  protected String getCFMName(String name) {

      // Only the first call uses name, and later calls return the cached value whatever they are
      // given; for example, "TEST_DATA" gives "TEST_DATA_CFM".
      if (m_cfmTableName == null)
        m_cfmTableName = getSuffuxedName(name, c_test_metrics_cfm_suffix);
                
      return m_cfmTableName;
  }

  /**
   * 
   * @param name Name of input test data set
   * @return name of Lift table
   */
  protected String getLFTName(String name) {

      // Uses the same cache-on-first-call rule as getCFMName; "TEST_DATA" gives "TEST_DATA_LFT".
      if (m_lftTableName == null)
        m_lftTableName = getSuffuxedName(name, c_test_metrics_lift_suffix);
                
      return m_lftTableName;
  }

  /**
   * 
   * @param name Name of input test data set
   * @return name of ROC table
   */
  protected String getROCName(String name) {

      // Uses the same cache-on-first-call rule; "TEST_DATA" gives "TEST_DATA_ROC".
      if (m_rocTableName == null)
        m_rocTableName = getSuffuxedName(name, c_test_metrics_roc_suffix);
                
      return m_rocTableName;
  }

  /**
   * 
   * @param name Name of input test data set
   * @return name of result table 
   */
  private String getSuffuxedName(String name, String suffix) {

    String resultName = null;
    
    //check, whether name is quoted
    if (name.startsWith("\"") && name.endsWith("\""))   
       resultName = "\"" + OraStringUtils.trimDoubleQuotes(name) + 
               suffix + "\"";
    
    else resultName = name + suffix;

    return resultName;
  }

  public String getTestMetricsDescription() 
  {
    return m_testMetricsDescription;
  }
  
  public void setTestMetricsDescription(String description)
  {
    // The description is validated first and then stored in the form returned by
    // processQuotedName.
    getValidationHandler().validateDescription
            (description, "description");

    m_testMetricsDescription =
              OraStringUtils.processQuotedName(description);
  }

}
