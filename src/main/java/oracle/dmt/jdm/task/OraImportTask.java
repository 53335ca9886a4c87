package oracle.dmt.jdm.task;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.datamining.ImportExportFormat;
import javax.datamining.JDMException;
import javax.datamining.MiningTask;
import javax.datamining.VerificationReport;
import javax.datamining.task.ImportSummary;
import javax.datamining.task.ImportTask;
import javax.datamining.task.SettingsInclusionOption;

import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.resource.OraConnection;

public class OraImportTask extends OraTask
                           implements ImportTask {

  /**
   * An empty list makes prepareJobArguments send the ALL filter instead of a list of names.
   */
  private Vector m_modelNameVector = new Vector();
  private File m_importFile = null;
  private ImportExportFormat m_ieFormat = ImportExportFormat.systemDefault;
  private SettingsInclusionOption m_settingsInclusionOption =
                        SettingsInclusionOption.settingsOnly;
  private boolean m_useOriginalCreationDates = false;

  /**
   * Indexes follow the row order in prepareJobArguments. The base task's own arguments are placed
   * at 7-9 by the constructor.
   */
  private static final int ARG_IX_FILE_NAME = 0;
  private static final int ARG_IX_DIRECTORY_NAME = 1;
  private static final int ARG_IX_MODEL_FILTER = 2;
  private static final int ARG_IX_OPERATION = 3;
  private static final int ARG_IX_REMOTE_LINK = 4;
  private static final int ARG_IX_JOB_NAME = 5;
  private static final int ARG_IX_SCHEMA_REMAP = 6;
  private static final String ARG_FILE_NAME = "filename";
  private static final String ARG_DIRECTORY_NAME = "directory";
  private static final String ARG_MODEL_FILTER = "model_filter";
  private static final String ARG_OPERATION = "operation";
  private static final String ARG_REMOTE_LINK = "remote_link";
  private static final String ARG_JOB_NAME = "jobname";
  private static final String ARG_SCHEMA_REMAP = "SCHEMA_REMAP";
  private static final String MODEL_NAME_IN = "name IN (";


  /**
   * Gets the URI of the file used for this Import Task.
   *
   * @return    the URI of the Import File
   */
  public String getURI() {
    if (m_importFile == null) {
      return null;
    }
    // A relative URI is resolved against the current working directory.
    return m_importFile.getAbsolutePath();
  }

  /**
   * Sets the URI of the file used for this Import Task.
   *
   * @param     uri  the URI of the Import File
   *
   * @throws JDMException
   *    if the URI has not been specified.
   */
  public void setURI(String uri)
         throws JDMException {
    getValidationHandler().validateNotNull(uri, "uri");
    m_importFile = new File(uri);
  }

  /**
   * Indicates whether the model settings should be imported with models.
   *
   * @return always true
   */
  public boolean includeModelSettings() {
    return true;
  }

  /**
   * Specifies whether to import model settings and map default model
   * settings to target Database objects.
   *
   * @param includeModelSettings true indicates that the model settings
   *          should be imported false indicates that model settings
   *          should not be imported.
   */
  public void includeModelSettings(boolean includeModelSettings) {
    if (!includeModelSettings) {
      unsupported("includeModelSettings - false");
    }
  }

  /**
   * Writes the creation date of each object in the Import File
   * into the creation date of the corresponding object in the Data
   * Mining Engine.
   *
   * @param   useOriginalCreationDates  true - the original creation dates
   *                                    in the Import File should be used.<br>
   *                                    false - the current date should be
   *                                    used for object creation dates.
   */
  public void useOriginalCreationDates(boolean useOriginalCreationDates) {
    m_useOriginalCreationDates = useOriginalCreationDates;
  }

  /**
   * Returns the setting "useOriginalCreationDate".
   *
   * @return    true if the original creation dates should be used<br>
   *            false otherwise.
   */
  public boolean useOriginalCreationDates() {
    return m_useOriginalCreationDates;
  }

  /**
   * Populating the import summary is not supported.
   */
  public void populateSummary() throws JDMException {
    // Do nothing
  }

  /**
   * Returns the ImportSummary object associated with this Task.
   *
   * @return  always null
   */
  public ImportSummary getSummary() {
    // Do nothing
    return null;
  }

  /**
   * Not supported; the map is ignored.
   *
   * @param   objectNamesMap
   */
  public void setObjectNamesMap(Map objectNamesMap) {
    // unsupported
  }

  /**
   * Not supported.
   *
   * @return  always null
   */
  public Map getObjectNamesMap() {
    return null;
  }

  /**
   * Verification is not performed for this ImportTask.
   *
   * @return    always null
   *
   * @see       javax.datamining.VerificationReport
   */
  public VerificationReport verify() {
    return null;
  }


  /**
   * Constructor
   *
   * @param dmeConn           Connection for this Task.
   * @param factory           The Factory that created this Task.
   */
  public OraImportTask(OraConnection dmeConn,
                       OraImportTaskFactory factory)
                   throws JDMException {
    super(dmeConn, factory, IMPORT_PROGRAM);
    m_taskType = MiningTask.importTask;

    // The base task's own arguments follow the seven import rows (0-6), so they start at 7.
    ARG_IX_OVERWRITE_OUTPUT = 7;
    ARG_IX_PARENT_TASKS = 8;
    ARG_IX_CHILD_TASKS = 9;
  }


  /**
   * Internal
   */
  protected void prepareJobArguments(String taskName)
                   throws JDMException {
    OraConnection dmeConn =
         (OraConnection)getConnection();

    dmeConn.getDatabaseConnection();
    StringBuffer modelInClause = new StringBuffer();
    // With no names, the filter is the literal ALL rather than an IN list. mapJobArgs recognises
    // ALL regardless of case.
    if (m_modelNameVector.size() == 0) {
      modelInClause.append("ALL");
    }
    else {
      modelInClause.append(MODEL_NAME_IN);
      for (int iModel = 0; iModel < m_modelNameVector.size(); iModel++) {
        if (iModel == 0) {
          modelInClause.append("'");
        }
        else {
          modelInClause.append(",'");
        }
        // Single quotes are doubled but case is kept, unlike the export task, which upper-cases
        // names. For example, a'b gives name IN ('a''b').
        modelInClause.append(m_modelNameVector.elementAt(iModel).toString().replace("'", "''"));
        modelInClause.append("'");
      }
      modelInClause.append(")");
    }

    // Row order must match the ARG_IX constants 0-6. setURI must have been called first.
    // Operation, remote link, job name and SCHEMA_REMAP are always sent as NULL.
    m_jobArgs = new Vector();
    m_jobArgs.addAll(Arrays.asList(
      new Object[] {
        new Object[] { ARG_FILE_NAME, m_importFile.getName(),
                       new Integer(java.sql.Types.VARCHAR) },
        new Object[] { ARG_DIRECTORY_NAME, m_importFile.getParent(),
                       new Integer(java.sql.Types.VARCHAR) },
        new Object[] { ARG_MODEL_FILTER, modelInClause.toString(),
                       new Integer(java.sql.Types.VARCHAR) },
        new Object[] { ARG_OPERATION, null,
                       new Integer(java.sql.Types.VARCHAR) },
        new Object[] { ARG_REMOTE_LINK, null,
                       new Integer(java.sql.Types.VARCHAR) },
        // only allow internally-generated
        new Object[] { ARG_JOB_NAME, null,
                       new Integer(java.sql.Types.VARCHAR) },

        new Object[] { ARG_SCHEMA_REMAP, null,
                       new Integer(java.sql.Types.VARCHAR) },
      }
      ));
  }

  /**
   * Internal
   */
  @SuppressWarnings("unchecked")
  protected void mapJobArgs() {
    if (m_jobArgs != null) {
      String fileName =
        (String)(((Object[])m_jobArgs.get(ARG_IX_FILE_NAME))[1]);
      String directoryName =
        (String)(((Object[])m_jobArgs.get(ARG_IX_DIRECTORY_NAME))[1]);
      // A null directory gives a File that holds just the file name.
      m_importFile = new File(directoryName,fileName);
      String modelFilter = (String)(((Object[])m_jobArgs.get(ARG_IX_MODEL_FILTER))[1]);
      // An ALL filter leaves the name list unchanged.
      if (modelFilter.equalsIgnoreCase("ALL")) {
        // do nothing
      }
      else {
        // naive ... - assume just model names.
        // skip the "name IN (" prefix and the first quote
        String modelList = modelFilter.substring(10);
        // Each of the characters ', comma and ) is a separate delimiter. For example, "a','b')"
        // yields a and b. A name that contains any of these characters, including a doubled quote,
        // comes back split into several entries.
        StringTokenizer tokenizer = new StringTokenizer(modelList,"',')");
        while (tokenizer.hasMoreTokens()) {
          // Tokens are appended to whatever the vector already holds; it is not cleared first.
          m_modelNameVector.add(tokenizer.nextElement());
        }
      }
    }
  }

  /**
   * Overrides the Base Task...
   */
  protected void setupTaskInputs(String taskName)
                   throws JDMException {
    getConnection();
  }
}
