/*
 * Builds and restores the positional argument list for a regression test job. prepareJobArguments
 * looks up the test physical data set by name to fill the table, schema and case-id fields, then
 * writes a fresh m_jobArgs vector of {name, value, SQL type} triples with MINING_FUNCTION fixed to
 * REGRESSION. mapJobArgs reads a vector of that layout back into the same fields purely by index.
 * Both methods share the inherited m_jobArgs and m_ fields, so the slot order built in one must
 * match the indices read in the other. setupTaskInputs adds nothing here.
 */
package oracle.dmt.jdm.supervised.regression;

import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.supervised.regression.RegressionTestTask;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.data.OraPhysicalDataSet;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.OraTestTask;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * Regression variant of the test task that inherits fields and job handling from OraTestTask and
 * adds the regression argument layout.
 */
public class OraRegressionTestTask extends OraTestTask
                                   implements RegressionTestTask {


    /**
     * Passes only the connection and factory up, so no model, test data or metrics name is given
     * at construction.
     */
    public OraRegressionTestTask(OraConnection dmeConn, OraFactory inFactory)
    throws JDMException {
        super(dmeConn, inFactory);
    }

    /**
     * Hands the three names straight to the parent together with a true flag whose meaning is
     * defined in OraTestTask.
     */
    protected OraRegressionTestTask(OraConnection dmeConn, OraFactory inFactory,
                                    String aModelName, String aTestDataName,
                                    String aTestMetricsName)
    throws JDMException {
        super(dmeConn, inFactory, aModelName,
              aTestDataName, aTestMetricsName, true);
    }

    /**
     * Override map job args: get arg values by position, not by name.
     */
    protected void mapJobArgs() {
        // A null vector means there is nothing to restore, so every field keeps its current value.
        if (m_jobArgs != null) {
           // Each slot is an Object[] {name, value, type} and element [1] is the value, so slots
           // 0, 1 and 2 give the model name, table name and case-id column.
           m_modelName   = (String)((Object[])m_jobArgs.get(0))[1];
           m_testTableName = (String)((Object[])m_jobArgs.get(1))[1];
           m_caseidColumnName = (String)((Object[])m_jobArgs.get(2))[1];

           // Slots 3 to 7 hold classification options that are null for regression and are not
           // read back; slots 8, 9 and 10 give the metrics name, data set name and schema.
           m_testMetricsName = (String)((Object[])m_jobArgs.get(8))[1];
           m_testDataName = (String)((Object[])m_jobArgs.get(9))[1];
           m_testTableSchemaName = (String)((Object[])m_jobArgs.get(10))[1];
           // The description is read only when the vector has at least 21 entries and entry 20 is
           // non-null; a shorter vector leaves m_testMetricsDescription unchanged.
           if ((m_jobArgs.size() >= 21) && (m_jobArgs.get(20) != null))
              m_testMetricsDescription = (String)((Object[])m_jobArgs.get(20))[1];
        }
    }

    /**
     * resolve and convert members to jpl/sql parameters
     * @param taskName String
     * @throws JDMException
     */
    protected void prepareJobArguments(String taskName)
        throws JDMException {
        OraConnection conn = getConnection();
        conn.getDatabaseConnection();

        // Single quotes in the data set name are doubled before lookup, so a name a'b is sent as
        // a''b, the usual SQL literal escape.
        OraPhysicalDataSet testData = (OraPhysicalDataSet) conn.
        retrieveObject(OraStringUtils.getReplacedString(
            getTestDataName(), "'", "''"), NamedObject.physicalDataSet);
        // Table, schema and case-id fields are overwritten from the stored data set, so values
        // restored earlier by mapJobArgs give way to the current definition.
        m_testTableName = testData.getTableName();
        m_testTableSchemaName = testData.getSchemaName();
        PhysicalAttribute caseidAttr = testData.getCaseIDAttribute();
        // Requires the data set to have a case-id attribute, because its name is read without a
        // null check.
        m_caseidColumnName = caseidAttr.getName();

        // Two layouts: without a description the vector holds slots 0 to 18; with one it holds the
        // same 19 slots plus TEST_METRICS_DESCRIPTION at slot 19.
        if (m_testMetricsDescription == null) {
            m_jobArgs = new Vector();
            // Score columns are fixed to PREDICTION and PROBABILITY, and the CFM, LFT and ROC
            // names are derived from the metrics name through the inherited helpers.
            m_jobArgs.addAll(Arrays.asList(new Object[] {
                // index 0
                new Object[] {"MODEL_NAME", m_modelName,
                new Integer(Types.VARCHAR)},
                // index 1
                new Object[] {"DATA_TABLE_NAME", m_testTableName,
                new Integer(Types.VARCHAR)},
                // index 2
                new Object[] {"CASE_ID_COLUMN_NAME", m_caseidColumnName,
                new Integer(Types.VARCHAR)},
                // index 3
                new Object[] {"COMPUTE_CONFUSION_MATRIX", null,
                new Integer(Types.VARCHAR)},
                // index 4
                new Object[] {"COMPUTE_LIFT", null,
                new Integer(Types.VARCHAR)},
                // index 5
                new Object[] {"COMPUTE_ROC", null,
                new Integer(Types.VARCHAR)},
                // index 6
                new Object[] {"POSITIVE_TARGET_VALUE", null,
                new Integer(Types.VARCHAR)},
                // index 7
                new Object[] {"NUM_QUANTILES", null,
                new Integer(Types.VARCHAR)},
                // index 8
                new Object[] {"TEST_METRICS_NAME", m_testMetricsName,
                new Integer(Types.VARCHAR)},
                // index 9
                new Object[] {"PDS_NAME", m_testDataName,
                new Integer(Types.VARCHAR)},
                // index 10
                new Object[] {"DATA_SCHEMA_NAME", m_testTableSchemaName,
                new Integer(Types.VARCHAR)},
                // index 11
                new Object[] {"SCORE_COLUMN_NAME", "PREDICTION",
                new Integer(Types.VARCHAR)},
                // index 12
                new Object[] {"SCORE_CRITERION_COLUMN_NAME", "PROBABILITY",
                new Integer(Types.VARCHAR)},
                // index 13
                new Object[] {"COST_MATRIX_TABLE_NAME", null,
                new Integer(Types.VARCHAR)},
                // index 14
                new Object[] {"COST_MATRIX_SCHEMA_NAME", null,
                new Integer(Types.VARCHAR)},
                // index 15
                new Object[] {"MINING_FUNCTION", "REGRESSION",
                new Integer(Types.VARCHAR)},
                // index 16
                new Object[] {"CFM_NAME", getCFMName(m_testMetricsName),
                new Integer(Types.VARCHAR)},
                // index 17
                new Object[] {"LFT_NAME", getLFTName(m_testMetricsName),
                new Integer(Types.VARCHAR)},
                // index 18
                new Object[] {"ROC_NAME", getROCName(m_testMetricsName),
                new Integer(Types.VARCHAR)},
            }));
            // APPLY_RESULT_NAME is appended after the last slot only when is102() is false, giving
            // 20 entries instead of 19 in this branch.
            if (!is102()) {
                m_jobArgs.add(new Object[] {"APPLY_RESULT_NAME", null,
                              new Integer(Types.VARCHAR)});
            }

	} else {
	    m_jobArgs = new Vector();
	    m_jobArgs.addAll(Arrays.asList(new Object[] {
		// index 0
		new Object[] {"MODEL_NAME", m_modelName, new Integer(Types.VARCHAR)},
		// index 1
                new Object[] {"DATA_TABLE_NAME", m_testTableName, new Integer(Types.VARCHAR)},
		// index 2
                new Object[] {"CASE_ID_COLUMN_NAME", m_caseidColumnName, new Integer(Types.VARCHAR)},
		// index 3
                new Object[] {"COMPUTE_CONFUSION_MATRIX", null, new Integer(Types.VARCHAR)},
		// index 4
                new Object[] {"COMPUTE_LIFT", null, new Integer(Types.VARCHAR)},
		// index 5
                new Object[] {"COMPUTE_ROC", null, new Integer(Types.VARCHAR)},
		// index 6
                new Object[] {"POSITIVE_TARGET_VALUE", null, new Integer(Types.VARCHAR)},
		// index 7
                new Object[] {"NUM_QUANTILES", null, new Integer(Types.VARCHAR)},
		// index 8
                new Object[] {"TEST_METRICS_NAME", m_testMetricsName, new Integer(Types.VARCHAR)},
		// index 9
                new Object[] {"PDS_NAME", m_testDataName, new Integer(Types.VARCHAR)},
		// index 10
                new Object[] {"DATA_SCHEMA_NAME", m_testTableSchemaName, new Integer(Types.VARCHAR)},
		// index 11
                new Object[] {"SCORE_COLUMN_NAME", "PREDICTION", new Integer(Types.VARCHAR)},
		// index 12
                new Object[] {"SCORE_CRITERION_COLUMN_NAME", "PROBABILITY", new Integer(Types.VARCHAR)},
		// index 13
                new Object[] {"COST_MATRIX_TABLE_NAME", null, new Integer(Types.VARCHAR)},
		// index 14
                new Object[] {"COST_MATRIX_SCHEMA_NAME", null, new Integer(Types.VARCHAR)},
	        // index 15                                              
                new Object[] {"MINING_FUNCTION", "REGRESSION", new Integer(Types.VARCHAR)},
                // index 16                                              
                new Object[] {"CFM_NAME", getCFMName(m_testMetricsName), new Integer(Types.VARCHAR)},
		// index 17                                              
                new Object[] {"LFT_NAME", getLFTName(m_testMetricsName), new Integer(Types.VARCHAR)},
		// index 18                                              
                new Object[] {"ROC_NAME", getROCName(m_testMetricsName), new Integer(Types.VARCHAR)},
                // index 19
		new Object[] {"TEST_METRICS_DESCRIPTION", m_testMetricsDescription, new Integer(Types.VARCHAR)}
	    }));
	    // Same conditional tail: with a description present, the vector grows from 20 to 21
	    // entries when is102() is false.
	    if (!is102()) {
		m_jobArgs.add(new Object[] {"APPLY_RESULT_NAME", null, new Integer(Types.VARCHAR)});
	    }
	}

        // Traces the call text built from the finished vector, so the log reflects the final slots
        // including any appended APPLY_RESULT_NAME.
        logTrace(OraStringUtils.getTestTaskCall(m_jobArgs), (Object[]) null);
    }

    /**
     * setup task inputs AFTER prepareArgs has been called.  So they
     * should be translated into I/O objects and passed to underlying.
     * @param taskName String
     * @throws JDMException
     */
    protected void setupTaskInputs(String taskName)
        throws JDMException {
    }
}
