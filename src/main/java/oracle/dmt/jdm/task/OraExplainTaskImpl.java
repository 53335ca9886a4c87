package oracle.dmt.jdm.task;

import java.util.Arrays;
import java.util.Vector;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.resource.OraConnection;

/**
* Explain task.
*
* This class implements the OraExplainTask Interface.
*/
public class OraExplainTaskImpl extends OraTask
                                implements OraExplainTask {

  // the Data (input)
  private OraDataURI m_inputURI = null;
  // the outputResult data table
  private OraDataURI m_outputURI = null;

  private String m_explainAttributeName = null;

  private static final String ARG_DATA_TABLE_NAME = "DATA_TABLE_NAME";
  private static final String ARG_EXPLAIN_COLUMN_NAME = "EXPLAIN_COLUMN_NAME";
  private static final String ARG_RESULT_TABLE_NAME = "RESULT_TABLE_NAME";
  private static final String ARG_DATA_SCHEMA_NAME = "DATA_SCHEMA_NAME";
  // constants for indexing into the Object[][]s element values
  private static final int ARG_IX_DATA_TABLE_NAME = 0;
  /**
   * Indexes must match the row order in prepareJobArguments; the schema row is last (3).
   */
  private static final int ARG_IX_EXPLAIN_COLUMN_NAME = 1;
  private static final int ARG_IX_RESULT_TABLE_NAME = 2;
  private static final int ARG_IX_DATA_SCHEMA_NAME = 3;


  /**
   * Constructor
   *
   * @param dmeConn           Connection for this Task.
   * @param factory           The Factory that created this Task.
   */
  public OraExplainTaskImpl(OraConnection dmeConn,
                         OraExplainTaskFactoryImpl factory)
                   throws JDMException {
    super(dmeConn, factory, EXPLAIN_PROGRAM);
    // This constructor places the base task's own arguments at 4, 5 and 6, directly after the four
    // explain rows (0-3). The other constructor leaves the base indexes as they are.
    ARG_IX_OVERWRITE_OUTPUT = 4;
    ARG_IX_PARENT_TASKS = 5;
    ARG_IX_CHILD_TASKS = 6;
  }


  /**
   * Constructor
   *
   * @param dmeConn           Connection for this Task.
   * @param factory           The Factory that created this Task.
   */
  public OraExplainTaskImpl(OraConnection dmeConn,
                         OraPredictiveAnalyticsTaskFactoryImpl factory)
                   throws JDMException {
    super(dmeConn, factory, EXPLAIN_PROGRAM);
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
   */
  public void setInputData(String dataURI) {
    m_inputURI = new OraDataURI(dataURI);
  }

  /**
   * Explain Data
   *
   * @return explainData Explain data for the task
   */
  public String getOutputData() {
    // Requires setOutputData to have been called first, because m_outputURI starts as null.
    return m_outputURI.getURI();
  }

  /**
   * Explain Data
   *
   * @param dataURI Explain data for the task
   */
  public void setOutputData(String dataURI) {
    m_outputURI = new OraDataURI(dataURI);
  }

  public void setExplainAttributeName(String explainAttributeName) {
    m_explainAttributeName = explainAttributeName;
  }

  public String getExplainAttributeName() {
    return m_explainAttributeName;
  }

  /**
   * Internal
   */
  @SuppressWarnings("unchecked")

  protected void prepareJobArguments(String taskName) throws JDMException {
    // Both the input and the output URI must be set before this runs. Unlike the detect task, the
    // result table is not optional here.
    m_jobArgs = new Vector();
    m_jobArgs.addAll(Arrays.asList(
      new Object[][] {
        { ARG_DATA_TABLE_NAME, m_inputURI.getTableName(),
          new Integer(java.sql.Types.VARCHAR) },

        { ARG_EXPLAIN_COLUMN_NAME, m_explainAttributeName,
          new Integer(java.sql.Types.VARCHAR) },

        { ARG_RESULT_TABLE_NAME, m_outputURI.getTableName(),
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
      // The URI is always wrapped, even when the stored table name is null.
      m_outputURI = new OraDataURI(
                   (String)(((Object[])m_jobArgs.get(ARG_IX_RESULT_TABLE_NAME))[1]));

      m_explainAttributeName = (String)(((Object[])m_jobArgs.get(ARG_IX_EXPLAIN_COLUMN_NAME))[1]);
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
