package oracle.dmt.jdm.task;

import java.io.File;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.datamining.ImportExportFormat;
import javax.datamining.JDMException;
import javax.datamining.MiningTask;
import javax.datamining.NamedObject;
import javax.datamining.VerificationReport;
import javax.datamining.task.ExportTask;
import javax.datamining.task.SettingsInclusionOption;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraSupportedEnums;
import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;

public class OraExportTask extends OraTask
                           implements ExportTask {

  /**
   * Holds names in insertion order. Duplicates are kept, and each one appears in the model filter.
   */
  private Vector m_modelNameVector = new Vector();
  private File m_exportFile = null;
  private ImportExportFormat m_ieFormat = ImportExportFormat.systemDefault;
  private SettingsInclusionOption m_settingsInclusionOption =
                        SettingsInclusionOption.settingsOnly;


  /**
   * Adds a named object found in the Data Mining Engine to be exported by
   * the Task.
   *
   * @param   name the name of the object to be exported
   * @param   namedObjectType the type of object to be exported;
   *                     only models are supported
   * @throws JDMException
   *    if the namedObjectType is null;<br>
   *    if the name of the object has not been specified.
   */
  public void addObjectName(String name,
                            NamedObject namedObjectType)
         throws JDMException {
    OraFactory factory = null;

    getValidationHandler().validateNotNull(namedObjectType,
                                           "namedObjectType");
    getValidationHandler().validateObjectName(name,
                                              "name",
                                              namedObjectType);
    // Non-model types are rejected only when a factory is present; with no factory, any type is
    // accepted.
    if ( ((factory = getFactory()) != null) &&
         (! namedObjectType.equals(NamedObject.model)) ) {
      // export only models supported
      unsupported("ExportTask for " +
                  namedObjectType.name());
    }
    m_modelNameVector.add(name);
  }

  /**
   * Removes a named object added to the Task.
   *
   * @param  name the name of the object to be removed
   * @param  namedObjectType the type of object to be removed
   *                    (since there may be more than one object
   *                    of the same name)
   */
  public void removeObjectName(String name,
                               NamedObject namedObjectType)
         throws JDMException {
    OraFactory factory = null;

    getValidationHandler().validateNotNull(namedObjectType,
                                           "namedObjectType");
    getValidationHandler().validateObjectName(name,
                                              "name",
                                              namedObjectType);
    if ( ((factory = getFactory()) != null) &&
         (! namedObjectType.equals(NamedObject.model)) ) {
      // export only models supported
      unsupported("ExportTask for " +
                  namedObjectType.name());
    }
    // Vector.remove drops only the first equal entry, and does nothing if the name is absent.
    m_modelNameVector.remove(name);
  }

  /**
   * Gets the URI of the Export File used with this Task.
   *
   * @return    the URI of the Export File
   */
  public String getURI() {
    if (m_exportFile == null) {
      return null;
    }
    // A relative URI is resolved against the current working directory.
    return m_exportFile.getAbsolutePath();
  }

  /**
   * Sets the URI of the Export File used with this Task.
   *
   * @param     uri  the URI of the Export File
   *
   * @throws JDMException
   *    if the URI has not been specified.
   */
  public void setURI(String uri)
         throws JDMException {
    getValidationHandler().validateNotNull(uri, "uri");
    m_exportFile = new File(uri);
  }

  /**
   * Returns the format of the File to be exported with this Task.
   *
   * @return  The ImportExportFormat to be exported.
   */
  public ImportExportFormat getFormat() {
    return m_ieFormat;
  }

  /**
   * Sets the format of the File to be exported with this Task.
   *
   * @param   format  The ImportExportFormat to be exported.
   *
   * @see     javax.datamining.ImportExportFormat
   * @throws JDMUnsupportedException
   *          if the specified ImportExportFormat is not supported.
   */
  public void setFormat(ImportExportFormat format) {
    OraFactory factory = null;
    try {
      // The format changes only when a factory is present; otherwise the current format is kept.
      if ( ((factory = getFactory()) != null) ) {
        boolean isSupportedFormat =
           ((OraExportTaskFactory)factory).supportsCapability(NamedObject.model, format);
        if (! isSupportedFormat) {
          unsupported("ExportTask for " +
                      format.name());
        }
        m_ieFormat = format;
      }
    }
    catch (JDMException jdmExp) {
      createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, jdmExp);
    }
  }

  /**
   * Returns an array of the names of all objects added to the Task.
   *
   * @return  an array of the names of all objects added to the Task.
   */
  public String[] getObjectNames() {
    // Returns a new array in insertion order, so changing the array does not change the task.
    String[] objNames = new String[m_modelNameVector.size()];
    System.arraycopy(m_modelNameVector.toArray(), 0, objNames, 0, m_modelNameVector.size());
    return objNames;
  }

  /**
   * Specifies whether to include model settings when models are exported.
   * Only supports inclusion of model settings
   *
   * @param option SettingsInclusionOption.
   *
   * @see     javax.datamining.task.SettingsInclusionOption
   *
   * @throws JDMException
   *    if the option is not specified.
   */
  public void setIncludeModelSettings(SettingsInclusionOption option) {
    getValidationHandler().validateNotNull(option, "option");
    if (supportedInclusionOptions.isSupported(option)) {
      // systemDefault is stored as settingsOnly, so the getter never returns systemDefault.
      if (option.equals(SettingsInclusionOption.systemDefault)) {
        option = SettingsInclusionOption.settingsOnly;  // system default is settings-only
      }
      m_settingsInclusionOption = option;
    }
    else {
      // only settings-only supported
      unsupported("SettingsInclusionOption - " +
                  option.name());
    }
  }

  /**
   * Indicates whether model settings are exported with models.
   *
   * @return SettingsInclusionOption.
   *
   * @see     javax.datamining.task.SettingsInclusionOption
   */
  public SettingsInclusionOption getIncludeModelSettings() {
    return m_settingsInclusionOption;
  }

  /**
   * Verification is not performed for this ExportTask.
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
  public OraExportTask(OraConnection dmeConn,
                         OraExportTaskFactory factory)
                   throws JDMException {
    super(dmeConn, factory, EXPORT_PROGRAM);
    m_taskType = MiningTask.exportTask;

    // The base task's own arguments follow the seven export rows (0-6), so they start at 7.
    ARG_IX_OVERWRITE_OUTPUT = 7;
    ARG_IX_PARENT_TASKS = 8;
    ARG_IX_CHILD_TASKS = 9;
  }


  private OraSupportedEnums supportedInclusionOptions =
                            new OraSupportedEnums(
                              new javax.datamining.Enum[] { SettingsInclusionOption.systemDefault,
                                           SettingsInclusionOption.settingsOnly });

  private static final int ARG_IX_FILE_NAME = 0;
  private static final int ARG_IX_DIRECTORY_NAME = 1;
  private static final int ARG_IX_MODEL_FILTER = 2;
  private static final int ARG_IX_FILE_SIZE = 3;
  private static final int ARG_IX_OPERATION = 4;
  private static final int ARG_IX_REMOTE_LINK = 5;
  private static final int ARG_IX_JOB_NAME = 6;
  private static final String ARG_FILE_NAME = "filename";
  private static final String ARG_DIRECTORY_NAME = "directory";
  private static final String ARG_MODEL_FILTER = "model_filter";
  private static final String ARG_FILE_SIZE = "filesize";
  private static final String ARG_OPERATION = "operation";
  private static final String ARG_REMOTE_LINK = "remote_link";
  private static final String ARG_JOB_NAME = "jobname";
  private static final String MODEL_NAME_IN = "name IN (";


  /**
   * Internal
   */
  protected void prepareJobArguments(String taskName)
                   throws JDMException {
    OraConnection dmeConn =
         (OraConnection)getConnection();

    dmeConn.getDatabaseConnection();
    // At least one model name is required. An empty list raises error 2006 before any arguments
    // are built.
    if (m_modelNameVector.size() < 1) {
      createException("2006",
                      null,
                      null);
    }
    // MODEL_FILTER: name IN ('MODEL-NAME-1','MODEL-NAME-2',...)
    StringBuffer modelInClause = new StringBuffer(MODEL_NAME_IN);
    for (int iModel = 0; iModel < m_modelNameVector.size(); iModel++) {
      if (iModel == 0) {
        modelInClause.append("'");
      }
      else {
        modelInClause.append(",'");
      }
      // Names are upper-cased and their single quotes are doubled. For example, models a and b'c
      // give name IN ('A','B''C').
      modelInClause.append(m_modelNameVector.elementAt(iModel).toString().toUpperCase().replace("'", "''"));
      modelInClause.append("'");
    }
    modelInClause.append(")");

    Object[] params = null;
    logTrace(modelInClause.toString(), params);

    // Row order must match the ARG_IX constants 0-6, because mapJobArgs reads values back by
    // position. setURI must have been called first. getParent is null when the URI has no
    // directory part, and the directory is then sent as NULL.
    m_jobArgs = new Vector();
    m_jobArgs.addAll(Arrays.asList(
      new Object[] {
        new Object[] { ARG_FILE_NAME, m_exportFile.getName(),
                       new Integer(java.sql.Types.VARCHAR) },
        new Object[] { ARG_DIRECTORY_NAME, m_exportFile.getParent(),
                       new Integer(java.sql.Types.VARCHAR) },
        new Object[] { ARG_MODEL_FILTER, modelInClause.toString(),
                       new Integer(java.sql.Types.VARCHAR) },
        // always default...
        new Object[] { ARG_FILE_SIZE, null,
                       new Integer(java.sql.Types.VARCHAR) },
        new Object[] { ARG_OPERATION, null,
                       new Integer(java.sql.Types.VARCHAR) },
        new Object[] { ARG_REMOTE_LINK, null,
                       new Integer(java.sql.Types.VARCHAR) },
        // only allow internally-generated
        new Object[] { ARG_JOB_NAME, null,
                       new Integer(java.sql.Types.VARCHAR) },
      }
      ));
    logTrace(ARG_FILE_NAME + "=" + m_exportFile.getName(), params);
    logTrace(ARG_DIRECTORY_NAME + "=" + m_exportFile.getParent(), params);
    logTrace(ARG_MODEL_FILTER + "=" + modelInClause.toString(), params);
    logTrace(ARG_FILE_SIZE + "=null", params);
    logTrace(ARG_OPERATION + "=null", params);
    logTrace(ARG_REMOTE_LINK + "=null", params);
    logTrace(ARG_JOB_NAME + "=null", params);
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
      // A null directory gives a File that holds just the file name, matching a null getParent in
      // prepareJobArguments.
      m_exportFile = new File(directoryName,fileName);
      String modelFilter = (String)(((Object[])m_jobArgs.get(ARG_IX_MODEL_FILTER))[1]);
      // skip the "name IN (" prefix and the first quote, then split on quotes, commas and ')'
      String modelList = modelFilter.substring(10);
      // Each of the characters ', comma and ) is a separate delimiter. For example, "A','B')"
      // yields A and B. A name that contains any of these characters, including a doubled quote,
      // comes back split into several entries.
      StringTokenizer tokenizer = new StringTokenizer(modelList,"',')");
      while (tokenizer.hasMoreTokens()) {
        // Tokens are appended to whatever the vector already holds; it is not cleared first. The
        // names come back upper-cased.
        m_modelNameVector.add(tokenizer.nextElement());
      }
    }
  }

  /**
   * Overrides the Base Task...
   */
  protected void setupTaskInputs(String taskName)
                   throws JDMException {
    // Do nothing
  }
}
