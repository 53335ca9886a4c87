package oracle.dmt.jdm.supervised.classification;

import java.sql.Types;

import java.util.Arrays;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.supervised.classification.ClassificationTestMetricOption;
import javax.datamining.supervised.classification.ClassificationTestMetricsTask;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.data.OraPhysicalDataSet;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * OraClassificationTestMetricsTask maps to the JDM Classification Test Metrics Task.
 * The task computes metrics pertaining to classification like a confusion
 * matrix, lift and receiver operating characteristics from an apply output.
 */

public class OraClassificationTestMetricsTask
  extends OraClassificationTestTask
  implements ClassificationTestMetricsTask {
  /**
   * Name of the column holding the actual (known) target values in the apply output; it is sent as
   * ACTUAL_TARGET_COLUMN_NAME and is null until set.
   */
  private String m_actualTargetAttributeName = null;
  /**
   * Name of the column holding the predicted target; it is sent to the job as SCORE_COLUMN_NAME.
   */
  private String m_predictedTargetAttributeName = null;
  /**
   * Name of the column used to rank predictions; it is sent as SCORE_CRITERION_COLUMN_NAME.
   * Neither constructor sets it, so it stays null unless its setter is called.
   */
  private String m_predictionRankingAttributeName = null;

  /**
   * Metrics are computed from an existing apply output rather than from a model, so the model's
   * cost matrix is switched off from the start.
   */
  public OraClassificationTestMetricsTask(OraConnection dmeConn, OraFactory factory) throws JDMException {
    super(dmeConn, factory);
    this.m_useModelCostMatrix = false;
  }
  protected OraClassificationTestMetricsTask(OraConnection dmeConn,
                                             OraFactory factory,
                                             String applyOutputDataName,
                                             String actualTargetAttributeName,
                                             String predictedTargetAttributeName,
                                             String testMetricsName) throws JDMException {
    // The superclass gets null in the slot before the apply output name and false as its last
    // flag. The apply output name is then kept as the task's test data name.
    super(dmeConn, factory, null, applyOutputDataName, testMetricsName, false);
    // The flag is set again after super returns, so the superclass constructor cannot leave it on.
    this.m_useModelCostMatrix = false;
    this.m_actualTargetAttributeName = actualTargetAttributeName;
    this.m_predictedTargetAttributeName = predictedTargetAttributeName;
  }

  /**
   * The apply output has no field of its own; it shares the inherited test data name. Setting
   * either name changes both.
   */
  public String getApplyOutputDataName() {
    return getTestDataName();
  }
  public void setApplyOutputDataName(String applyOutputData) throws JDMException {
    setTestDataName(applyOutputData);
  }
  public String getActualTargetAttrName() {
    return m_actualTargetAttributeName;
  }
  public void setActualTargetAttrName(String actualTargetAttrName) throws JDMException {
    // The name is checked before it is stored. If the check throws, the field keeps its previous
    // value.
    getConnection().getValidationHandler().validateTableColumnName(actualTargetAttrName, "actualTargetAttrName");
    m_actualTargetAttributeName = actualTargetAttrName;
  }
  public String getPredictedTargetAttrName() {
    return m_predictedTargetAttributeName;
  }
  public void setPredictedTargetAttrName(String predictedTargetAttrName) throws JDMException {

    // The name is checked the same way as the actual target column, under its own parameter label.
    getConnection().getValidationHandler().validateTableColumnName(predictedTargetAttrName, "predictedTargetAttrName");
    m_predictedTargetAttributeName = predictedTargetAttrName;
  }
  public String getPredictionRankingAttrName() {
    return m_predictionRankingAttributeName;
  }
  public void setPredictionRankingAttrName(String predictionRankingAttrName) throws JDMException {
    // Unlike the two names taken by the protected constructor, this ranking column can only be
    // supplied here.
    getConnection().getValidationHandler().validateTableColumnName (predictionRankingAttrName, "predictionRankingAttrName");
    m_predictionRankingAttributeName = predictionRankingAttrName;
  }
  public boolean computeMetrics(ClassificationTestMetricOption testMetric) {
    // Both overloads pass straight through to the inherited computeMetric, which owns the
    // per-metric flags read later in prepareJobArguments.
    return computeMetric(testMetric);
  }
  public void computeMetrics(ClassificationTestMetricOption testMetric, boolean flag) {
    computeMetric(testMetric, flag);
  }

  /**
   * Resolves the apply output data set, then builds the positional argument list for the metrics
   * job. mapJobArgs reads the entries back by index, so the order here must not change.
   */
  protected void prepareJobArguments(String taskName) throws JDMException {
    OraConnection dmeConn = getConnection();
    dmeConn.getDatabaseConnection();
    // Single quotes in the data set name are doubled before the lookup, SQL-literal style. A name
    // like O'Brien is looked up as O''Brien.
    OraPhysicalDataSet testData = (OraPhysicalDataSet)dmeConn.retrieveObject(OraStringUtils.getReplacedString(getTestDataName(), "'", "''"),
                                                                             NamedObject.physicalDataSet);
    // The physical table, its schema and the case-id column all come from the resolved data set,
    // not from the name the caller gave.
    this.m_testTableName = testData.getTableName();
    this.m_testTableSchemaName = testData.getSchemaName();
    PhysicalAttribute caseIdAttr = testData.getCaseIDAttribute();
    this.m_caseidColumnName = caseIdAttr.getName();

    String costMatrixTableName = null;
    String costMatrixSchemaName = null;
    // When no cost matrix name is set, both parts stay null and go to the job as null values.
    if (this.m_costMatrixName != null) {
      OraDataURI cmURI  = new OraDataURI(this.m_costMatrixName);
      costMatrixTableName  = cmURI.getTableName();
      costMatrixSchemaName = cmURI.getSchemaName();
    }
    // Each entry is {argument name, value, java.sql.Types.VARCHAR}, so every value travels as
    // text. Booleans become "Y" or "N", and a quantile count of 10 becomes "10". When there is no
    // description, the list has 20 entries at indexes 0 to 19.
    if (this.m_testMetricsDescription == null) {
      this.m_jobArgs = new Vector();
      this.m_jobArgs.addAll(Arrays.asList(new Object[] {
                             new Object[] {"MODEL_NAME",null,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"DATA_TABLE_NAME",m_testTableName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"CASE_ID_COLUMN_NAME",m_caseidColumnName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"COMPUTE_CONFUSION_MATRIX",this.m_computeCFM?"Y":"N",(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"COMPUTE_LIFT",this.m_computeLift?"Y":"N",(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"COMPUTE_ROC",this.m_computeROC?"Y":"N",(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"POSITIVE_TARGET_VALUE",this.m_positiveTargetValue == null ? null : (String)this.m_positiveTargetValue.toString(),(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"NUM_QUANTILES",Integer.toString(this.m_numberOfQuantiles),(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"TEST_METRICS_NAME",this.m_testMetricsName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"PDS_NAME",this.m_testDataName, (Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"DATA_SCHEMA_NAME",m_testTableSchemaName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"SCORE_COLUMN_NAME",this.m_predictedTargetAttributeName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"SCORE_CRITERION_COLUMN_NAME",this.m_predictionRankingAttributeName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"COST_MATRIX_TABLE_NAME",costMatrixTableName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"COST_MATRIX_SCHEMA_NAME",costMatrixSchemaName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"ACTUAL_TARGET_COLUMN_NAME",this.m_actualTargetAttributeName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"MINING_FUNCTION","CLASSIFICATION",(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"CFM_NAME",this.getCFMName(this.m_testMetricsName),(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"LFT_NAME",this.getLFTName(this.m_testMetricsName),(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"ROC_NAME",this.getROCName (this.m_testMetricsName),(Integer.valueOf(Types.VARCHAR))}

          }));
      // The optional APPLY_RESULT_NAME entry is appended last with a null value. In this branch it
      // lands at index 20.
      if (!is102())
        this.m_jobArgs.add(new Object[] {"APPLY_RESULT_NAME",null,(Integer.valueOf(Types.VARCHAR))});
      }

    else {
      // Same 20 entries in the same order, plus TEST_METRICS_DESCRIPTION at index 20. That is the
      // slot mapJobArgs checks.
      this.m_jobArgs = new Vector();
      this.m_jobArgs.addAll(Arrays.asList(new Object[] {
                             new Object[] {"MODEL_NAME",null,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"DATA_TABLE_NAME",m_testTableName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"CASE_ID_COLUMN_NAME",m_caseidColumnName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"COMPUTE_CONFUSION_MATRIX",this.m_computeCFM?"Y":"N",(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"COMPUTE_LIFT",this.m_computeLift?"Y":"N",(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"COMPUTE_ROC",this.m_computeROC?"Y":"N",(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"POSITIVE_TARGET_VALUE",this.m_positiveTargetValue == null ? null : (String)this.m_positiveTargetValue.toString(),(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"NUM_QUANTILES",Integer.toString(this.m_numberOfQuantiles),(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"TEST_METRICS_NAME",this.m_testMetricsName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"PDS_NAME",this.m_testDataName, (Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"DATA_SCHEMA_NAME",m_testTableSchemaName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"SCORE_COLUMN_NAME",this.m_predictedTargetAttributeName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"SCORE_CRITERION_COLUMN_NAME",this.m_predictionRankingAttributeName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"COST_MATRIX_TABLE_NAME",costMatrixTableName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"COST_MATRIX_SCHEMA_NAME",costMatrixSchemaName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"ACTUAL_TARGET_COLUMN_NAME",this.m_actualTargetAttributeName,(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"MINING_FUNCTION","CLASSIFICATION",(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"CFM_NAME",this.getCFMName(this.m_testMetricsName),(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"LFT_NAME",this.getLFTName(this.m_testMetricsName),(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"ROC_NAME",this.getROCName (this.m_testMetricsName),(Integer.valueOf(Types.VARCHAR))},
                             new Object[] {"TEST_METRICS_DESCRIPTION",this.m_testMetricsDescription,(Integer.valueOf(Types.VARCHAR))}

          }));
        // Here APPLY_RESULT_NAME is pushed to index 21, after the description.
        if (!is102())
          this.m_jobArgs.add(new Object[] {"APPLY_RESULT_NAME",null,(Integer.valueOf(Types.VARCHAR))});
        }
      }

    /**
     * Reverses prepareJobArguments by reading each value from its fixed index (element 1 of each
     * entry) back into the task's fields. Any reordering there must be mirrored here.
     */
    protected void mapJobArgs() {
      if (this.m_jobArgs != null) {
        // The model name comes back null, because prepareJobArguments always stores null at index
        // 0.
        this.m_modelName = (String)((Object[])m_jobArgs.get(0))[1];
        m_testTableName = (String)((Object[])m_jobArgs.get(1))[1];
        m_caseidColumnName = (String)((Object[])m_jobArgs.get(2))[1];
        // The stored value is "Y" or "N"; only "Y" turns the metric on. The result table name at
        // index 17 is restored only in that case.
        m_computeCFM =  ((String)((Object[])m_jobArgs.get(3))[1]).equals("Y");
        if (m_computeCFM) {
          // The CFM_NAME, LFT_NAME and ROC_NAME entries sit at indexes 17, 18 and 19.
          this.m_cfmTableName = (String)((Object[])m_jobArgs.get(17))[1];
        }
        this.m_computeLift = ((String)((Object[])m_jobArgs.get(4))[1]).equals("Y");
        if (this.m_computeLift) {
          this.m_lftTableName = (String)((Object[])m_jobArgs.get(18))[1];
        }
        this.m_computeROC = ((String)((Object[])m_jobArgs.get(5))[1]).equals("Y");

        if (this.m_computeROC) {
          this.m_rocTableName = (String)((Object[])m_jobArgs.get(19))[1];
        }
        // The positive target value was stored with toString, so it comes back as a String
        // whatever type it was set with.
        this.m_positiveTargetValue = (String)((Object[])m_jobArgs.get(6))[1];
        Object quantiles = ((Object[])m_jobArgs.get(7))[1];
        // The quantile count was stored as text. "10" is parsed back to 10 here, and a Number
        // value is used directly.
        if (quantiles instanceof String)
          quantiles = new Integer((String)quantiles);
        // A null value leaves the current quantile count in place.
        if (quantiles != null)
          m_numberOfQuantiles = ((Number)quantiles).intValue();

        m_testMetricsName = (String)((Object[])m_jobArgs.get(8))[1];
        m_testDataName = (String)((Object[])m_jobArgs.get(9))[1];

        m_testTableSchemaName = (String)((Object[])m_jobArgs.get(10))[1];
        // The actual target column is read from index 15, after the two cost matrix entries, not
        // next to the predicted and ranking columns at 11 and 12.
        this.m_actualTargetAttributeName = (String)((Object[])m_jobArgs.get(15))[1];
        this.m_predictedTargetAttributeName = (String)((Object[])m_jobArgs.get(11))[1];
        this.m_predictionRankingAttributeName = (String)((Object[])m_jobArgs.get(12))[1];

        String costMatrixTableName = null;
        String costMatrixSchemaName = null;
        costMatrixTableName = (String)((Object[])m_jobArgs.get(13))[1];
        costMatrixSchemaName = (String)((Object[])m_jobArgs.get(14))[1];
        // The cost matrix name is rebuilt as a URI only when a table name was stored. A schema
        // with no table is ignored.
        if (costMatrixTableName != null) {
          OraDataURI cmURI  = new OraDataURI(costMatrixTableName, costMatrixSchemaName);
          this.m_costMatrixName = cmURI.getURI();
        }
        // Index 20 holds the description only when one was set. Otherwise, in a list of 21 or more
        // entries, it holds APPLY_RESULT_NAME, whose null value sets the description to null.
        if (this.m_jobArgs.size() >= 21) {
          Object[] objs = (Object[])this.m_jobArgs.get(20);
          if (objs != null) {
            // Every entry built in prepareJobArguments has three elements, so this check passes
            // for them. Value element 1 is read.
            if (objs.length > 2) {
              this.m_testMetricsDescription = (String)objs[1];
            }
          }
        }

      }
    }
    /**
     * Only the three listed options are stored. Any other non-null option passes validation and is
     * then silently ignored.
     */
    public void setTableName(ClassificationTestMetricOption testMetric, String tableName) {
      getConnection().getValidationHandler().validateNotNull(testMetric, "testMetric");
      // The name is checked as a test-metrics object name, and errors are reported under the label
      // "testMetric".
      getConnection().getValidationHandler().validateObjectName(tableName, "testMetric", NamedObject.testMetrics);
      if (ClassificationTestMetricOption.confusionMatrix.equals(testMetric))
        this.m_cfmTableName = tableName;
        else
          if (ClassificationTestMetricOption.lift.equals(testMetric))
            this.m_lftTableName = tableName;
            else
              if (ClassificationTestMetricOption.receiverOperatingCharacteristics.equals(testMetric))
                this.m_rocTableName = tableName;
        }

        /**
         * Returns the table name recorded for the option, whether set here or restored by
         * mapJobArgs.
         */
        public String getTableName(ClassificationTestMetricOption testMetric) {
          getConnection().getValidationHandler().validateNotNull(testMetric, "testMetric");
          String tableName = null;

          if (ClassificationTestMetricOption.confusionMatrix.equals(testMetric))
            tableName  = this.m_cfmTableName;

            else
              if (ClassificationTestMetricOption.lift.equals(testMetric))
                tableName  = this.m_lftTableName;
                else
                  if (ClassificationTestMetricOption.receiverOperatingCharacteristics.equals(testMetric))
                    tableName  = this.m_rocTableName;

                    // Gives null for an option other than the three handled, or when that metric's
                    // table name was never set.
                    return tableName;
                  }
            }
