package oracle.dmt.jdm;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.JDMException;

import oracle.dmt.jdm.scheduler.OraJobInfo;

/**
 * This class manages the status of a task object. The task may be running or
 * completed, the status variables represent the time when the task was started
 * or stopped execution and the state of the task.
 * In the background, it uses the {@link oracle.dmt.jdm.scheduler.OraJobInfo } class
 * to get these details
 */
public class OraExecutionStatus implements ExecutionStatus
{

  /** Fields **/
  private OraJobInfo m_jobInfo = null;
  private ExecutionState m_state = null;
  private String m_description = null;
  private Date m_timestamp = null;

  private static HashMap s_stateMap = null;

  static
  {
    // Maps scheduler job states to JDM states; any state not listed maps to null.
    s_stateMap = new HashMap(6);
    s_stateMap.put("SCHEDULED", ExecutionState.submitted);
    s_stateMap.put("RUNNING", ExecutionState.executing);
    s_stateMap.put("SUCCEEDED", ExecutionState.success);
    s_stateMap.put("FAILED", ExecutionState.error);
    s_stateMap.put("STOPPED", ExecutionState.terminated); 
    // A job that is ready to run is reported as submitted, the same as SCHEDULED.
    s_stateMap.put("READY TO RUN", ExecutionState.submitted);
  }

  /**
   * Initializes the <category>OraExecutionStatus</category> object with the
   * <category>OraJobInfo</category> member
   * @param jobInfo
   * @exception JDMException
   */
  public OraExecutionStatus(OraJobInfo jobInfo)
          throws JDMException
  {
          // With job info, state, timestamp and description are read from it on each call rather
          // than stored.
          m_jobInfo = jobInfo;
  }

  /**
   * Initializes the <category>OraExecutionStatus</category> object with the
   * given state and description
   * @param state
   * @param description
   */
  public OraExecutionStatus(ExecutionState state, String description)
  {
    m_state = state;
    m_description = description;
    m_timestamp = new Date();
  }

  /**
   * Initializes the <category>OraExecutionStatus</category> object with the
   * state mapped from the given job state and the description
   * @param jobState
   * @param description
   */
  public OraExecutionStatus(String jobState, String description)
  {
    // An unknown job state gives a null state.
    m_state = (ExecutionState) s_stateMap.get(jobState);
    m_description = description;
    m_timestamp = new Date();
  }

  /**
   * Returns the state of the underlying job. However the execution state
   * maintained separately if the job related to this status is not specified.
   * @return ExecutionState execution state
   */
  public ExecutionState getState()
  {
    ExecutionState state = null;
    // Fixed state applies only when there is no job info; a null job state also yields null.
    if(m_jobInfo == null)
    {
      state = m_state;
    } else {
      if(null != m_jobInfo.getState())
      {
        state = (ExecutionState) s_stateMap.get(m_jobInfo.getState());
      }  
    }
    return state;
  }

  /**
   * Returns timestamp the state was entered
   *
   * @return Returns the timestamp at which the execution state was entered.
   */
  public Date getTimestamp()
  {
    // A timestamp set at construction wins over the job's times.
    if(m_timestamp != null)
      return m_timestamp;

    if(m_jobInfo == null)
    {
      return null;
    } else {
      // Pending or running jobs report their start time; all other states report their end time.
      if("SCHEDULED".equals(m_jobInfo.getState()) ||
      "RUNNING".equals(m_jobInfo.getState()) ||
      "READY TO RUN".equals(m_jobInfo.getState()))
      {
        return m_jobInfo.getStartTimestamp();
      } else {
        return m_jobInfo.getEndTimestamp();
      }
    }
  }

  /**
   * Returns the description of the current execution state, or the failure
   * message of the underlying job.
   *
   * This can be null and the caller can interpret the reason for execution state.
   *
   * @return Returns a String containing the description of the current execution state.
   */
  public String getDescription()
  {
    // A description given at construction takes precedence over the job's failure message.
    if(m_description != null)
      return m_description;
    String description = null;
    if(m_jobInfo == null)
    {
      return null;
    } else {
      try
      {
        // A failed lookup is ignored and the description is returned as null.
        description = m_jobInfo.getFailureMessage();
      }
      catch (SQLException sqlExp)
      {
      }
    }
    return description;
  }


  /**
   * Not supported.
   * @return <code>false</code> always.
   */
  public boolean containsWarning()
  {
    return false;
  }


}
