/*
 * Holds the settings for testing a classification model: which of the confusion matrix, lift and
 * ROC metrics to compute, how many lift quantiles to use, an optional positive target value and an
 * optional cost matrix. prepareJobArguments looks up the test physical data set through the
 * connection to get its table, schema and case-id column. It then packs everything into m_jobArgs
 * as an ordered list of {name, value, java.sql.Types code} triples. mapJobArgs reads that list
 * back into the fields by fixed position, so the entry order written by the first must match the
 * indices read by the second. The per-metric result table names set through setTableName are also
 * filled back from that list.
 */
package oracle.dmt.jdm.supervised.classification;

import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.supervised.classification.ClassificationTestMetricOption;
import javax.datamining.supervised.classification.ClassificationTestTask;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.data.OraPhysicalDataSet;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.OraTestTask;
import oracle.dmt.jdm.utils.OraStringUtils;

public class OraClassificationTestTask extends OraTestTask implements ClassificationTestTask
{
  /**
   * Number of lift quantiles; both constructors start it at 10, and mapJobArgs restores it from
   * the argument list.
   */
  protected int m_numberOfQuantiles;  
  protected boolean m_computeCFM; 
  protected boolean m_computeLift;
  protected boolean m_computeROC; 
  /**
   * Positive class value. The setter stores a Number or a String, but after mapJobArgs it always
   * holds a String, because the job argument carries its toString() text.
   */
  protected Object m_positiveTargetValue;
  /**
   * Set by setPositiveTargetValue: true for a Number, false for a String.
   */
  private   boolean isTargetNumber;
  /**
   * Cost matrix name in the form OraDataURI parses. When null, no cost matrix table or schema is
   * passed to the job.
   */
  protected String m_costMatrixName; 

  
  /**
   * Creates a classification test task.
   */
  public OraClassificationTestTask(OraConnection dmeConn, OraFactory factory) throws JDMException
  {
    super(dmeConn, factory);
    // Defaults: all three metrics on, 10 quantiles, no positive target, no explicit cost matrix,
    // and the inherited model-cost-matrix flag on.
    m_numberOfQuantiles = 10;
    m_computeCFM = true;
    m_computeLift = true;
    m_computeROC = true;
    m_positiveTargetValue = null;
    m_costMatrixName = null;
    m_useModelCostMatrix = true;
  }

  protected OraClassificationTestTask(OraConnection dmeConn, OraFactory factory, String modelName, 
                                      String testDataName, String testMetricsName, boolean modelNotNull) throws JDMException
  {
    super(dmeConn, factory, modelName, testDataName, testMetricsName, modelNotNull);
    // Same defaults as the public constructor; the superclass receives the model, data and metrics
    // names.
    m_numberOfQuantiles = 10;
    m_computeCFM = true;
    m_computeLift = true;
    m_computeROC = true;
    m_positiveTargetValue = null;
    m_costMatrixName = null;
    m_useModelCostMatrix = true;
  }

  
  /**
   * Sets the number of buckets for computation of a quantile in a Lift Chart.
   */
  public void setNumberOfLiftQuantiles(int numberOfQuantiles)
  {
    // A count of 1 or less is reported as an invalid argument with message code 3511.
    if(numberOfQuantiles <= 1) 
      createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, new String[]{"numberOfQuantiles"}, null,
                             "3511", new String[]{"numberOfQuantiles"});
    
    m_numberOfQuantiles = numberOfQuantiles;
  }

  
  /**
   * Specifies that the metric should (or should not) be computed.
   */
  public void computeMetric(ClassificationTestMetricOption testMetric, boolean compute)
  {
    // equals is called on the option constant, so a null or unmatched option takes no branch and
    // no flag changes.
    if(ClassificationTestMetricOption.confusionMatrix.equals(testMetric))
      m_computeCFM = compute;
    else if(ClassificationTestMetricOption.lift.equals(testMetric))
      m_computeLift = compute;
    else if(ClassificationTestMetricOption.receiverOperatingCharacteristics.equals(testMetric))
      m_computeROC = compute;
  }
 
  
  /**
   * Returns true if the metric should be computed.
   */
  public boolean computeMetric(ClassificationTestMetricOption testMetric)
  {
    // Returns false for any option other than the three handled ones, including null.
    if(ClassificationTestMetricOption.confusionMatrix.equals(testMetric))
      return m_computeCFM;
    else if(ClassificationTestMetricOption.lift.equals(testMetric))
      return m_computeLift;
    else if(ClassificationTestMetricOption.receiverOperatingCharacteristics.equals(testMetric))
      return m_computeROC;
    else return false;
  }

  
  /**
   *  Returns the number of quantiles for the Lift chart.
   */
  public int getNumberOfLiftQuantiles() 
  { 
    return m_numberOfQuantiles;
  }

  
  /**
   * Returns the target value that represents the positive class 
   * (for binary classification problems).
   */
  public Object getPositiveTargetValue()
  {
    return m_positiveTargetValue;
  }


  /**
   * Sets the value of the positive target.
   */
  public void setPositiveTargetValue(Object positiveTargetValue)
  { 
    // Null is reported by the validation handler before the type check.
    getConnection().getValidationHandler().validateNotNull(positiveTargetValue, "positiveTargetValue");

    // Only Number and String are accepted; any other type is reported with code 3507, which lists
    // the integer and string data types.
    if(positiveTargetValue instanceof Number){
      isTargetNumber = true;
    }
    else if(positiveTargetValue instanceof String){
      isTargetNumber = false;
    }
    else{
      createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, 
                             new String[]{"positiveTargetValue"}, null,
                             "3507", new String[]{"positiveTargetValue", AttributeDataType.integerType.name()+
                             ","+AttributeDataType.stringType.name()});
    }

    m_positiveTargetValue = positiveTargetValue;
  }

   /**
    * Sets the cost matrix for computing weighted confusion matrix and for
    * biasing the classification model during apply.
    */
   public void setCostMatrixName(java.lang.String costMatrixName) 
   {
     // Passing null clears the explicit cost matrix. The model-cost-matrix flag is raised only
     // when a model name is already set.
     if(costMatrixName == null) {
       m_costMatrixName = costMatrixName;

       // this is done to pickup cost matrix specified in model
       // during build
       if(m_modelName != null) {
         m_useModelCostMatrix = true;
       }
     } else { 
       // A non-null name must pass cost-matrix object-name validation before it is stored.
       getConnection().getValidationHandler().validateObjectName(costMatrixName, "costMatrixName", NamedObject.costMatrix);
       m_costMatrixName = costMatrixName;
       m_useModelCostMatrix = true;
     }
   }


   /**
    *  Gets the name of the cost matrix. 
    */
   public java.lang.String getCostMatrixName()
   {
     return m_costMatrixName;
   }

  
  /**
   * Prepares the job arguments for classification test. 
   * 
   * Used to prepare the job arguments from information in the task.
   *  
   * @throws JDMException If an error occurs while retrieving the test Physical Data Set.
   */
  protected void prepareJobArguments(String taskName) throws JDMException
  {
    OraConnection dmeConn = (OraConnection)getConnection();

    dmeConn.getDatabaseConnection();
    // Single quotes in the data set name are doubled before lookup, as in an SQL literal. For
    // example, O'NEIL becomes O''NEIL.
    OraPhysicalDataSet testData =(OraPhysicalDataSet)
      dmeConn.retrieveObject(OraStringUtils.getReplacedString(this.getTestDataName(), "'", "''"), NamedObject.physicalDataSet);

    m_testTableName = testData.getTableName();
    m_testTableSchemaName = testData.getSchemaName();

    // The data set's case-id attribute supplies the CASE_ID_COLUMN_NAME argument.
    PhysicalAttribute caseIdAttr = testData.getCaseIDAttribute();
    m_caseidColumnName = caseIdAttr.getName();

    //for cost matrix
    String costMatrixTableName = null;
    String costMatrixSchemaName = null;
    // OraDataURI splits the cost matrix name into a table and a schema. Without a name, both
    // arguments are sent as null.
    if(m_costMatrixName != null) {
      OraDataURI cmURI = new OraDataURI(m_costMatrixName); 
      costMatrixTableName = cmURI.getTableName();
      costMatrixSchemaName = cmURI.getSchemaName();
    }
      
    // Both branches write the same 20 entries at indices 0 to 19. The second branch adds
    // TEST_METRICS_DESCRIPTION at index 20, and mapJobArgs relies on that position.
    if(m_testMetricsDescription == null) {
    // Each element is an Object[] of argument name, value, and the java.sql.Types code used to
    // bind the value.
    m_jobArgs = new Vector<Object>();
    // Index map used by mapJobArgs: 0 to 2 are model, table and case id; 3 to 5 are Y/N metric
    // flags; 6 is the positive target as text; 7 is quantiles; 8 to 10 are metrics name, data set
    // name and schema; 13 and 14 are the cost matrix table and schema; 17 to 19 are the per-metric
    // table names.
    m_jobArgs.addAll(Arrays.asList(
      new Object[]{
          new Object[]{"MODEL_NAME", m_modelName, new Integer(Types.VARCHAR)},
          new Object[]{"DATA_TABLE_NAME", m_testTableName, new Integer(Types.VARCHAR)},
          new Object[]{"CASE_ID_COLUMN_NAME", m_caseidColumnName, new Integer(Types.VARCHAR)},
          new Object[]{"COMPUTE_CONFUSION_MATRIX", m_computeCFM ? "Y" : "N", new Integer(Types.VARCHAR)},
          new Object[]{"COMPUTE_LIFT", m_computeLift ? "Y" : "N", new Integer(Types.VARCHAR)},
          new Object[]{"COMPUTE_ROC", m_computeROC ? "Y" : "N", new Integer(Types.VARCHAR)},
          new Object[]{"POSITIVE_TARGET_VALUE", m_positiveTargetValue == null ? null : 
                         m_positiveTargetValue.toString(), new Integer(Types.VARCHAR)},
          new Object[]{"NUM_QUANTILES", new Integer(m_numberOfQuantiles), new Integer(Types.INTEGER)},
          new Object[]{"TEST_METRICS_NAME",  m_testMetricsName, new Integer(Types.VARCHAR)}, 
          new Object[]{"PDS_NAME",  m_testDataName, new Integer(Types.VARCHAR)},
          new Object[]{"DATA_SCHEMA_NAME",  m_testTableSchemaName, new Integer(Types.VARCHAR)},
          new Object[]{"SCORE_COLUMN_NAME", "PREDICTION", new Integer(Types.VARCHAR) },
          new Object[]{"SCORE_CRITERION_COLUMN_NAME", "PROBABILITY", new Integer(Types.VARCHAR) },
          new Object[]{"COST_MATRIX_TABLE_NAME", costMatrixTableName, new Integer(Types.VARCHAR) }, 
          new Object[]{"COST_MATRIX_SCHEMA_NAME", costMatrixSchemaName, new Integer(Types.VARCHAR) },
          new Object[]{"ACTUAL_TARGET_COLUMN_NAME", null, new Integer(Types.VARCHAR) },
          new Object[]{"MINING_FUNCTION", "CLASSIFICATION", new Integer(Types.VARCHAR) }, 
          new Object[]{"CFM_NAME", getCFMName(m_testMetricsName), new Integer(Types.VARCHAR) },
          new Object[]{"LFT_NAME", getLFTName(m_testMetricsName), new Integer(Types.VARCHAR) },
          new Object[]{"ROC_NAME", getROCName(m_testMetricsName), new Integer(Types.VARCHAR) }    
      }
    ));

    // When is102() is false, APPLY_RESULT_NAME with a null value is added at index 20. mapJobArgs
    // then reads that null as the description.
    if(!is102())    
        m_jobArgs.add(new Object[]{"APPLY_RESULT_NAME", null, new Integer(Types.VARCHAR) }); 
    } else {
    // Rebuilds the same argument list as the branch above, plus the description entry.
    m_jobArgs = new Vector<Object>();
    m_jobArgs.addAll(Arrays.asList(
         new Object[]{
           new Object[]{"MODEL_NAME", m_modelName, new Integer(Types.VARCHAR)},
           new Object[]{"DATA_TABLE_NAME", m_testTableName, new Integer(Types.VARCHAR)},
           new Object[]{"CASE_ID_COLUMN_NAME", m_caseidColumnName, new Integer(Types.VARCHAR)},
           new Object[]{"COMPUTE_CONFUSION_MATRIX", m_computeCFM ? "Y" : "N", new Integer(Types.VARCHAR)},
           new Object[]{"COMPUTE_LIFT", m_computeLift ? "Y" : "N", new Integer(Types.VARCHAR)},
           new Object[]{"COMPUTE_ROC", m_computeROC ? "Y" : "N", new Integer(Types.VARCHAR)},
           new Object[]{"POSITIVE_TARGET_VALUE", m_positiveTargetValue == null ? null : 
                          m_positiveTargetValue.toString(), new Integer(Types.VARCHAR)},
           new Object[]{"NUM_QUANTILES", new Integer(m_numberOfQuantiles), new Integer(Types.INTEGER)},
           new Object[]{"TEST_METRICS_NAME",  m_testMetricsName, new Integer(Types.VARCHAR)},       
           new Object[]{"PDS_NAME",  m_testDataName, new Integer(Types.VARCHAR)},
           new Object[]{"DATA_SCHEMA_NAME",  m_testTableSchemaName, new Integer(Types.VARCHAR)},
           new Object[]{"SCORE_COLUMN_NAME", "PREDICTION", new Integer(Types.VARCHAR) },
           new Object[]{"SCORE_CRITERION_COLUMN_NAME", "PROBABILITY", new Integer(Types.VARCHAR) },
           new Object[]{"COST_MATRIX_TABLE_NAME", costMatrixTableName, new Integer(Types.VARCHAR) }, 
           new Object[]{"COST_MATRIX_SCHEMA_NAME", costMatrixSchemaName, new Integer(Types.VARCHAR) },
           new Object[]{"ACTUAL_TARGET_COLUMN_NAME", null, new Integer(Types.VARCHAR) },
           new Object[]{"MINING_FUNCTION", "CLASSIFICATION", new Integer(Types.VARCHAR) }, 
           new Object[]{"CFM_NAME", getCFMName(m_testMetricsName), new Integer(Types.VARCHAR) },
           new Object[]{"LFT_NAME", getLFTName(m_testMetricsName), new Integer(Types.VARCHAR) },
           new Object[]{"ROC_NAME", getROCName(m_testMetricsName), new Integer(Types.VARCHAR) },
           new Object[]{"TEST_METRICS_DESCRIPTION", m_testMetricsDescription, new Integer(Types.VARCHAR)}
         }
    ));
 
    // In this branch APPLY_RESULT_NAME is added after the description, at index 21, so index 20
    // still holds the description.
    if(!is102()){
        m_jobArgs.add(new Object[]{"APPLY_RESULT_NAME", null, new Integer(Types.VARCHAR) });
    }
    
    }
 
  }
  
  /**
   * Reverses prepareJobArguments by reading each value at slot [1] of the entry at a fixed index.
   * A null list leaves every field unchanged.
   */
  protected void mapJobArgs()
  {
     if(m_jobArgs != null)
     {
        m_modelName =(String)((Object[])m_jobArgs.get(0))[1];
        m_testTableName = (String)((Object[])m_jobArgs.get(1))[1];
        m_caseidColumnName = (String)((Object[])m_jobArgs.get(2))[1];

        // Only the exact string "Y" turns a metric on; any other string turns it off.
        m_computeCFM = ((String)((Object[])m_jobArgs.get(3))[1]).equals("Y");
        if(m_computeCFM)
        {
          // A metric's table name is restored only when that metric is flagged on; otherwise the
          // current field value is kept.
          m_cfmTableName = (String)((Object[])m_jobArgs.get(17))[1];
        }

        m_computeLift = ((String)((Object[])m_jobArgs.get(4))[1]).equals("Y");
        if(m_computeLift)
        {
          m_lftTableName = (String)((Object[])m_jobArgs.get(18))[1];
        }

        m_computeROC = ((String)((Object[])m_jobArgs.get(5))[1]).equals("Y");
        if(m_computeROC)
        {
          m_rocTableName = (String)((Object[])m_jobArgs.get(19))[1];
        }

        // The value comes back as text, so a numeric positive target such as 1 is restored as "1".
        m_positiveTargetValue = (String)((Object[])m_jobArgs.get(6))[1];

        // A null quantile entry keeps the current count, which is 10 unless it was changed.
        Number quantiles = (Number)(((Object[])m_jobArgs.get(7))[1]);
        if(quantiles != null)
           m_numberOfQuantiles =  quantiles.intValue();

        m_testMetricsName = (String)(((Object[])m_jobArgs.get(8))[1]);
        m_testDataName = (String)(((Object[])m_jobArgs.get(9))[1]);
        m_testTableSchemaName = (String)(((Object[])m_jobArgs.get(10))[1]);
       
        // The cost matrix name is rebuilt as a URI from the stored table and schema only when a
        // table name was stored. Otherwise m_costMatrixName keeps its current value.
        String costMatrixTableName = null;
        String costMatrixSchemaName = null;
        costMatrixTableName = (String)(((Object[])m_jobArgs.get(13))[1]);
        costMatrixSchemaName = (String)(((Object[])m_jobArgs.get(14))[1]);
        if(costMatrixTableName != null){
           OraDataURI cmURI = new OraDataURI(costMatrixTableName, costMatrixSchemaName); 
           m_costMatrixName = cmURI.getURI();
        }

        // optional test metrics description
        if( m_jobArgs.size() >= 21) {
          Object[] objs = (Object[])m_jobArgs.get(20);
          if(objs!=null && objs.length >=2) 
            m_testMetricsDescription = (String)objs[1];
       }      
  
     }

  }

  /**
   * Has an empty body; task inputs reach the job only through prepareJobArguments.
   */
  protected void setupTaskInputs(String taskName) 
    throws JDMException
  {
    
    //Not used. 
  } 

  
  /**
   * Sets the table name for the given test metric. 
   */
  public void setTableName(ClassificationTestMetricOption testMetric, String tableName)
  {
    // The option must be non-null, and the table name must pass test-metrics object-name
    // validation.
    getConnection().getValidationHandler().validateNotNull(testMetric, "testMetric");
    getConnection().getValidationHandler().validateObjectName(tableName, "testMetric", NamedObject.testMetrics);

    // An option that matches none of the three branches leaves all stored table names unchanged.
    if(ClassificationTestMetricOption.confusionMatrix.equals(testMetric)) {
      m_cfmTableName = tableName;
    }
    else if(ClassificationTestMetricOption.lift.equals(testMetric)) {
      m_lftTableName = tableName;
    }
    else if(ClassificationTestMetricOption.receiverOperatingCharacteristics.equals(testMetric)) {
      m_rocTableName = tableName;
    }
  }


  /**
   * Gets the table name for the given test metric. 
   */
  public String getTableName(ClassificationTestMetricOption testMetric)
  {
    getConnection().getValidationHandler().validateNotNull(testMetric, "testMetric");

    // Stays null for an unmatched option or a metric whose table name was never set.
    String tableName = null;

    if(ClassificationTestMetricOption.confusionMatrix.equals(testMetric)) {
      tableName = m_cfmTableName;
    }
    else if(ClassificationTestMetricOption.lift.equals(testMetric)) {
      tableName = m_lftTableName;
    }
    else if(ClassificationTestMetricOption.receiverOperatingCharacteristics.equals(testMetric)) {
      tableName = m_rocTableName; 
    }

    return tableName;
  }

} // OraClassificationTestTask
