package oracle.dmt.jdm.scheduler;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dmt.jdm.utils.OraSQLUtils;

/**
 * The abstract class type OraJob is for the job scheduler implementation.
 */
public abstract class OraJob 
{
	/**
	 * The zero-parameter constructor.
	 * This is the constructor most often called from within subclasses.
	 */
	public OraJob()
	{
		// Intentionally left blank
	}
	
	/**
	 * The parameterized constructor.
	 * 
	 * @param jobName The name of the job.
	 * @param jobComments The job comments.
	 */
	public OraJob(String jobName, String jobComments)
	{
		m_name = jobName;
		m_comments = jobComments;
	}
	
	/**
	 * Sets the logger object for the job.
	 * 
	 * @param logger The logger object.     
	 */
	
	public void setLogger(Logger logger)
	{
		m_logger = logger;
	}
	
	/**
	 * Returns the information about the currently specified job.
	 * 
	 * @param dbConn Database connection.     
	 * @return A valid job information object.
	 * @throws SQLException If any database issues occurred.
	 */
	public OraJobInfo getJobInfo(Connection dbConn) 
		throws SQLException
	{
		// Without a name there is no lookup, and the previously cached info is left unchanged.
		if (m_name == null)
		{
			return null;
		}
		// The result is cached, because getComments and waitForCompletion read m_jobInfo.
		m_jobInfo = getJobInfo(dbConn, m_name, m_logger);
		return m_jobInfo;
	}
	
	/**
	 * Returns the information whether any job with the given name exists in 
	 * the database or not.
	 * 
	 * @param dbConn Database connection.
	 * @param jobName A name of the job.      
	 * @param logger The logger object.
	 * @return True or false.
	 * @throws SQLException If any database issues occurred.
	 */
	public static boolean doesJobInDatabase(Connection dbConn, String jobName, Logger logger)
		throws SQLException
	{
		// This returns false when no object of that name has a creation time in USER_OBJECTS.
		OraJobInfo jobInfo = getJobInfo(dbConn, jobName, logger);
		return jobInfo.doesJobInDatabase();
	}
	
	/**
	 * Sets the status polling interval for a job.
	 * 
	 * @param sleepTime The sleep time.
	 */
	
	public void setStatusPollingInterval(long sleepTime)
	{
		m_sleepTime = sleepTime;
	}

	/**
	 * Returns the status polling interval for a job.
	 * 
	 * @return The status polling interval for a job.
	 */
	
	public long getStatusPollingInterval()
	{
		return m_sleepTime;
	}
	
	/**
	 * Sets the name for the current job. 
	 * 
	 * @param jobName The name of the job.
	 */
	public void setName(String jobName)
	{
		if ((jobName == null) ? (m_name != null) : !jobName.equals(m_name))
		{
			m_jobInfo = null;
		}
		m_name = jobName;
	}
	
	/**
	 * Sets the description for the current job.
	 * 
	 * @param jobComments The job comments.
	 */
	public void setComments(String jobComments)
	{
		m_comments = jobComments;
	}
	
	/**
	 * Gets the name of the currently specified job.
	 * 
	 * @return The name of the job.
	 */
	public String getName() 
	{
		return m_name; 
	}
	
	/**
	 * Returns the description of the currently specified job.     
	 * 
	 * @return The job comments.
	 */
	public String getComments() 
	{
		// Database comments are used only when no comments were set locally and job info has been
		// loaded.
		if ((m_comments == null) && (m_jobInfo != null))
		{
			m_comments = m_jobInfo.getJobComments();
		}
		return m_comments;
	}
	
	/**
	 * Defines metadata for the object in the database--in this case, creating a job.
	 * 
	 * @param dbConn Database connection.
	 * @throws SQLException If any database issues occurred.
	 */
	public void saveJob(Connection dbConn)
		throws SQLException
	{
		createJob(dbConn);
	}
	
	/**
	 * Sets the job name and defines metadata for the object in the database--in this case, creating a job.
	 * 
	 * @param dbConn Database connection.  
	 * @param jobName The name of the job.      
	 * @throws SQLException If any database issues occurred.
	 */ 
	public void saveJob(Connection dbConn, String jobName)
		throws SQLException
	{
		// The name is replaced before creation, so createJob sees the new name.
		setName(jobName);
		saveJob(dbConn);
	}
	
	/**
	 * Creates the scheduler job object.
	 * 
	 * @param dbConn Database connection.
	 * @throws SQLException If any database issues occurred.
	 */
	protected abstract void createJob(Connection dbConn) throws SQLException;
	
	/**
	 * Enables the job for execution.
	 * 
	 * @param dbConn Database connection.
	 * @throws SQLException If any database issues occurred.
	 */
	public void enableJob(Connection dbConn)
		throws SQLException
	{
		// This uses the current name and logger of this instance.
		enableJob(dbConn, m_name, m_logger);
	}
	
	/**
	 * Waits until the specified job is no longer running, and returns a job information object.
	 * If the currently specified job is neither scheduled nor running, the method returns 
	 * immediately with a job status. 
	 * 
	 * @param dbConn Database connection.
	 * @param timeoutInSeconds The timeout in seconds.  
	 * @return A valid job information object.
	 * @throws SQLException If any database issues occurred.
	 */
	public OraJobInfo waitForCompletion(Connection dbConn, int timeoutInSeconds) 
		throws SQLException
	{
		long startTimeInSeconds = 0;
		long currentTimeInSeconds = 0;
		boolean isTimeOutThere = false;
		
		// A timeout applies only when it is positive and not Integer.MAX_VALUE. Zero, a negative
		// value or Integer.MAX_VALUE means the method waits with no limit. Times are whole
		// seconds, so the limit is checked to one-second resolution.
		if ((timeoutInSeconds > 0) && (timeoutInSeconds != Integer.MAX_VALUE))
		{
			startTimeInSeconds = System.currentTimeMillis()/1000;
			isTimeOutThere = true;
		}
		while (true)
		{
			// Job info is loaded on the first poll only, and the cached object is refreshed on
			// each later pass.
			if (m_jobInfo == null)
			{
				getJobInfo(dbConn);
			}
			m_jobInfo.updateJobInfo();
			// The loop stops on any state other than running, scheduled or ready to run. This
			// includes a null state, which happens when no scheduler row matched the name.
			if ((!OraJob.JOB_RUNNING_STATE.equals(m_jobInfo.getState())) &&
				 (!OraJob.JOB_SCHEDULED_STATE.equals(m_jobInfo.getState())) &&
				 (!OraJob.JOB_READY_TO_RUN_STATE.equals(m_jobInfo.getState())))
			{
				break;
			}
			if (isTimeOutThere)
			{
				currentTimeInSeconds = System.currentTimeMillis()/1000;
				// For example, with a timeout of 30 and a start at second 1000, the loop stops at
				// the first check at or after second 1030. The returned info can then still show
				// the job as running.
				if ((currentTimeInSeconds - startTimeInSeconds) >= timeoutInSeconds)
				{
					break;
				}
			}
			// Polls are spaced by the status polling interval in milliseconds, which defaults to
			// 2000.
			try { Thread.sleep(m_sleepTime); }
			catch (InterruptedException exp) { Thread.currentThread().interrupt(); break; }
		}
		return m_jobInfo;
	}
	
	/**
	 * Generates a job name for creating a new job. The job names 
	 * are designed to be unique within the schema.
	 * 
	 * @param dbConn Database connection.
	 * @return An automatically generated job name.
	 * @throws SQLException If any database issues occurred.
	 */
	public static String generateJobName(Connection dbConn)
		throws SQLException
	{
		CallableStatement cStmt = null;
		String generateJobName = null;
		
	    // This uses JDBC escape syntax: parameter 1 receives the returned name, and parameter 2 is
	    // the prefix passed in.
	    String plsqlCall = "{ ? = call DBMS_SCHEDULER.GENERATE_JOB_NAME (?) }";
		try
		{
			cStmt = dbConn.prepareCall(plsqlCall);
	    	cStmt.setString(2, "JDM$_");
	        cStmt.registerOutParameter(1, Types.VARCHAR);
	        cStmt.execute();
	        generateJobName = (String) cStmt.getObject(1);
		}
		finally
		{
			if (cStmt != null)
			{
				try { cStmt.close(); } 
				catch (Exception  anyExp) {}
			}
		}
	        
		return generateJobName;
	}
	
	/**
	 * Enables a job for execution.
	 * 
	 * @param dbConn Database connection.
	 * @param jobName A name of the job.
	 * @param logger The logger object.
	 * @throws SQLException If any database issues occurred.
	 */  
	public static void enableJob(Connection dbConn, String jobName, Logger logger) 
		throws SQLException
	{
		CallableStatement cStmt = null;
		try	{ 
				  OraSQLUtils.executeCallableStatement(dbConn, CS_ENABLE_JOB, new String[] {P_NAME}, 
							                           new Object[] {jobName}, new int[] {Types.VARCHAR}, null, logger); 
				} 
		finally { if (cStmt != null) { try { cStmt.close(); } catch (Exception anyExp) {}} }
	}
	
	/**
	 * Disables a job for execution. 
	 * 
	 * @param dbConn Database connection.
	 * @param jobName A name of the job.  
	 * @param logger The logger object.
	 * @throws SQLException If any database issues occurred.
	 */  
	public static void disableJob(Connection dbConn, String jobName, Logger logger) 
		throws SQLException
	{
		CallableStatement cStmt = null;
		try	{ 
				  OraSQLUtils.executeCallableStatement(dbConn, CS_DISABLE_JOB, new String[] {P_NAME}, 
                                                       new Object[] {jobName}, new int[] {Types.VARCHAR}, null, logger);
				}
		finally { if (cStmt != null) { try { cStmt.close(); } catch (Exception anyExp) {}} }
	}

	/**
	 * Attempts to stop a running job.
	 * 
	 * @param dbConn Database connection.
	 * @param jobName A name of the job.  
	 * @param logger The logger object.
	 * @param forceOption The force option.
	 * @throws SQLException If any database issues occurred.
	 */
	public static void stopJob(Connection dbConn, String jobName, Logger logger, boolean forceOption)
		throws SQLException	
	{
		CallableStatement cStmt = null;
		// With force, the name is written into an anonymous PL/SQL block instead of being bound,
		// so its quotes are doubled to keep it inside the literal. Without force, the name is
		// passed as a bound VARCHAR.
		if (forceOption)
		{
			// The force flag is passed as a PL/SQL boolean literal inside an anonymous block.
			String plsqlCall = "begin "+ CS_STOP_JOB + "('" + escapeQuotes(jobName) + "', true); end;";
			OraSQLUtils.executeCallableStatement(dbConn, plsqlCall, null, null, null, null, logger);
		}
		else
		{
			OraSQLUtils.executeCallableStatement(dbConn, CS_STOP_JOB, new String[] {P_JOB_NAME}, 
                                                 new Object[] {jobName}, new int[] {Types.VARCHAR}, null, logger);
		}	
	}
	
	/**
	 * Runs a job.
	 * 
	 * @param dbConn Database connection.
	 * @param jobName A name of the job.
	 * @param logger The logger object. 
	 * @throws SQLException If any database issues occurred.
	 */
    public static void runJob(Connection dbConn, String jobName, Logger logger) 
		throws SQLException
	{
		CallableStatement cStmt = null;
		
		try { 
				  OraSQLUtils.executeCallableStatement(dbConn, CS_RUN_JOB, new String[] {P_JOB_NAME}, 
						                               new Object[] {jobName}, new int[] {Types.VARCHAR}, null, logger);
			} 
		finally { if (cStmt != null) { try { cStmt.close(); } catch (Exception anyExp) {}} }
	}
	
    /**
     * Drops the job from the database. 
     * 
     * @param dbConn Database connection.  
     * @param jobName A name of the job.  
     * @param logger The logger object.
     * @throws SQLException If any database issues occurred.
     */
	public static void dropJob(Connection dbConn, String jobName, Logger logger)
		throws SQLException
	{
		CallableStatement cStmt = null;
		try 	{ 
				  OraSQLUtils.executeCallableStatement(dbConn, CS_DROP_JOB, new String[] {P_JOB_NAME}, 
						                               new Object[] {jobName}, new int[] {Types.VARCHAR}, null, logger); 
				} 
		finally { if (cStmt != null) { try { cStmt.close(); } catch (Exception anyExp) {}} }
	}
	
	/**
	 * Sets a job dependency.
	 * 
	 * @param dbConn Database connection.  
	 * @param jobName A name of the job.  
	 * @param parentJobName A name of the parent job.
	 * @param jobEventType The type of job events.
	 * @param logger The logger object.
	 * @throws SQLException If any database issues occurred.
	 */
	public static void setJobDependency(Connection dbConn, String jobName, String parentJobName, String jobEventType, Logger logger)
		throws SQLException
	{
		// Subscribing to the scheduler event queue comes first because the dependency is expressed
		// as an event_spec on that queue.
		addEventQueueSubscriber(dbConn, logger);
		if (parentJobName == null)
		{
			// With no parent, SET_ATTRIBUTE is called with a null attribute name and null values.
			setJobAttribute(dbConn, jobName, null, null, null, logger); 
		}
		else
		{
			// The flags are summed into one integer, 38, on the parent job. Passing an Integer
			// makes setJobAttribute bind the value as INTEGER.
			setJobAttribute(dbConn, parentJobName, "raise_events", new Integer(32 + 4 + 2), null, logger);
			// When no event type is given, the dependent job waits for the parent's JOB_SUCCEEDED
			// event.
			if (jobEventType == null)
			{
				// The condition is SQL text matched against the event payload, so both quoted
				// values have their quotes doubled. For example, parent A'B becomes
				// object_name='A''B'. value2 names the event queue followed by the connection's
				// user name.
				setJobAttribute(dbConn, jobName, "event_spec", "tab.user_data.event_type='" + OraJob.JOB_SUCCEEDED + 
						        "' and tab.user_data.object_name='" + escapeQuotes(parentJobName) + "'", 
						        "SYS.SCHEDULER$_EVENT_QUEUE, " + dbConn.getMetaData().getUserName(), logger);
			}
			else
			{
				setJobAttribute(dbConn, jobName, "event_spec", "tab.user_data.event_type='" + escapeQuotes(jobEventType) + 
					           "' and tab.user_data.object_name='" + escapeQuotes(parentJobName) + "'", 
					           "SYS.SCHEDULER$_EVENT_QUEUE, " + dbConn.getMetaData().getUserName(), logger);	
			}
		}
	}
	
	/**
	 * Sets a job attribute.
	 * 
	 * @param dbConn Database connection.  
	 * @param jobName A name of the job.  
	 * @param attributeName The attribute name.
	 * @param attrValue The attribute value.
	 * @param attrValue2 Another attribute value.
     * @param logger The logger object.  
     * @throws SQLException If any database issues occurred.
	 */
	
	public static void setJobAttribute(Connection dbConn, String jobName, String attributeName, Object attrValue, 
			                           String attrValue2, Logger logger) throws SQLException
	{
		int attrValType = Types.VARCHAR;
		// Only an Integer is bound as INTEGER. Any other value, including null, is bound as
		// VARCHAR.
		if (attrValue instanceof Integer)
		{
			attrValType = Types.INTEGER;
		}
		
		CallableStatement cStmt = null;
		try 	{ 
				  OraSQLUtils.executeCallableStatement(dbConn, CS_SET_ATTRIBUTE, new String[] {P_NAME, P_ATTRIBUTE, P_VALUE, P_VALUE2},
                                    new Object[] {jobName, attributeName, attrValue, attrValue2}, 
                                    new int[] {Types.VARCHAR, Types.VARCHAR, attrValType, Types.VARCHAR},  null, logger); 
				} 
		finally { if (cStmt != null) { try { cStmt.close(); } catch (Exception anyExp) {}} }
	}
	
	private static void addEventQueueSubscriber(Connection dbConn, Logger logger)
		throws SQLException	
	{
		// The flag is static and is set before the call, so subscription is tried at most once per
		// loaded class, across all connections. A failure is not retried.
		if (!aq_event_queue_subscribed)
		{
			aq_event_queue_subscribed = true;
			CallableStatement cStmt = null;
			try 	
				{	
					OraSQLUtils.executeCallableStatement(dbConn, CS_ADD_EVENT_QUEUE_SUBSCRIBER, 
							                             null, null, null, null, logger);
				} 
				catch (Exception  anyExp) 
				{ 
					// A failure is only logged; the subscription is not attempted again.
					if (logger != null)
					{
						logger.log(Level.FINE, "ADD_EVENT_QUEUE_SUBSCRIBER failed.", anyExp);
					}
				} 
				finally 
				{ 
					if (cStmt != null) 
					{ 
						try 
						{ 
							cStmt.close(); 
						} 
						catch (Exception anyExp) {}
					}
				}
		}
	}
	
	/**
	 * Returns information regarding a given job.
	 * 
	 * @param dbConn Database connection.  
     * @param jobName A name of the job. 
     * @param logger The logger object.  
	 * @return A job information object.
	 * @throws SQLException If any database issues occurred.
	 */
	public static OraJobInfo getJobInfo(Connection dbConn, String jobName, Logger logger)
			throws SQLException
	{
		// The constructor reads the creation time. The state is refreshed only when a creation
		// time was found; otherwise the info has a null state and reports that the job is absent.
		OraJobInfo jobInfo = new OraJobInfo(dbConn, jobName, logger);
		if (null != jobInfo.getCreatedTimestamp())
		{
			jobInfo.updateJobInfo();
		}
		return jobInfo;
	}

	// Doubles single quotes so the value can be embedded in a quoted SQL literal.
	private static String escapeQuotes(String value)
	{
		// For example, O'Brien becomes O''Brien. Null stays null.
		return (value == null) ? null : value.replace("'", "''");
	}

	public static final String JOB_DISABLED_STATE = "DISABLED";
	public static final String JOB_SCHEDULED_STATE = "SCHEDULED";
	public static final String JOB_RUNNING_STATE = "RUNNING";
	public static final String JOB_SUCCEEDED_STATE = "SUCCEEDED";
	public static final String JOB_FAILED_STATE = "FAILED";
	public static final String JOB_STOPPED_STATE = "STOPPED";
	public static final String JOB_READY_TO_RUN_STATE = "READY TO RUN";

	// Following are job related events.
	public static final String JOB_STARTED = "JOB_STARTED";
	public static final String JOB_SUCCEEDED = "JOB_SUCCEEDED";
	public static final String JOB_FAILED = "JOB_FAILED";
	public static final String JOB_BROKEN = "JOB_BROKEN";
	public static final String JOB_COMPLETED = "JOB_COMPLETED";
	public static final String JOB_STOPPED = "JOB_STOPPED";
	public static final String JOB_SCH_LIM_REACHED = "JOB_SCH_LIM_REACHED";
	public static final String JOB_DISABLED = "JOB_DISABLED";
	public static final String JOB_CHAIN_STALLED = "JOB_CHAIN_STALLED";
	public static final String JOB_OVER_MAX_DUR = "JOB_OVER_MAX_DUR";

	protected static final String CS_CREATE_JOB = "DBMS_SCHEDULER.CREATE_JOB";

	private static final String CS_ENABLE_JOB = "DBMS_SCHEDULER.ENABLE";
	private static final String CS_DISABLE_JOB = "DBMS_SCHEDULER.DISABLE";
	private static final String CS_STOP_JOB = "DBMS_SCHEDULER.STOP_JOB";
	private static final String CS_RUN_JOB = "DBMS_SCHEDULER.RUN_JOB";
	private static final String CS_DROP_JOB = "DBMS_SCHEDULER.DROP_JOB";
	private static final String CS_SET_ATTRIBUTE = "DBMS_SCHEDULER.SET_ATTRIBUTE";
	private static final String CS_ADD_EVENT_QUEUE_SUBSCRIBER = "{ call DBMS_SCHEDULER.ADD_EVENT_QUEUE_SUBSCRIBER }";
	protected static final String P_JOB_NAME = "job_name";
	protected static final String P_JOB_CLASS = "job_class";
	protected static final String P_ENABLED = "enabled";
	protected static final String P_AUTO_DROP = "auto_drop";
	protected static final String P_COMMENTS = "comments";
	protected static final String P_PROGRAM_NAME = "program_name";
	protected static final String P_START_DATE = "start_date";
	protected static final String P_REPEAT_INTERVAL = "repeat_interval";
	protected static final String P_END_DATE = "end_date";
	protected static final String P_ARG_NAME = "argument_name";
	protected static final String P_ARG_VALUE = "argument_value";
	protected static final String P_NAME = "name";
	protected static final String P_ATTRIBUTE = "attribute";
	protected static final String P_VALUE = "value";
	protected static final String P_VALUE2 = "value2";
	
	/**
	 * This flag is shared by every job in the class loader.
	 */
	private static boolean aq_event_queue_subscribed = false;
	
	private String m_name = null;
	private String m_comments = null;
	private boolean m_isInlineMode = true;
	protected OraJobInfo m_jobInfo = null;
	protected Logger m_logger = null;
	/**
	 * The value is in milliseconds.
	 */
	private long m_sleepTime = 2000;
}
