/*
 * Holds the settings of a detect job and converts them to and from the base task's job-argument
 * list. Setters fill the fields, and prepareJobArguments turns them into m_jobArgs, a Vector of
 * {name, value, SQL type} rows in a fixed order. mapJobArgs reads that list back into the fields
 * by the ARG_IX_ positions. The two methods share that row order, so adding or moving an argument
 * means changing both the row list and the index constants. setupTaskInputs adds no inputs.
 */
package oracle.dmt.jdm.task;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Vector;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.resource.OraConnection;

/**
* Detect task.
*
* This class implements the OraDetectTask Interface.
*/
public class OraDetectTaskImpl extends OraTask
                                implements OraDetectTask {

  // the Data (input)
  private OraDataURI m_inputURI = null;
  // the outputResult data table
  private OraDataURI m_outputDetectResultURI = null;

  /**
   * Name of the case id column in the input data; it is sent as CASE_ID_COLUMN_NAME.
   */
  private String m_caseID = null;
  private String m_detectAttributeName = null;

  /**
   * Optional; when null, the DETECTION_RATE row carries a null value.
   */
  private Double m_detectionRate = null;
  private Integer m_maxDescriptionAttributes = null;

  /**
   * Argument names written as the first element of each job-argument row.
   */
  private static final String ARG_DATA_TABLE_NAME = "DATA_TABLE_NAME";
  private static final String ARG_CASE_ID_COLUMN_NAME = "CASE_ID_COLUMN_NAME";
  private static final String ARG_RESULT_TABLE_NAME = "RESULT_TABLE_NAME";
  private static final String ARG_DETECT_COLUMN_NAME = "DETECT_COLUMN_NAME";
  private static final String ARG_DETECTION_RATE = "DETECTION_RATE";
  private static final String ARG_MAX_DESCRIPTIVE_ATTRIBUTES =
                                               "MAX_DESCRIPTIVE_ATTRIBUTES";
  private static final String ARG_DATA_SCHEMA_NAME = "DATA_SCHEMA_NAME";
  // constants for indexing into the Object[][]s element values
  private static final int ARG_IX_DATA_TABLE_NAME = 0;
  /**
   * Each index must equal the row's position in prepareJobArguments; mapJobArgs reads the value at
   * element 1 of that row.
   */
  private static final int ARG_IX_CASE_ID_COLUMN_NAME = 1;
  private static final int ARG_IX_RESULT_TABLE_NAME = 2;
  private static final int ARG_IX_DETECT_COLUMN_NAME = 3;
  private static final int ARG_IX_DETECTION_RATE = 4;
  private static final int ARG_IX_MAX_DESCRIPTIVE_ATTRIBUTES = 5;
  /**
   * The schema row comes last, at position 6, even though it is read from the same input URI as
   * the data table at position 0.
   */
  private static final int ARG_IX_DATA_SCHEMA_NAME = 6;


  /**
   * Constructor
   *
   * @param dmeConn           Connection for this Task.
   * @param factory           The Factory that created this Task.
   */
  public OraDetectTaskImpl(OraConnection dmeConn,
                         OraPredictiveAnalyticsTaskFactoryImpl factory)
                   throws JDMException {
    super(dmeConn, factory, DETECT_PROGRAM);
  }


  /**
   * Input data
   *
   * @return inputData Input data for the task
   */
  public String getInputData() {
    // Requires setInputData to have been called first, since m_inputURI starts as null.
    return m_inputURI.getURI();
  }

  /**
   * Input data
   *
   * @param dataURI Input data for the task
   * @param caseID Case Id column name
   */
  public void setInputData(String dataURI, String caseID) {
    // The case id is set together with the data, so both change in one call.
    m_inputURI = new OraDataURI(dataURI);
    m_caseID = caseID;
  }

  public String getDetectResultTableName() {
    // Null until a result table has been set.
    return m_outputDetectResultURI == null
           ? null
           : m_outputDetectResultURI.getURI();
  }

  public void setDetectResultTableName(
                                       String detectResultTableName) {
    m_outputDetectResultURI = new OraDataURI(detectResultTableName);
  }


  public void setDetectionRate(Double detectionRate) {
    m_detectionRate = detectionRate;
  }

  public Double getDetectionRate() {
    return m_detectionRate;
  }

  public void setMaximumDescriptionAttributes(Integer maxDescriptionAttributes) {
    m_maxDescriptionAttributes = maxDescriptionAttributes;
  }

  public Integer getMaximumDescriptionAttributes() {
    return m_maxDescriptionAttributes;
  }

  public void setDetectionAttributeName(String detectionAttrName) {
    m_detectAttributeName  = detectionAttrName;
  }

  public String getDetectionAttributeName() {
    return m_detectAttributeName;
  }

  /**
   * Internal
   */
  @SuppressWarnings("unchecked")

  protected void prepareJobArguments(String taskName) throws JDMException {
    // A new Vector on each call keeps repeated calls from adding a second set of rows.
    m_jobArgs = new Vector();
    // m_inputURI must be set before this runs; the result table, detect column, rate and maximum
    // may be null and are then passed as null values.
    m_jobArgs.addAll(Arrays.asList(
      new Object[][] {
        { ARG_DATA_TABLE_NAME, m_inputURI.getTableName(),
          new Integer(java.sql.Types.VARCHAR) },

        { ARG_CASE_ID_COLUMN_NAME, m_caseID,
          new Integer(java.sql.Types.VARCHAR) },

        { ARG_RESULT_TABLE_NAME, m_outputDetectResultURI == null
                                    ? null
                                    : m_outputDetectResultURI.getTableName(),
          new Integer(java.sql.Types.VARCHAR) },

        { ARG_DETECT_COLUMN_NAME, m_detectAttributeName == null
                                    ? null
                                    : m_detectAttributeName,
          new Integer(java.sql.Types.VARCHAR) },

        { ARG_DETECTION_RATE, m_detectionRate == null
                                 ? null
                                 : m_detectionRate,
          new Integer(java.sql.Types.DOUBLE) },

        { ARG_MAX_DESCRIPTIVE_ATTRIBUTES, m_maxDescriptionAttributes == null
                                 ? null
                                 : m_maxDescriptionAttributes,
          new Integer(java.sql.Types.INTEGER) },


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
      // Rebuilds the input URI from the separate table name (row 0) and schema name (row 6).
      m_inputURI = new OraDataURI(
                     (String)(((Object[])m_jobArgs.get(ARG_IX_DATA_TABLE_NAME))[1]),
                     (String)(((Object[])m_jobArgs.get(ARG_IX_DATA_SCHEMA_NAME))[1]));
      m_caseID = (String)(((Object[])m_jobArgs.get(ARG_IX_CASE_ID_COLUMN_NAME))[1]);
      // A null result table name leaves the output URI null, matching the case where it was never
      // set.
      m_outputDetectResultURI = (((Object[])m_jobArgs.get(ARG_IX_RESULT_TABLE_NAME))[1] == null)
                                ? null
                                : new OraDataURI(
                                   (String)(((Object[])m_jobArgs.get(ARG_IX_RESULT_TABLE_NAME))[1]));


      m_detectAttributeName = (String)(((Object[])m_jobArgs.get(ARG_IX_DETECT_COLUMN_NAME))[1]);
      // The stored rate must be a BigDecimal; its double value is wrapped, so 0.05 comes back as
      // Double 0.05.
      m_detectionRate = (((Object[])m_jobArgs.get(ARG_IX_DETECTION_RATE))[1] == null)
                        ? null
                        : new Double(((BigDecimal)(((Object[])m_jobArgs.get(ARG_IX_DETECTION_RATE))[1]))
                                     .doubleValue());
      // intValue drops any fraction, so a stored 5.9 comes back as 5.
      m_maxDescriptionAttributes = (((Object[])m_jobArgs.get(ARG_IX_MAX_DESCRIPTIVE_ATTRIBUTES))[1] == null)
                        ? null
                        : new Integer(((BigDecimal)(((Object[])m_jobArgs.get(ARG_IX_MAX_DESCRIPTIVE_ATTRIBUTES))[1]))
                                     .intValue());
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
