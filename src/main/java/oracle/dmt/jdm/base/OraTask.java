package oracle.dmt.jdm.base;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningTask;
import javax.datamining.NamedObject;
import javax.datamining.VerificationReport;
import javax.datamining.base.Task;

import oracle.dmt.jdm.OraExecutionHandle;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningObject;
import oracle.dmt.jdm.OraMiningTask;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.scheduler.OraJob;
import oracle.dmt.jdm.scheduler.OraJobInfo;
import oracle.dmt.jdm.scheduler.OraProgramJob;
import oracle.dmt.jdm.supervised.OraTestTask;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestMetricsTask;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestMetricsTaskFactory;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestTask;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestTaskFactory;
import oracle.dmt.jdm.supervised.regression.OraRegressionTestMetricsTask;
import oracle.dmt.jdm.supervised.regression.OraRegressionTestMetricsTaskFactory;
import oracle.dmt.jdm.supervised.regression.OraRegressionTestTask;
import oracle.dmt.jdm.supervised.regression.OraRegressionTestTaskFactory;
import oracle.dmt.jdm.task.OraBuildTask;
import oracle.dmt.jdm.task.OraBuildTaskFactory;
import oracle.dmt.jdm.task.OraDetectTaskImpl;
import oracle.dmt.jdm.task.OraExplainTaskFactoryImpl;
import oracle.dmt.jdm.task.OraExplainTaskImpl;
import oracle.dmt.jdm.task.OraExportTask;
import oracle.dmt.jdm.task.OraExportTaskFactory;
import oracle.dmt.jdm.task.OraImportTask;
import oracle.dmt.jdm.task.OraImportTaskFactory;
import oracle.dmt.jdm.task.OraPredictTaskImpl;
import oracle.dmt.jdm.task.OraPredictiveAnalyticsTaskFactoryImpl;
import oracle.dmt.jdm.task.OraTransformationTaskFactoryImpl;
import oracle.dmt.jdm.task.OraTransformationTaskImpl;
import oracle.dmt.jdm.task.apply.OraDataSetApplyTask;
import oracle.dmt.jdm.task.apply.OraDataSetApplyTaskFactory;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * Base class of all tasks. A saved task is a scheduler job based on one of the
 * mining programs (BUILD_PROGRAM, TEST_PROGRAM, ...): the subclass fills
 * m_jobArgs, a Vector of Object[] { argument name, value, Integer SQL type },
 * and this class creates the job with those arguments. Executing a task enables
 * its job (see the task manager); its state is followed through an
 * {@link OraExecutionHandle}.
 *
 * <p>A retrieved task is rebuilt from its job: the program name chooses the
 * subclass, and the job arguments, read back by position, are handed to its
 * mapJobArgs.</p>
 */
public abstract class OraTask extends OraMiningObject implements Task
{
  /**
   * Scheduler programs run by the task jobs. The values are the program names as
   * USER_SCHEDULER_JOBS.PROGRAM_NAME holds them; a job is created on the program
   * qualified with the schema the programs are installed in.
   */
  public static final String BUILD_PROGRAM      = "JDM_BUILD_PROGRAM";
  public static final String TEST_PROGRAM       = "JDM_TEST_PROGRAM";
  public static final String SQL_APPLY_PROGRAM  = "JDM_SQL_APPLY_PROGRAM";
  public static final String XFORM_PROGRAM      = "JDM_XFORM_PROGRAM";
  public static final String XFORM_SEQ_PROGRAM  = "JDM_XFORM_SEQ_PROGRAM";
  public static final String IMPORT_PROGRAM     = "JDM_IMPORT_PROGRAM";
  public static final String EXPORT_PROGRAM     = "JDM_EXPORT_PROGRAM";
  public static final String PREDICT_PROGRAM    = "JDM_PREDICT_PROGRAM";
  public static final String EXPLAIN_PROGRAM    = "JDM_EXPLAIN_PROGRAM";
  public static final String DETECT_PROGRAM     = "JDM_DETECT_PROGRAM";

  /** Names of the arguments this class adds after the task's own ones. */
  protected static final String ARG_OVERWRITE_OUTPUT = "OVERWRITE_OUTPUT";
  protected static final String ARG_PARENT_TASKS     = "PARENT_TASKS";

  /**
   * Job arguments, each an Object[] { name, value, Integer SQL type }. Filled by
   * prepareJobArguments before a save; on a retrieved task, the arguments read
   * back from the job, indexed by their program position less one.
   */
  protected Vector m_jobArgs = null;

  /**
   * Positions (0-based) of the OVERWRITE_OUTPUT, PARENT_TASKS and CHILD_TASKS
   * arguments in the task's program. Each subclass sets them after its own
   * arguments; -1 means the program has no such argument, and it is not sent.
   * OVERWRITE_OUTPUT is sent as 'N' and PARENT_TASKS as null, their defaults;
   * CHILD_TASKS is not sent by this class.
   */
  protected int ARG_IX_OVERWRITE_OUTPUT = -1;
  protected int ARG_IX_PARENT_TASKS = -1;
  protected int ARG_IX_CHILD_TASKS = -1;

  /** The type of the task, set by the subclasses. */
  protected MiningTask m_taskType = null;

  /** The (unqualified) name of the program the task's job runs. */
  protected String m_programName = null;

  /** The job of a saved or retrieved task, null before the task is saved. */
  private OraProgramJob m_job = null;

  private OraExecutionHandle m_executionHandle = null;

  private static final String QRY_JOB_EXISTS =
    "SELECT JOB_NAME FROM USER_SCHEDULER_JOBS WHERE JOB_NAME = ?";

  private static final String QRY_JOB_NAMES =
    "SELECT j.JOB_NAME FROM USER_SCHEDULER_JOBS j, USER_OBJECTS o " +
    "WHERE o.OBJECT_NAME = j.JOB_NAME AND o.OBJECT_TYPE = 'JOB' AND j.PROGRAM_NAME LIKE 'JDM%'";

  /**
   * An array argument is stored as a collection in ANYDATA_VALUE; it is read back
   * as an SQL array.
   */
  private static final String QRY_JOB_ARRAY_ARG =
    "SELECT ANYDATA.ACCESSCOLLECTION(ANYDATA_VALUE) FROM USER_SCHEDULER_JOB_ARGS " +
    "WHERE JOB_NAME = ? AND ARGUMENT_POSITION = ?";

  /**
   * @param dmeConn connection
   * @param factory the factory that created the task
   * @param programName the program the task's job runs
   * @throws JDMException on failures
   */
  protected OraTask(OraConnection dmeConn, OraFactory factory, String programName)
    throws JDMException
  {
    super(dmeConn, factory, NamedObject.task);
    m_programName = programName;
  }

  //------ Methods implemented by the subclasses ------

  /**
   * Fills m_jobArgs from the task's members.
   * @param taskName the name the task is saved under
   * @throws JDMException on failures
   */
  protected abstract void prepareJobArguments(String taskName) throws JDMException;

  /**
   * Sets the task's members from m_jobArgs of a retrieved task.
   */
  protected abstract void mapJobArgs();

  /**
   * Saves or prepares the objects the task reads, before its job arguments are
   * prepared.
   * @param taskName the name the task is saved under
   * @throws JDMException on failures
   */
  protected abstract void setupTaskInputs(String taskName) throws JDMException;

  /**
   * Adds the arguments that only newer programs take, after prepareJobArguments.
   * @param name the name the task is saved under
   */
  protected void prepareNewJobArguments(String name)
  {
  }

  /**
   * Removes what the task keeps outside its job when the task is removed.
   * @param dmeConn connection
   * @throws JDMException on failures
   */
  protected void removeTaskNonJobContents(OraConnection dmeConn) throws JDMException
  {
  }

  //------ Task properties ------

  /**
   * Returns the handle of the task's job, or null if the task has not been saved.
   * @return execution handle
   */
  public OraExecutionHandle getExecutionHandle()
  {
    if ((m_executionHandle == null) && (m_job != null))
    {
      m_executionHandle = new OraExecutionHandle(getConnection(), m_job);
    }
    return m_executionHandle;
  }

  /**
   * Returns the job of a saved or retrieved task.
   * @return job, or null
   */
  protected OraProgramJob getJob()
  {
    return m_job;
  }

  /**
   * Tasks are checked when their job runs, so no verification report is produced
   * here; subclasses may override.
   * @return null
   */
  public VerificationReport verify()
  {
    return null;
  }

  /**
   * Tasks are not read by other mining objects.
   * @return false
   */
  public boolean isInputObject()
  {
    return false;
  }

  //------ Save and execution ------

  /**
   * Saves the task as a scheduler job under the given name: the task's inputs
   * are set up, its job arguments prepared, and the job created, disabled, with
   * those arguments.
   *
   * @param dmeConn connection
   * @param name task name
   * @throws JDMException on failures
   */
  protected void saveObjectInDatabase(javax.datamining.resource.Connection dmeConn, String name)
    throws JDMException
  {
    OraConnection conn = (OraConnection) dmeConn;
    Connection dbConn = conn.getDatabaseConnection();

    doBeforeStore(name);
    setupTaskInputs(name);
    prepareJobArguments(name);
    // A task that has no job arguments of its own still gets a job.
    if (m_jobArgs == null)
    {
      m_jobArgs = new Vector();
    }
    prepareNewJobArguments(name);

    if (ARG_IX_OVERWRITE_OUTPUT >= 0)
    {
      m_jobArgs.add(new Object[] { ARG_OVERWRITE_OUTPUT, "N", new Integer(Types.VARCHAR) });
    }
    if (ARG_IX_PARENT_TASKS >= 0)
    {
      m_jobArgs.add(new Object[] { ARG_PARENT_TASKS, null, new Integer(Types.VARCHAR) });
    }

    try
    {
      OraProgramJob job = new OraProgramJob(name, installedSchema + "." + m_programName,
                                            getDescription(), m_jobArgs);
      job.setLogger(conn.getLogger());
      job.saveJob(dbConn);
      m_job = job;
      m_executionHandle = null;
    }
    catch (SQLException sqlExp)
    {
      logTrace("Failed Operation: OraTask.saveObjectInDatabase: " + name, sqlExp);
      createException(OraJDMBundleKeys.JDM_GENERIC_ERROR, null, sqlExp, "2000", new Object[] { "save" });
    }
  }

  //------ Array job arguments ------

  /**
   * Reads a JDM_ATTR_NAMES argument of a job.
   * @param jobName job name
   * @param argPosition argument position (1-based)
   * @return the names, or null if the argument holds none
   * @throws SQLException on database errors
   */
  protected String[] getJDM_ATTR_NAMES(String jobName, int argPosition) throws SQLException
  {
    return toStrings(getArrayArgument(jobName, argPosition));
  }

  /**
   * Reads a JDM_STR_VALS argument of a job.
   * @param jobName job name
   * @param argPosition argument position (1-based)
   * @return the values, or null if the argument holds none
   * @throws SQLException on database errors
   */
  protected String[] getJDM_STR_VALS(String jobName, int argPosition) throws SQLException
  {
    return toStrings(getArrayArgument(jobName, argPosition));
  }

  /**
   * Reads a JDM_NUM_VALS argument of a job.
   * @param jobName job name
   * @param argPosition argument position (1-based)
   * @return the values, or null if the argument holds none
   * @throws SQLException on database errors
   */
  protected double[] getJDM_NUM_VALS(String jobName, int argPosition) throws SQLException
  {
    Object[] elements = getArrayArgument(jobName, argPosition);
    if (elements == null)
    {
      return null;
    }
    double[] values = new double[elements.length];
    for (int i = 0; i < elements.length; i++)
    {
      values[i] = ((Number) elements[i]).doubleValue();
    }
    return values;
  }

  private Object[] getArrayArgument(String jobName, int argPosition) throws SQLException
  {
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    Object[] elements = null;
    try
    {
      pStmt = getDatabaseConnection().prepareStatement(QRY_JOB_ARRAY_ARG);
      pStmt.setString(1, OraStringUtils.trimDoubleQuotes(jobName));
      pStmt.setInt(2, argPosition);
      rs = pStmt.executeQuery();
      if (rs.next())
      {
        Array array = rs.getArray(1);
        if (array != null)
        {
          elements = (Object[]) array.getArray();
        }
      }
    }
    finally
    {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
    return elements;
  }

  private static String[] toStrings(Object[] elements)
  {
    if (elements == null)
    {
      return null;
    }
    String[] strings = new String[elements.length];
    for (int i = 0; i < elements.length; i++)
    {
      strings[i] = (elements[i] == null) ? null : elements[i].toString();
    }
    return strings;
  }

  //------ Static persistence methods ------

  /**
   * Returns the program that runs tasks of the given type.
   * @param taskType task type
   * @return program name, or null if no program runs that type
   */
  public static String getProgramName(MiningTask taskType)
  {
    if (taskType == null)
      return null;
    if (taskType.equals(MiningTask.buildTask))
      return BUILD_PROGRAM;
    else if (taskType.equals(MiningTask.testTask))
      return TEST_PROGRAM;
    else if (taskType.equals(MiningTask.applyTask))
      return SQL_APPLY_PROGRAM;
    else if (taskType.equals(MiningTask.importTask))
      return IMPORT_PROGRAM;
    else if (taskType.equals(MiningTask.exportTask))
      return EXPORT_PROGRAM;
    else if (taskType.equals(OraMiningTask.transformTask))
      return XFORM_PROGRAM;
    else if (taskType.equals(OraMiningTask.predictTask))
      return PREDICT_PROGRAM;
    else if (taskType.equals(OraMiningTask.explainTask))
      return EXPLAIN_PROGRAM;
    return null;
  }

  /**
   * Returns the program names of the given task type as a quoted SQL list, as in
   * 'JDM_BUILD_PROGRAM'; a transformation task runs on either transformation program.
   */
  public static String getProgramNameList(MiningTask taskType)
  {
    String programName = getProgramName(taskType);
    if (XFORM_PROGRAM.equals(programName))
      return "'" + XFORM_PROGRAM + "', '" + XFORM_SEQ_PROGRAM + "'";
    return "'" + programName + "'";
  }

  /**
   * Rebuilds a saved task from its job.
   *
   * @param dmeConn connection
   * @param name task name
   * @return the task
   * @throws JDMException if no such task exists
   * @throws SQLException on database errors
   */
  public static OraTask retrieveObjectFromDatabase(OraConnection dmeConn, String name)
    throws JDMException, SQLException
  {
    Connection dbConn = dmeConn.getDatabaseConnection();
    OraProgramJob job = OraProgramJob.retrieve(dbConn, name, dmeConn.getLogger());
    // A name held by another kind of object gives a job without a program.
    if ((job == null) || (job.getProgramName() == null))
    {
      dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND,
                              new String[] { NamedObject.task.name(), name }, null);
      return null;
    }
    job.setLogger(dmeConn.getLogger());
    OraJobInfo jobInfo = job.getJobInfo(dbConn);
    Vector jobArgs = job.getJobArguments();

    String programName = job.getProgramName();
    // The program may be given with the schema it belongs to.
    programName = programName.substring(programName.lastIndexOf('.') + 1);

    OraTask task = null;
    if (BUILD_PROGRAM.equals(programName))
    {
      task = new OraBuildTask(dmeConn,
        (OraBuildTaskFactory) dmeConn.getFactory("javax.datamining.task.BuildTask"));
    }
    else if (TEST_PROGRAM.equals(programName))
    {
      // The test tasks share one program: a task without a model computes the metrics
      // from an apply output, and the mining function tells classification from regression.
      String modelName = getArgumentValue(jobArgs, OraTestTask.ARG_IX_MODEL_NAME);
      String function = getArgumentValue(jobArgs, OraTestTask.ARG_IX_MINING_FUNCTION);
      boolean regression = "REGRESSION".equalsIgnoreCase(function);
      if (modelName == null)
      {
        if (regression)
          task = new OraRegressionTestMetricsTask(dmeConn, (OraRegressionTestMetricsTaskFactory)
            dmeConn.getFactory("javax.datamining.supervised.regression.RegressionTestMetricsTask"));
        else
          task = new OraClassificationTestMetricsTask(dmeConn, (OraClassificationTestMetricsTaskFactory)
            dmeConn.getFactory("javax.datamining.supervised.classification.ClassificationTestMetricsTask"));
      }
      else
      {
        if (regression)
          task = new OraRegressionTestTask(dmeConn, (OraRegressionTestTaskFactory)
            dmeConn.getFactory("javax.datamining.supervised.regression.RegressionTestTask"));
        else
          task = new OraClassificationTestTask(dmeConn, (OraClassificationTestTaskFactory)
            dmeConn.getFactory("javax.datamining.supervised.classification.ClassificationTestTask"));
      }
    }
    else if (SQL_APPLY_PROGRAM.equals(programName))
    {
      task = new OraDataSetApplyTask(dmeConn, (OraDataSetApplyTaskFactory)
        dmeConn.getFactory("javax.datamining.task.apply.DataSetApplyTask"));
    }
    else if (XFORM_PROGRAM.equals(programName) || XFORM_SEQ_PROGRAM.equals(programName))
    {
      task = new OraTransformationTaskImpl(dmeConn, (OraTransformationTaskFactoryImpl)
        dmeConn.getFactory("oracle.dmt.jdm.task.OraTransformationTask"), programName);
    }
    else if (IMPORT_PROGRAM.equals(programName))
    {
      task = new OraImportTask(dmeConn,
        (OraImportTaskFactory) dmeConn.getFactory("javax.datamining.task.ImportTask"));
    }
    else if (EXPORT_PROGRAM.equals(programName))
    {
      task = new OraExportTask(dmeConn,
        (OraExportTaskFactory) dmeConn.getFactory("javax.datamining.task.ExportTask"));
    }
    else if (EXPLAIN_PROGRAM.equals(programName))
    {
      task = new OraExplainTaskImpl(dmeConn,
        (OraExplainTaskFactoryImpl) dmeConn.getFactory("oracle.dmt.jdm.task.OraExplainTask"));
    }
    else if (DETECT_PROGRAM.equals(programName))
    {
      task = new OraDetectTaskImpl(dmeConn, (OraPredictiveAnalyticsTaskFactoryImpl)
        dmeConn.getFactory("oracle.dmt.jdm.task.OraPredictiveAnalyticsTask"));
    }
    else if (PREDICT_PROGRAM.equals(programName))
    {
      task = new OraPredictTaskImpl(dmeConn, (OraPredictiveAnalyticsTaskFactoryImpl)
        dmeConn.getFactory("oracle.dmt.jdm.task.OraPredictiveAnalyticsTask"));
    }
    else
    {
      // No task class runs this program.
      dmeConn.unsupported("Task program " + programName);
      return null;
    }

    task.m_job = job;
    task.m_jobArgs = jobArgs;
    task.setName(name);
    if (jobInfo != null)
    {
      if (jobInfo.getCreatedTimestamp() != null)
      {
        task.setCreationDate(new Date(jobInfo.getCreatedTimestamp().getTime()));
      }
      task.setDescription(jobInfo.getJobComments());
    }
    task.setCreatorInfo(dbConn.getMetaData().getUserName());
    task.mapJobArgs();
    return task;
  }

  private static String getArgumentValue(Vector jobArgs, int argIndex)
  {
    if ((jobArgs == null) || (argIndex >= jobArgs.size()) || (jobArgs.get(argIndex) == null))
    {
      return null;
    }
    Object value = ((Object[]) jobArgs.get(argIndex))[1];
    return (value == null) ? null : value.toString();
  }

  /**
   * Rebuilds the saved tasks created in the given period.
   *
   * @param dmeConn connection
   * @param createdAfter the earliest creation date (exclusive), or null
   * @param createdBefore the latest creation date (exclusive), or null
   * @param minorType a MiningTask to select tasks of one type, or null
   * @return the tasks
   * @throws JDMException on failures
   * @throws SQLException on database errors
   */
  public static Collection retrieveObjectsFromDatabase(OraConnection dmeConn, Date createdAfter,
                                                       Date createdBefore,
                                                       javax.datamining.Enum minorType)
    throws JDMException, SQLException
  {
    Vector returnedObjects = new Vector();
    String programName = null;
    if (minorType != null)
    {
      // Tasks have no other minor type, so no task matches a function or an algorithm.
      if (!(minorType instanceof MiningTask))
      {
        return returnedObjects;
      }
      programName = getProgramName((MiningTask) minorType);
      if (programName == null)
      {
        return returnedObjects;
      }
    }

    StringBuffer sqlSpec = new StringBuffer(QRY_JOB_NAMES);
    if (XFORM_PROGRAM.equals(programName))
      sqlSpec.append(" AND j.PROGRAM_NAME IN (?, ?)");
    else if (programName != null)
      sqlSpec.append(" AND j.PROGRAM_NAME = ?");
    if (createdAfter != null)
      sqlSpec.append(" AND o.CREATED > ?");
    if (createdBefore != null)
      sqlSpec.append(" AND o.CREATED < ?");
    sqlSpec.append(" ORDER BY o.CREATED");

    Vector names = new Vector();
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {
      pStmt = dmeConn.getDatabaseConnection().prepareStatement(sqlSpec.toString());
      int ix = 1;
      if (programName != null)
        pStmt.setString(ix++, programName);
      if (XFORM_PROGRAM.equals(programName))
        pStmt.setString(ix++, XFORM_SEQ_PROGRAM);
      if (createdAfter != null)
        pStmt.setTimestamp(ix++, new Timestamp(createdAfter.getTime()));
      if (createdBefore != null)
        pStmt.setTimestamp(ix++, new Timestamp(createdBefore.getTime()));
      rs = pStmt.executeQuery();
      while (rs.next())
      {
        names.add(rs.getString(1));
      }
    }
    finally
    {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }

    for (int i = 0; i < names.size(); i++)
    {
      returnedObjects.add(retrieveObjectFromDatabase(dmeConn, (String) names.elementAt(i)));
    }
    return returnedObjects;
  }

  /**
   * @param dmeConn connection
   * @param name task name
   * @return whether a job of that name exists
   * @throws JDMException on failures
   * @throws SQLException on database errors
   */
  public static boolean doesObjectExistInDatabase(OraConnection dmeConn, String name)
    throws JDMException, SQLException
  {
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {
      pStmt = dmeConn.getDatabaseConnection().prepareStatement(QRY_JOB_EXISTS);
      pStmt.setString(1, OraStringUtils.trimDoubleQuotes(name));
      rs = pStmt.executeQuery();
      return rs.next();
    }
    finally
    {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
  }

  /**
   * Removes a saved task: what the task keeps outside its job, then the job.
   *
   * @param dmeConn connection
   * @param name task name
   * @throws JDMException on failures
   * @throws SQLException on database errors
   */
  public static void removeObjectFromDatabase(OraConnection dmeConn, String name)
    throws JDMException, SQLException
  {
    OraTask task = retrieveObjectFromDatabase(dmeConn, name);
    if (task != null)
    {
      task.removeTaskNonJobContents(dmeConn);
    }
    OraJob.dropJob(dmeConn.getDatabaseConnection(), OraStringUtils.trimDoubleQuotes(name),
                   dmeConn.getLogger());
  }

  /**
   * Scheduler jobs cannot be renamed, so neither can tasks.
   *
   * @param dmeConn connection
   * @param oldName task name
   * @param newName new name
   * @throws JDMException never; the operation is unsupported
   * @throws SQLException never
   */
  public static void renameObjectInDatabase(OraConnection dmeConn, String oldName, String newName)
    throws JDMException, SQLException
  {
    dmeConn.unsupported("renameObject for " + NamedObject.task.name());
  }
}
