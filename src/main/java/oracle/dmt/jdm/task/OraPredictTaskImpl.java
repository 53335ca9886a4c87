package oracle.dmt.jdm.task;

import java.util.Arrays;
import java.util.Vector;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.OraMiningTask;
import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.resource.OraConnection;

/**
* Predict task.
*
* This class implements the OraPredictTask Interface.
*/
public class OraPredictTaskImpl extends OraTask
                                implements OraPredictTask {

  // the Data (input)
  private OraDataURI m_inputURI = null;
  // the outputResult data table
  private OraDataURI m_outputURI = null;

  private String m_caseID = null;
  private String m_targetAttributeName = null;

  private static final String ARG_DATA_TABLE_NAME = "DATA_TABLE_NAME";
  private static final String ARG_CASE_ID_COLUMN_NAME = "CASE_ID_COLUMN_NAME";
  private static final String ARG_RESULT_TABLE_NAME = "RESULT_TABLE_NAME";
  private static final String ARG_TARGET_COLUMN_NAME = "TARGET_COLUMN_NAME";
  private static final String ARG_DATA_SCHEMA_NAME = "DATA_SCHEMA_NAME";
  // constants for indexing into the Object[][]s element values
  /**
   * Indexes must match the row order in prepareJobArguments; the schema row is last (4).
   */
  private static final int ARG_IX_DATA_TABLE_NAME = 0;
  private static final int ARG_IX_CASE_ID_COLUMN_NAME = 1;
  private static final int ARG_IX_RESULT_TABLE_NAME = 2;
  private static final int ARG_IX_TARGET_COLUMN_NAME = 3;
  private static final int ARG_IX_DATA_SCHEMA_NAME = 4;


  /**
   * Constructor
   *
   * @param dmeConn           Connection for this Task.
   * @param factory           The Factory that created this Task.
   */
  public OraPredictTaskImpl(OraConnection dmeConn,
                         OraPredictiveAnalyticsTaskFactoryImpl factory)
                   throws JDMException {
    super(dmeConn, factory, PREDICT_PROGRAM);
    m_taskType = OraMiningTask.predictTask;
  }

  /**
   * Input data
   *
   * @return inputData Input data for the task
   */
  public String getInputData() {
    // Requires setInputData to have been called first, because m_inputURI starts as null.
    return m_inputURI.getURI();
  }

  /**
   * Input data
   *
   * @param dataURI Input data for the task
   * @param caseID Case Id column name
   */
  public void setInputData(String dataURI, String caseID) {
    m_inputURI = new OraDataURI(dataURI);
    m_caseID = caseID;
  }

  /**
   * Prediction Data
   *
   * @return predictData Prediction data for the task
   */
  public String getOutputData() {
    // Requires setOutputData to have been called first, because m_outputURI starts as null.
    return m_outputURI.getURI();
  }

  /**
   * Prediction Data
   *
   * @param dataURI Prediction data for the task
   */
  public void setOutputData(String dataURI) {
    m_outputURI = new OraDataURI(dataURI);
  }

  public void setTargetAttributeName(String targetAttributeName) {
    m_targetAttributeName = targetAttributeName;
  }

  public String getTargetAttributeName() {
    return m_targetAttributeName;
  }

  /**
   * Internal
   */
  @SuppressWarnings("unchecked")

  protected void prepareJobArguments(String taskName) throws JDMException {
    // Each row is {argument name, value, java.sql.Types code}, in the order of the ARG_IX
    // constants. Both the input and the output URI must be set before this runs.
    m_jobArgs = new Vector();
    m_jobArgs.addAll(Arrays.asList(
      new Object[][] {
        { ARG_DATA_TABLE_NAME, m_inputURI.getTableName(),
          new Integer(java.sql.Types.VARCHAR) },

        { ARG_CASE_ID_COLUMN_NAME, m_caseID,
          new Integer(java.sql.Types.VARCHAR) },

        { ARG_RESULT_TABLE_NAME, m_outputURI.getTableName(),
          new Integer(java.sql.Types.VARCHAR) },

        { ARG_TARGET_COLUMN_NAME, m_targetAttributeName,
          new Integer(java.sql.Types.VARCHAR) },

        { ARG_DATA_SCHEMA_NAME, m_inputURI.getSchemaName(),
          new Integer(java.sql.Types.VARCHAR) }
      }
      ));
  }


  /**
   * Internal
   */
  @SuppressWarnings("unchecked")
  protected void mapJobArgs() {
    if (m_jobArgs != null) {
      m_inputURI = new OraDataURI(
                     (String)(((Object[])m_jobArgs.get(ARG_IX_DATA_TABLE_NAME))[1]),
                     (String)(((Object[])m_jobArgs.get(ARG_IX_DATA_SCHEMA_NAME))[1]));
      m_caseID = (String)(((Object[])m_jobArgs.get(ARG_IX_CASE_ID_COLUMN_NAME))[1]);
      m_outputURI = new OraDataURI(
                   (String)(((Object[])m_jobArgs.get(ARG_IX_RESULT_TABLE_NAME))[1]));

      m_targetAttributeName = (String)(((Object[])m_jobArgs.get(ARG_IX_TARGET_COLUMN_NAME))[1]);
    }
  }

  /**
   * Internal
   */
  protected void setupTaskInputs(String taskName)
                   throws JDMException {
    // Do nothing
  }
}
