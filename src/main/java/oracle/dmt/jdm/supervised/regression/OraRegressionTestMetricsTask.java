/*
 * Computes regression test metrics using the classification test task machinery. The task holds
 * the apply output dataset name and the actual, predicted and ranking column names, and
 * prepareJobArguments turns these plus the inherited settings into an ordered list of
 * name/value/SQL-type triples with MINING_FUNCTION set to REGRESSION. mapJobArgs reads the same
 * list back by position into the fields, so the two methods depend on one shared ordering. The
 * protected constructor calls computeMetric with false for confusion matrix, lift and ROC before
 * any job arguments are built.
 */
package oracle.dmt.jdm.supervised.regression;

import java.sql.Types;

import java.util.Arrays;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.supervised.classification.ClassificationTestMetricOption;
import javax.datamining.supervised.regression.RegressionTestMetricsTask;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.data.OraPhysicalDataSet;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestTask;
import oracle.dmt.jdm.utils.OraStringUtils;

public class OraRegressionTestMetricsTask extends OraClassificationTestTask implements RegressionTestMetricsTask {

    /**
     * Shares its name with a superclass field, hence the hiding suppression; the accessors and job
     * arguments in this class read and write only this copy.
     */
    @SuppressWarnings("hiding")
    private String m_actualTargetAttributeName = null;

    @SuppressWarnings("hiding")
    private String m_predictedTargetAttributeName = null;

    /**
     * Null unless the setter is called, and sent to the job as SCORE_CRITERION_COLUMN_NAME.
     */
    @SuppressWarnings("hiding")
    private String m_predictionRankingAttributeName = null;


    public OraRegressionTestMetricsTask(OraConnection dmeConn, OraFactory factory) throws JDMException {
        super(dmeConn, factory);
    }

    /**
     * Passes null and false to the classification task for the arguments it does not use, stores
     * the two column names without the validation the setters apply, and then disables the three
     * classification metrics.
     */
    protected OraRegressionTestMetricsTask(OraConnection dmeConn, OraFactory factory, String applyOutputDataName,
                                           @SuppressWarnings("hiding") String actualTargetAttributeName,
                                           @SuppressWarnings("hiding") String predictedTargetAttributeName, String testMetricsName) throws JDMException {
        super(dmeConn, factory, null, applyOutputDataName, testMetricsName, false);

        this.m_actualTargetAttributeName = actualTargetAttributeName;
        this.m_predictedTargetAttributeName = predictedTargetAttributeName;

        computeMetric(ClassificationTestMetricOption.confusionMatrix, false);

        computeMetric(ClassificationTestMetricOption.lift, false);

        computeMetric(ClassificationTestMetricOption.receiverOperatingCharacteristics, false);
    }


    /**
     * The apply output dataset is stored as the inherited test data name, so this getter and
     * getTestDataName return the same value.
     */
    public String getApplyOutputDataName() {
        return getTestDataName();
    }

    public void setApplyOutputDataName(String applyOutputData) throws JDMException {
        setTestDataName(applyOutputData);
    }

    public String getActualTargetAttrName() {
        return this.m_actualTargetAttributeName;
    }

    /**
     * Validation runs before the assignment, so a name rejected with JDMException leaves the
     * previous value in place.
     */
    public void setActualTargetAttrName(@SuppressWarnings("hiding") String actualTargetAttrName) throws JDMException {
        this.getConnection().getValidationHandler().validateTableColumnName(actualTargetAttrName, "actualTargetAttrName");
        this.m_actualTargetAttributeName = actualTargetAttrName;
    }

    public String getPredictedTargetAttrName() {
        return m_predictedTargetAttributeName;
    }

    public void setPredictedTargetAttrName(@SuppressWarnings("hiding") String predictedTargetAttrName) throws JDMException {
        this.getConnection().getValidationHandler().validateTableColumnName(predictedTargetAttrName, "predictedTargetAttrName");
        this.m_predictedTargetAttributeName = predictedTargetAttrName;
    }

    public String getPredictionRankingAttrName() {
        return this.m_predictionRankingAttributeName;
    }

    public void setPredictionRankingAttrName(@SuppressWarnings("hiding") String predictionRankingAttrName) throws JDMException {
        this.getConnection().getValidationHandler().validateTableColumnName(predictionRankingAttrName, "predictionRankingAttrName");
        this.m_predictionRankingAttributeName = predictionRankingAttrName;
    }


    /**
     * Resolves the named physical dataset to its table, schema and case ID column, then builds
     * m_jobArgs. Each entry is an Object array of argument name, value and java.sql.Types code,
     * and every entry uses VARCHAR.
     */
    protected void prepareJobArguments(String taskName) throws JDMException {
        OraConnection dmeConn = this.getConnection();
        dmeConn.getDatabaseConnection();
        // Single quotes are doubled before the lookup, so a dataset named O'Data is looked up as
        // O''Data, which is how a quote is written inside an SQL string literal.
        OraPhysicalDataSet testData =
            (OraPhysicalDataSet)dmeConn.retrieveObject(OraStringUtils.getReplacedString(getTestDataName(), "'", "''"),
                                                         NamedObject.physicalDataSet);
        m_testTableName = testData.getTableName();
        m_testTableSchemaName = testData.getSchemaName();

        PhysicalAttribute caseIdAttr = testData.getCaseIDAttribute();
        m_caseidColumnName = caseIdAttr.getName();

        // A name already wrapped in double quotes keeps its case; any other name is upper-cased,
        // so sales becomes SALES while "Sales" stays as written.
        String testTableName = null;
        if (m_testTableName.startsWith("\"") && m_testTableName.endsWith("\"")) {
            testTableName = m_testTableName;
        } else {
            testTableName = m_testTableName.toUpperCase();
        }
        // Both branches build the same 20 entries; the description branch adds
        // TEST_METRICS_DESCRIPTION as a 21st entry at index 20. The order is fixed because
        // mapJobArgs reads entries back by index.
        if (m_testMetricsDescription == null) {
            m_jobArgs = new Vector<>();
            // MODEL_NAME is sent as null, the three compute flags become Y or N, and the quantile
            // count is sent as a string, for example 10 becomes "10".
            m_jobArgs.addAll(Arrays.asList(new Object[][] { { "MODEL_NAME", null, new Integer(Types.VARCHAR) },
                                                            { "DATA_TABLE_NAME", testTableName, new Integer(Types.VARCHAR) },
                                                            { "CASE_ID_COLUMN_NAME", m_caseidColumnName, new Integer(Types.VARCHAR) },
                                                            {
                                                              "COMPUTE_CONFUSION_MATRIX",
                                                              m_computeCFM ? "Y" :
                                                              "N", new Integer(Types.VARCHAR) },
                                                            {
                                                              "COMPUTE_LIFT",
                                                              m_computeLift ? "Y" :
                                                              "N", new Integer(Types.VARCHAR) },
                                                            {
                                                              "COMPUTE_ROC",
                                                              m_computeROC ? "Y" :
                                                              "N", new Integer(Types.VARCHAR) },
                                                            { "POSITIVE_TARGET_VALUE", m_positiveTargetValue == null ? null : m_positiveTargetValue.toString(), new Integer(Types.VARCHAR) },
                                                            { "NUM_QUANTILES", Integer.toString(m_numberOfQuantiles), new Integer(Types.VARCHAR) },
                                                            { "TEST_METRICS_NAME", m_testMetricsName, new Integer(Types.VARCHAR) },
                                                            { "PDS_NAME", m_testDataName, new Integer(Types.VARCHAR) },
                                                            { "DATA_SCHEMA_NAME", m_testTableSchemaName, new Integer(Types.VARCHAR) },
                                                            { "SCORE_COLUMN_NAME", m_predictedTargetAttributeName, new Integer(Types.VARCHAR) },
                                                            { "SCORE_CRITERION_COLUMN_NAME", m_predictionRankingAttributeName, new Integer(Types.VARCHAR) },
                                                            { "COST_MATRIX_TABLE_NAME", null, new Integer(Types.VARCHAR) },
                                                            { "COST_MATRIX_SCHEMA_NAME", null, new Integer(Types.VARCHAR) },
                                                            { "ACTUAL_TARGET_COLUMN_NAME", m_actualTargetAttributeName, new Integer(Types.VARCHAR) },
                                                            { "MINING_FUNCTION", "REGRESSION", new Integer(Types.VARCHAR) },
                                                            { "CFM_NAME", getCFMName(m_testMetricsName), new Integer(Types.VARCHAR) },
                                                            { "LFT_NAME", getLFTName(m_testMetricsName), new Integer(Types.VARCHAR) },
                                                            { "ROC_NAME", getROCName(m_testMetricsName), new Integer(Types.VARCHAR) } }));
            // When is102() is false, APPLY_RESULT_NAME with a null value is appended and lands at
            // index 20 in this branch.
            if (!is102()) {
                m_jobArgs.add(new Object[] { "APPLY_RESULT_NAME", null, new Integer(Types.VARCHAR) });
            }
        } else {
            m_jobArgs = new Vector<>();
            // The list is identical to the one above with the description appended, so indexes 0
            // to 19 mean the same thing in both branches.
            m_jobArgs.addAll(Arrays.asList(new Object[][] { { "MODEL_NAME", null, new Integer(Types.VARCHAR) },
                                                            { "DATA_TABLE_NAME", testTableName, new Integer(Types.VARCHAR) },
                                                            { "CASE_ID_COLUMN_NAME", m_caseidColumnName, new Integer(Types.VARCHAR) },
                                                            {
                                                              "COMPUTE_CONFUSION_MATRIX",
                                                              m_computeCFM ? "Y" :
                                                              "N", new Integer(Types.VARCHAR) },
                                                            {
                                                              "COMPUTE_LIFT",
                                                              m_computeLift ? "Y" :
                                                              "N", new Integer(Types.VARCHAR) },
                                                            {
                                                              "COMPUTE_ROC",
                                                              m_computeROC ? "Y" :
                                                              "N", new Integer(Types.VARCHAR) },
                                                            { "POSITIVE_TARGET_VALUE", m_positiveTargetValue == null ? null : m_positiveTargetValue.toString(), new Integer(Types.VARCHAR) },
                                                            { "NUM_QUANTILES", Integer.toString(m_numberOfQuantiles), new Integer(Types.VARCHAR) },
                                                            { "TEST_METRICS_NAME", m_testMetricsName, new Integer(Types.VARCHAR) },
                                                            { "PDS_NAME", m_testDataName, new Integer(Types.VARCHAR) },
                                                            { "DATA_SCHEMA_NAME", m_testTableSchemaName, new Integer(Types.VARCHAR) },
                                                            { "SCORE_COLUMN_NAME", m_predictedTargetAttributeName, new Integer(Types.VARCHAR) },
                                                            { "SCORE_CRITERION_COLUMN_NAME", m_predictionRankingAttributeName, new Integer(Types.VARCHAR) },
                                                            { "COST_MATRIX_TABLE_NAME", null, new Integer(Types.VARCHAR) },
                                                            { "COST_MATRIX_SCHEMA_NAME", null, new Integer(Types.VARCHAR) },
                                                            { "ACTUAL_TARGET_COLUMN_NAME", m_actualTargetAttributeName, new Integer(Types.VARCHAR) },
                                                            { "MINING_FUNCTION", "REGRESSION", new Integer(Types.VARCHAR) },
                                                            { "CFM_NAME", getCFMName(m_testMetricsName), new Integer(Types.VARCHAR) },
                                                            { "LFT_NAME", getLFTName(m_testMetricsName), new Integer(Types.VARCHAR) },
                                                            { "ROC_NAME", getROCName(m_testMetricsName), new Integer(Types.VARCHAR) },
                                                            { "TEST_METRICS_DESCRIPTION", m_testMetricsDescription, new Integer(Types.VARCHAR) } }));
            // In this branch APPLY_RESULT_NAME, when added, lands at index 21 after the
            // description.
            if (!is102()) {
                m_jobArgs.add(new Object[] { "APPLY_RESULT_NAME", null, new Integer(Types.VARCHAR) });
            }
        }
    }

    /**
     * Restores fields from the positions set by prepareJobArguments: 0 model, 1 table, 2 case ID
     * column, 6 positive target, 8 metrics name, 9 dataset name, 10 schema. The table name read
     * back is the possibly upper-cased form that was sent, not the name stored on the dataset.
     * Calling this with m_jobArgs null does nothing.
     */
    protected void mapJobArgs() {
        if (m_jobArgs != null) {
            this.m_modelName = (String)((Object[])m_jobArgs.get(0))[1];
            this.m_testTableName = (String)((Object[])m_jobArgs.get(1))[1];
            this.m_caseidColumnName = (String)((Object[])m_jobArgs.get(2))[1];
            this.m_positiveTargetValue = (String)((Object[])m_jobArgs.get(6))[1];
            this.m_testMetricsName = (String)((Object[])m_jobArgs.get(8))[1];
            this.m_testDataName = (String)((Object[])m_jobArgs.get(9))[1];
            this.m_testTableSchemaName = (String)((Object[])m_jobArgs.get(10))[1];
        
            // Index 15 is ACTUAL_TARGET_COLUMN_NAME and index 11 is SCORE_COLUMN_NAME, so the
            // predicted column is restored from the score column entry.
            this.m_actualTargetAttributeName = (String)((Object[])m_jobArgs.get(15))[1];
            this.m_predictedTargetAttributeName = (String)((Object[])m_jobArgs.get(11))[1];          
            
            // Without a description, index 20 is either absent or the APPLY_RESULT_NAME entry
            // whose value is null, so the description ends up null in both cases; with one, index
            // 20 holds it.
            if (m_jobArgs.size() >= 21 && m_jobArgs.get(20) != null) {
                this.m_testMetricsDescription = (String)((Object[])m_jobArgs.get(20))[1];
            }
        }          
    }
}
