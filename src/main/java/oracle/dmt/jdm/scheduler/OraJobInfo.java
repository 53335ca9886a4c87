package oracle.dmt.jdm.scheduler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Logger;

import oracle.dmt.jdm.utils.OraStringUtils;
import oracle.jdbc.OracleResultSet;
import oracle.sql.INTERVALDS;

/**
 * The class type OraJobInfo is for the job scheduler functions, and it stores the information 
 * of a job object.
 * 
 * @see oracle.dmt.jdm.scheduler.OraJob
 */
public class OraJobInfo 
{
	/**
	 * The parameterized constructor. 
	 * It creates a job information object for the specified job object, using the given connection object.
	 * 
	 * @param dbConn Database connection.
	 * @param jobName A name of the job.
	 * @throws SQLException If any database issues occurred.
	 */
	public OraJobInfo(Connection dbConn, String jobName)
			throws SQLException
	{
		this(dbConn, jobName, null);
	}
	
	/**
	 * The parameterized constructor. 
	 * It creates a job information object for the specified job object, using the given connection object.
	 * 
	 * @param dbConn Database connection.
	 * @param jobName A name of the job.
	 * @param logger The logger object.
	 * @throws SQLException If any database issues occurred.
	 */
	public OraJobInfo(Connection dbConn, String jobName, Logger logger)
		throws SQLException
	{
		m_logger = logger;
		m_jobName = jobName;
		m_dbConn = dbConn;
		// The creation time is read once, here. updateJobInfo never refreshes it, and it stays
		// null when USER_OBJECTS has no matching name.
		m_creationTime = getCreationTime();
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
	 * Returns the information whether any job with the given name exists in 
	 * the database or not.
	 * 
	 * @return True or false.
	 */
	public boolean doesJobInDatabase()
	{
		// A job counts as present exactly when a creation timestamp was found at construction.
		if (m_creationTime == null)
		{
			return false;
		}
		return true;
	}
	
	private Timestamp getCreationTime()
			throws SQLException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		Timestamp creationTime = null;
		
		try {
			pStmt = m_dbConn.prepareStatement(JOB_CREATION_DATE);
			pStmt.setString(1, OraStringUtils.trimDoubleQuotes(m_jobName));
			rs = pStmt.executeQuery();
			if (rs.next())
			{
				creationTime = rs.getTimestamp(1);
			}
		} 
		finally {
			try { 
					if (rs != null) { rs.close(); }
					if (pStmt != null) { pStmt.close(); }
			} catch (SQLException sqlExp) {}
		}
		return creationTime;
	}
	
	/**
	 * Updates the details regarding a job based on the information available 
	 * in the database.
	 * 
	 * @throws SQLException If any database issues occurred.
	 */
	public void updateJobInfo()
		throws SQLException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		
		try {
			pStmt = m_dbConn.prepareStatement(JOB_INFO);
			pStmt.setString(1, OraStringUtils.trimDoubleQuotes(m_jobName));
			rs = pStmt.executeQuery();
			// When no row is found, the state, program name and comments keep their previous
			// values.
			if (rs.next())
			{
				m_state = rs.getString(1);
				m_programName = rs.getString(2);
				m_jobComments = rs.getString(3);
			}
		} 
		finally {
			try { 
					if (rs != null) { rs.close(); }
					if (pStmt != null) { pStmt.close(); }
			} catch (SQLException sqlExp) {}
		}

		try {
			// Run details are read only for a finished state, so the duration and start time of
			// past runs are filled in only then.
			if ((OraJob.JOB_SUCCEEDED_STATE.equals(m_state)) ||
				(OraJob.JOB_FAILED_STATE.equals(m_state)))
			{
				pStmt = m_dbConn.prepareStatement(GET_JOB_STATE_AND_DESCRIPTION);
				pStmt.setString(1, OraStringUtils.trimDoubleQuotes(m_jobName));
				rs = pStmt.executeQuery();
				// Rows are ordered newest start first, so only the latest run is read.
				if (rs.next())
				{
					// The ordering of these two checks matters. A SUCCEEDED state is first
					// replaced by the latest run's status, and if that status is FAILED, its
					// message is then read.
					if (OraJob.JOB_SUCCEEDED_STATE.equals(m_state))
					{
						m_state = rs.getString(1);
					}
					if (OraJob.JOB_FAILED_STATE.equals(m_state))
					{
						m_failureMessage = rs.getString(2);
					}
					m_duration = ((OracleResultSet)rs).getINTERVALDS(3);
					m_startTime = rs.getTimestamp(4);
				}
			}
		} 
		finally {
			try { 
					if (rs != null) { rs.close(); }
					if (pStmt != null) { pStmt.close(); }
			} catch (SQLException sqlExp) {}
		}
		
		// When no run duration was recorded, the elapsed time is taken from the running-jobs view.
		// It stays null if the job is not running.
		if (m_duration == null)
		{
			PreparedStatement pStmtDuration = null;
			OracleResultSet rsDuration = null;
			
			try
			{
				pStmtDuration = m_dbConn.prepareCall(GET_JOB_RUNNING_DURATION);
				pStmtDuration.setString(1, OraStringUtils.trimDoubleQuotes(m_jobName));
				rsDuration = (OracleResultSet) pStmtDuration.executeQuery();
				if (rsDuration.next())
				{
					m_duration = rsDuration.getINTERVALDS(1);
				}
			}
			finally
			{
				if (rsDuration != null) { try { rsDuration.close(); } catch (Exception rsExp) {}}
				if (pStmtDuration != null) { try { pStmtDuration.close(); } catch (Exception pStmtExp) {}}
			}
		}
		
		// The end time needs both a start time and a duration. For example, a start of 10:00:00
		// plus a duration of 90 seconds gives 10:01:30.
		if ((m_duration != null) && (m_startTime != null))
		{
			// The duration is in seconds and is scaled by 1000 to milliseconds.
			m_endTime = new Timestamp(m_startTime.getTime() + getExecutionDuration()*1000);
		}
	}
	
	/**
	 * Returns status of the given job.
	 * 
	 * @param dbConn Database connection.
	 * @param jobName A name of the job.
	 * @return The status of the given job.
	 * @throws SQLException If any database issues occurred.
	 */
	public static String[] getJobStateDetails(Connection dbConn, String jobName)
		throws SQLException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		String state = null;
		String failureMessage = null;
		
		try {
			pStmt = dbConn.prepareStatement(GET_JOB_STATE_AND_DESCRIPTION);
			pStmt.setString(1, OraStringUtils.trimDoubleQuotes(jobName));
			rs = pStmt.executeQuery();
			if (rs.next())
			{
				state = rs.getString(1);
				failureMessage = rs.getString(2);
			}
		} 
		finally {
			try { 
					if (rs != null) { rs.close(); }
					if (pStmt != null) { pStmt.close(); }
			} catch (SQLException sqlExp) {}
		}
		
		// This always returns two elements, and both are null when the job has no run details.
		return new String[] {state, failureMessage};
	}
	
	/**
	 * Gets the creation timestamp for the currently specified job.
	 * 
	 * @return The creation timestamp for the currently specified job.
	 */
	public Timestamp getCreatedTimestamp() 
	{
		return m_creationTime; 
	}

	/**
	 * Gets the start timestamp for the currently specified job.
	 * 
	 * @return The start timestamp for the currently specified job.
	 */
	public Timestamp getStartTimestamp() 
	{
		return m_startTime; 
	}

	/**
	 * Gets the end timestamp for the currently specified job.
	 * 
	 * @return The end timestamp for the currently specified job.
	 */
	public Timestamp getEndTimestamp() 
	{
		return m_endTime; 
	}

	/**
	 * Returns the description of the currently specified job.
	 * 
	 * @return The description of the currently specified job.
	 */
	public String getJobComments()
	{
		return m_jobComments;
	}
	
	/**
	 * Gets the execution duration for the currently specified job.
	 * 
	 * @return The execution duration for the currently specified job.
	 */
	public long getExecutionDuration() 
	{
		// For example, "1 02:03:04.5" gives 86400 + 7200 + 180 + 4 = 93784 seconds. A null
		// duration yields 0.
		long durationInSeconds = 0;
		String durationStr = null;
		
		if (m_duration != null)
		{
			durationStr = m_duration.stringValue(); 
			// Expected format: "days hh:mm:ss.fraction"; fractional seconds are dropped.
			int days = 0;
			int hrs = 0;
			int min = 0;
			int sec = 0;

			String[] spaceSplits = durationStr.split(" ");
			if (spaceSplits != null)
			{
				boolean foundDays = false;
				boolean foundAll = false;
				for (int i = 0; i < spaceSplits.length; i++)
				{
					String trimmedString = spaceSplits[i].trim();
					// Empty tokens from repeated spaces are skipped, and the first non-empty token
					// is taken as the day count.
					if (trimmedString.length() > 0)
					{
						if (!foundDays)
						{
							days = Integer.parseInt(trimmedString);
							// Only a positive day count adds to the total.
							if (days > 0)
							{
								durationInSeconds += days * 24 * 3600;
							}
							foundDays = true;
						}
						else if (!foundAll)
						{
							String[] colonSplits = trimmedString.split(":");
							hrs = Integer.parseInt(colonSplits[0]);
							min = Integer.parseInt(colonSplits[1]);
							// The cast to int drops the fraction, so 04.9 counts as 4 seconds.
							sec = (int) Double.parseDouble(colonSplits[2]);
							durationInSeconds += (hrs * 3600) + (min * 60) + sec;
							foundAll = true;
							break;
						}
					}
				}
			}
		}
		return durationInSeconds;
	}
	
	/**
	 * Returns the current state for the currently specified job.
	 * 
	 * @return The current state for the currently specified job.
	 */
	public String getState()
	{
		return m_state;
	}
	
	/**
	 * Returns the program name for the currently specified job.
	 * 
	 * @return The program name for the currently specified job.
	 */
	public String getProgramName()
	{
		return m_programName;
	}
	
	/**
	 * Returns the error message (applies to failed runs only).
	 * 
	 * @return The error message (applies to failed runs only).
	 */
	public String getFailureMessage()
		throws SQLException
	{
		if ((m_failureMessage == null) && (OraJob.JOB_FAILED_STATE.equals(m_state)))
		{
			
		}
		return m_failureMessage;
	}

	private static final String JOB_INFO = "SELECT STATE, PROGRAM_NAME, COMMENTS FROM USER_SCHEDULER_JOBS " +
				"WHERE JOB_NAME = ?";

	/**
	 * This matches on name alone, across every object type owned by the current user.
	 */
	private static final String JOB_CREATION_DATE = "SELECT CREATED FROM USER_OBJECTS " +
	 			"WHERE OBJECT_NAME = ?";
	
	/**
	 * Run details can hold many rows per job, and the newest comes first.
	 */
	private static final String GET_JOB_STATE_AND_DESCRIPTION = "SELECT STATUS, ADDITIONAL_INFO, RUN_DURATION, ACTUAL_START_DATE " +
	 			"FROM USER_SCHEDULER_JOB_RUN_DETAILS " + 
				"WHERE JOB_NAME = ? ORDER BY  ACTUAL_START_DATE desc";
	
	private static final String GET_JOB_RUNNING_DURATION = "SELECT ELAPSED_TIME FROM USER_SCHEDULER_RUNNING_JOBS " +
				"WHERE JOB_NAME = ?";

	private Connection m_dbConn = null;
	private String m_jobName = null;
	private Timestamp m_creationTime = null;
	private Timestamp m_startTime = null;
	private Timestamp m_endTime = null;
	private INTERVALDS m_duration = null;
	private String m_state = null;
	private String m_programName = null;
	private String m_failureMessage = null;
	private Logger m_logger;
	private String m_jobComments = null;
}
