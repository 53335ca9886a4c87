package oracle.dmt.jdm;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;

import javax.datamining.ExecutionHandle;
import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.JDMException;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.scheduler.OraJob;
import oracle.dmt.jdm.scheduler.OraJobInfo;

/**
 * This class is the Oracle Data Mining implementation of the ExecutionHandle.
 * It serves as the clientside manager of the server job associated with the task,
 * to gather task state information for tasks executing in the server.
 */
public class OraExecutionHandle extends OraDMObject implements ExecutionHandle
{
  private String m_taskName;
  private OraJob m_job;

  /**
   *
   * @param dmeConn connection
   * @param job the job of the task
   */
  public OraExecutionHandle(OraConnection dmeConn, OraJob job)
  {
    // No factory is passed, so the connection given here is the only source for all database
    // calls.
    super(dmeConn, (OraFactory) null);
    m_job = job;
    // job must not be null; its name is read here and used for stop requests.
    m_taskName = job.getName();
  }

  private void setUp()
  {
    if (m_job == null)
    {
    }
  }

  /*
  * Causes the task to terminate.
  *
  * @return the latest execution status associated with the task.
  * @exception JDMException
  */
  public ExecutionStatus terminate()
          throws JDMException
  {
    setUp();
    try
    {
      // false asks for a normal stop; forceTerminate passes true.
      m_job.stopJob(getDatabaseConnection(), m_taskName, getLogger(), false);
    }
    catch (SQLException sqlExp)
    {
      createException("2000", new Object[]{"OraExecutionHandle.terminate"}, sqlExp);
    }
    // Status is read again after the stop request, so it reflects the job state at that moment.
    return getLatestStatus();
  }

  /*
  * Causes the task to terminate. It is similar to terminate except that
  * the job is stopped forcibly.
  *
  * @return the latest execution status associated with the task.
  * @exception JDMException
  */
  public ExecutionStatus forceTerminate()
          throws JDMException
  {
    setUp();
    try
    {
      m_job.stopJob(getDatabaseConnection(), m_taskName, getLogger(), true);
    }
    catch (SQLException sqlExp)
    {
      createException("2000", new Object[]{"OraExecutionHandle.terminate"}, sqlExp);
    }
    return getLatestStatus();
  }


  /*
  * Returns the latest status associated with the asynchronous task.
  *
  * @return  latest status associated with the task.
  * @exception JDMException
  */
  public ExecutionStatus getLatestStatus()
          throws JDMException
  {

    OraJobInfo jobInfo = null;
    try
    {
      // If the query fails and createException returns, jobInfo stays null and the returned status
      // has no job behind it.
      jobInfo = m_job.getJobInfo(getDatabaseConnection());
    }
    catch (SQLException sqlExp)
    {
      createException("2000", new Object[]{"OraExecutionHandle.getLatestStatus"}, sqlExp);
    }
    return new OraExecutionStatus(jobInfo);
  }

  /**
   * Maps the execution state of the task to a boolean. true means the task is running
   * or in queue. It refers to the executing and submitted states only.
   *
   * @return boolean mapping if the state of the task indicates it to be running
   * @exception JDMException thrown on failures
   *
   */
  public boolean isRunning()
          throws JDMException
  {

    ExecutionStatus execStatus = getLatestStatus();
    ExecutionState state = execStatus.getState();
    // Only submitted and executing count; success, error, terminated or an unmapped null state
    // return false.
    return (ExecutionState.executing.equals(state) ||
            ExecutionState.submitted.equals(state));
  }


  /**
   *  Returns a collection of execution statuses representing the history of
   *  state transitions of the asynchronous task.
   *
   *  Note: Currently not supported
   *
   * @param fromTimestamp the date from which to start collecting
   * @return always <code>null</code>
   * @exception JDMException
   */
  public Collection getStatus(Date fromTimestamp)
          throws JDMException
  {
    // Goes through createRuntimeException, so the null return is reached only if that call does
    // not throw.
    unsupported("getStatus(Date fromTimestamp)");
    return null;
  }

  /*
  * Returns the date and time the task started executing.
  *
  * @return the date and time the task started executing.
  * @exception JDMException
  */
  public Date getStartTime()
          throws JDMException
  {
    Date startTime = null;
    try
    {
      startTime = m_job.getJobInfo(getDatabaseConnection()).getStartTimestamp();
    }
    catch (SQLException sqlExp)
    {
      createException("2000", new Object[]{"OraExecutionHandle.getStartTime"}, sqlExp);
    }
    return startTime;
  }

  /*
  * Blocks until the asynchronous task completes or until timeoutInSeconds is reached.
  *
  * @param timeoutInSeconds The number of seconds to wait for this task to complete
  *        execution. It must not be negative.
  * @return the current execution status associated with the task.
  * @exception JDMException
  */
  public ExecutionStatus waitForCompletion(int timeoutInSeconds)
          throws JDMException
  {
    // Validated before any database call, so a negative timeout never reaches the job.
    getValidationHandler().validateNonNegative(timeoutInSeconds, "timeoutInSeconds");

    OraJobInfo jobInfo = null;
    try
    {
      // The wait happens on the job with the current connection; the returned info builds the
      // status.
      jobInfo = m_job.waitForCompletion(getDatabaseConnection(), timeoutInSeconds);
    }
    catch (SQLException sqlExp)
    {
      createException("2000", new Object[]{"OraExecutionHandle.waitForCompletion"}, sqlExp);
    }
    return new OraExecutionStatus(jobInfo);
  }


  /*
   * Blocks until the asynchronous task has completed execution or until timeoutInSeconds is reached.
   *
   * @param timeoutInSeconds The number of seconds to wait for this task to complete
   *        execution before returning execution status. It must not be negative.
   * @param pollingIntervalTimeInMilliSeconds How often in milliseconds to poll for
   * new status information. It must not be negative.
   * @return the current execution status associated with the asynchronous task.
   * @exception JDMException
   */
  public ExecutionStatus waitForCompletion(int timeoutInSeconds,
                                           long pollingIntervalTimeInMilliSeconds)
          throws JDMException
  {
    // The interval is stored on the shared job and is not restored, so later waits on this handle
    // keep it.
    getValidationHandler().validateNonNegative(pollingIntervalTimeInMilliSeconds, "pollingIntervalTimeInMilliSeconds");
    m_job.setStatusPollingInterval(pollingIntervalTimeInMilliSeconds);
    return waitForCompletion(timeoutInSeconds);
  }


  /**
   * Returns the number of seconds the job has run.
   *
   * @return duration in seconds
   * @throws JDMException thrown on failures
   */
  public Integer getDurationInSeconds()
          throws JDMException
  {
    Integer duration = null;
    try
    {
      duration = new Integer((int) m_job.getJobInfo(getDatabaseConnection()).getExecutionDuration());
    }
    catch (SQLException sqlExp)
    {
      createException("2000", new Object[]{"OraExecutionHandle.getDurationInSeconds"}, sqlExp);
    }
    return duration;
  }


  /**
   * Returns the name of the task
   * @return String name task name
   */
  public String getTaskName()
  {
    // Reads the job's name each time rather than the copy taken in the constructor.
    return m_job.getName();
  }


  /**
   * Not supported.
   * @return <code>null</code> always.
   */
  public ExecutionStatus[] getWarnings()
  {
    return null;
  }

  /**
   * Not supported By DMT.
   * @return <code>false</code> always.
   */
  public boolean containsWarning()
  {
    return false;
  }

}
