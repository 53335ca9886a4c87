package oracle.dmt.jdm.scheduler;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.dmt.jdm.utils.OraSQLUtils;
import oracle.dmt.jdm.utils.OraStringUtils;
import oracle.jdbc.OracleCallableStatement;
import oracle.sql.ARRAY;

/**
 * Encapsulates Job objects in the DBMS Job API that are based on Programs that
 * exist in the Database.
 */
public class OraProgramJob extends OraJob {

    /**
     * The name of the program to be run by this job.
     */
    private String m_programName = null;

    /**
     * The schedule repeat interval for this job.
     */
    private String m_repeatInterval = null;

    /**
     * The schedule's start date for this job.
     */
    private Timestamp m_startDate = null;

    /**
     * The schedule's end date for this Job.
     */
    private Timestamp m_endDate = null;

    /**
     * The name of an existing job class in which this job is to run.
     */
    private String m_jobClass = null;

    /**
     * Whether the job is enabled.
     */
    private Boolean m_enabled = new Boolean(false);

    /**
     * Controls if the job is automatically deleted after it is run to
     * completion (relevant for only for programs that don't take arguments).
     */
    private Boolean m_autoDrop = new Boolean(false);

    /**
     * The Args given to the Program to run on behalf of this job, each an
     * Object[] of { name, value, SQL type }.
     */
    private Vector m_jobArgs = new Vector(25);

    /** DBMS Job API APIs* */
    protected static final String CS_SET_JOB_ARGUMENT_VALUE = "DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE";
    /** SQL Queries* */
    protected static final String QRY_GET_JOB_ARGS = "SELECT ARGUMENT_POSITION, ARGUMENT_NAME, VALUE "
            + "FROM USER_SCHEDULER_JOB_ARGS WHERE JOB_NAME=? ORDER BY ARGUMENT_POSITION DESC";
    /**
     * The VALUE column read by QRY_GET_JOB_ARGS only holds text, so NUMBER arguments are read
     * again through ANYDATA.ACCESSNUMBER to get their numeric value.
     */
    protected static final String QRY_GET_JOB_NUMBER_ARGS = "SELECT ARGUMENT_POSITION, "
            + "ARGUMENT_NAME, ANYDATA.ACCESSNUMBER(anydata_value)  " +
            "FROM USER_SCHEDULER_JOB_ARGS WHERE JOB_NAME=? and ARGUMENT_TYPE='NUMBER'  " +
            "ORDER BY ARGUMENT_POSITION DESC";

    /**
     * constructor.
     * 
     */
    public OraProgramJob() {
        super();
    }

    /**
     * constructor.
     * 
     * @param jobName
     *            the name of the Job to be created.
     * @param programName
     *            the name of the Program on which the job is based.
     * @param jobComments
     *            The comments to associate with this Job.
     */
    public OraProgramJob(String jobName, String programName, String jobComments) {
        super(jobName, jobComments);
        m_programName = programName;
    } // end constructor

    /**
     * Constructor.
     * 
     * @param jobName
     *            the name of the Job to be created.
     * @param programName
     *            the name of the Program on which the job is based.
     * @param jobComments
     *            the comments to associate with this Job.
     * @param jobArgs
     *            Vector of Object[] { name, value, SQL type } elements.
     * 
     */
    public OraProgramJob(String jobName, String programName, String jobComments, Vector jobArgs) {
        super(jobName, jobComments);
        m_programName = programName;
        // The caller's Vector is kept, not copied, so later addArgument calls change the caller's
        // Vector as well.
        m_jobArgs = jobArgs;

    } // end constructor

    /**
     * adds an Argument to the end of the job's argument list.
     * 
     * @param argName
     *            the name of the Argument.
     * @param argValue
     *            the value of the Argument.
     * @param argSQLType
     *            the SQL Type of the Argument.
     * 
     * 
     */
    public void addArgument(String argName, Object argValue, int argSQLType) {
        // The SQL type is boxed as an Integer because saveJob unboxes element 2 with an Integer
        // cast.
        m_jobArgs.add(new Object[] { argName, argValue, new Integer(argSQLType) });
    }

    /**
     * add an argument.
     * 
     * @param argPosition
     *            the (1-based) position of the Argument.
     * @param argName
     *            the name of the Argument.
     * @param argValue
     *            the value of the Argument.
     * @param argSQLType
     *            the SQL Type of the Argument.
     * 
     */
    public void addArgument(int argPosition, String argName, Object argValue, int argSQLType) {
        // Replaces an existing slot rather than inserting, so the vector must already hold at
        // least argPosition elements. For example, position 3 needs size 3 or more, or Vector.set
        // throws ArrayIndexOutOfBoundsException. Position 0 or less throws too.
        m_jobArgs.set(argPosition - 1, new Object[] { argName, argValue, new Integer(argSQLType) });
    }

    /**
     * set the Program name.
     * 
     * @param programName
     *            the Program name to set
     */
    public void setProgramName(String programName) {
        m_programName = programName;
    }

    /**
     * get the Program name.
     * 
     * @return the Program name
     */
    public String getProgramName() {

        // A job built by retrieve has no program name set, so it is taken from the job info loaded
        // by getJobInfo and cached on first use.
        if (m_programName == null && m_jobInfo != null) {
            m_programName = m_jobInfo.getProgramName();
        }

        return m_programName;
    }

    /**
     * create the Job in the Database. If the job with the same name already
     * exists, an exception will be thrown.
     * 
     * @param dbConn
     *            the db connection
     * @throws SQLException
     *             when something goes wrong in the Database
     */
    @Override
    protected void createJob(Connection dbConn) throws SQLException {

        String[] paramNames = new String[] { "job_name", "program_name", "comments" };
        Object[] paramValues = new Object[] { getName(), m_programName, getComments() };
        int[] sqlTypes = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
        // auto_drop is appended as literal text, not bound. Boolean.toString yields "true" or
        // "false", giving for example "auto_drop=>false".
        String hardCodedParams = new String("auto_drop=>" + m_autoDrop);

        OraSQLUtils.executeCallableStatement(dbConn,
                "DBMS_SCHEDULER.CREATE_JOB",
                paramNames,
                paramValues,
                sqlTypes,
                null,
                hardCodedParams,
                m_logger);
    } // end createJob

    /**
     * save this Job object to the Database.
     * 
     * @param dbConn
     *            the db connection
     * @throws SQLException
     *             when something goes wrong in the Database
     */
    @Override
    public void saveJob(Connection dbConn) throws SQLException {
        // ensure the job exists
        super.saveJob(dbConn);

        // save any arguments to the Job.
        int size = m_jobArgs.size();
        // Arguments are sent one call each, in vector order. A non-VARCHAR argument whose value is
        // null sends no call at all.
        for (int i = 0; i < size; i++) {

            // Each element must be an Object[] of { name, value, Integer SQL type }, as built by
            // addArgument. Element 2 is unboxed below.
            Object[] args = (Object[]) m_jobArgs.get(i);

            String[] paramNames = new String[] { "job_name",
                    "argument_name",
                    "argument_value" };
            Object[] paramValues = new Object[] { getName(),
                    args[0],
                    args[1] };

            int argVal_sqlType = ((Integer) args[2]).intValue();

            // check if this is a null String argument as it requires special handling
            if (args[1] == null && Types.VARCHAR == argVal_sqlType) {
                // this is a string's null need to use a different method
                StringBuffer sqlQuery = new StringBuffer("{ call DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE(?,?, null) }");
                CallableStatement cStmt = null;

                try {
                    // The null is written into the call text itself, so only the job name and the
                    // argument name are bound for a null VARCHAR argument.
                    cStmt = dbConn.prepareCall(sqlQuery.toString());

                    cStmt.setString(1, getName());
                    cStmt.setString(2, (String) args[0]);

                    long startTime = System.currentTimeMillis();

                    cStmt.execute();

                    long endTime = System.currentTimeMillis();
                } finally {
                    // cleanup
                    if (cStmt != null) {
                        cStmt.close();
                    }
                }
            } else {
                // see if this argument has a String type
                if (Types.VARCHAR == argVal_sqlType) {

                    // build an Array of SQL types corresponding to the
                    // args
                    int[] sqlTypes = new int[] { Types.VARCHAR,
                            Types.VARCHAR,
                            Types.VARCHAR };

                    OraSQLUtils.executeCallableStatement(dbConn,
                            OraProgramJob.CS_SET_JOB_ARGUMENT_VALUE,
                            paramNames,
                            paramValues,
                            sqlTypes,
                            null,
                            m_logger);
                } // non String type ie NUMBER, TIMESTAMP, BLOB ...
                else {
                    // check that the argument is not null
                    if (args[1] != null) {
                        StringBuffer sqlQuery = new StringBuffer("{ call DBMS_SCHEDULER.SET_JOB_ANYDATA_VALUE(?,?, ANYDATA.");
                        // for each arguments types add another call statement
                        // and then close the brackets
                        CallableStatement cStmt = null;

                        try {
                            switch (argVal_sqlType) {
                                case Types.DOUBLE:
                                    sqlQuery.append("ConvertNumber(?)) }");

                                    cStmt = dbConn.prepareCall(sqlQuery.toString());

                                    cStmt.setString(1, getName());
                                    cStmt.setString(2, (String) args[0]);
                                    if (args[1] == null) {
                                        cStmt.setNull(3, Types.DOUBLE);
                                    } else {
                                        // new BigDecimal(double) keeps the exact binary expansion
                                        // of the double. For example, 0.1 is sent as
                                        // 0.1000000000000000055511151231257827021181583404541015625.
                                        cStmt.setBigDecimal(3,
                                                new BigDecimal(
                                                        ((Number) args[1]).doubleValue()));
                                    }
                                    break;
                                case Types.NUMERIC:
                                    sqlQuery.append("ConvertNumber(?)) }");

                                    cStmt = dbConn.prepareCall(sqlQuery.toString());

                                    cStmt.setString(1, getName());
                                    cStmt.setString(2, (String) args[0]);
                                    if (args[1] == null) {
                                        cStmt.setNull(3, Types.NUMERIC);
                                    } else {
                                        // A BigDecimal is sent as is; other numbers are converted
                                        // from their decimal text, so no digits are lost.
                                        cStmt.setBigDecimal(3,
                                                args[1] instanceof BigDecimal ? (BigDecimal) args[1]
                                                        : new BigDecimal(args[1].toString()));
                                    }
                                    break;
                                // For BIGINT and DECIMAL the value is cast, not converted, so it
                                // must already be a BigDecimal. A Long or Integer here throws
                                // ClassCastException.
                                case Types.BIGINT:
                                case Types.DECIMAL:
                                    sqlQuery.append("ConvertNumber(?)) }");

                                    cStmt = dbConn.prepareCall(sqlQuery.toString());

                                    cStmt.setString(1, getName());
                                    cStmt.setString(2, (String) args[0]);
                                    if (args[1] == null) {
                                        cStmt.setNull(3, argVal_sqlType);
                                    } else {
                                        // need to pass the BigDecimal object
                                        // explicitly
                                        cStmt.setBigDecimal(3, (BigDecimal) args[1]);
                                    }
                                    break;
                                case Types.INTEGER:
                                    sqlQuery.append("ConvertNumber(?)) }");

                                    cStmt = dbConn.prepareCall(sqlQuery.toString());

                                    cStmt.setString(1, getName());
                                    cStmt.setString(2, (String) args[0]);
                                    if (args[1] == null) {
                                        cStmt.setNull(3, Types.INTEGER);
                                    } else {
                                        // intValue truncates toward zero and wraps outside int
                                        // range. For example, 3.9 is sent as 3, and the Long
                                        // 2147483648 is sent as -2147483648.
                                        cStmt.setBigDecimal(3,
                                                new BigDecimal(
                                                        ((Number) args[1]).intValue()));
                                    }
                                    break;
                                case Types.TIMESTAMP:
                                    sqlQuery.append("ConvertTimestamp(?)) }");

                                    cStmt = dbConn.prepareCall(sqlQuery.toString());

                                    cStmt.setString(1, getName());
                                    cStmt.setString(2, (String) args[0]);
                                    if (args[1] == null) {
                                        cStmt.setNull(3, Types.TIMESTAMP);
                                    } else {
                                        // since args[1] is a Timestamp we
                                        // need to set a TIMESTAMP PARAM
                                        // rather than a DATE parameter.
                                        cStmt.setTimestamp(3, (Timestamp) args[1]);
                                    }
                                    break;
                                case Types.BLOB:
                                    sqlQuery.append("ConvertBlob(?)) }");

                                    cStmt = dbConn.prepareCall(sqlQuery.toString());

                                    cStmt.setString(1, getName());
                                    cStmt.setString(2, (String) args[0]);
                                    if (args[1] == null) {
                                        cStmt.setNull(3, Types.BLOB);
                                    } else {
                                        cStmt.setBlob(3, (Blob) args[1]);
                                    }
                                    break;
                                case Types.CLOB:
                                    sqlQuery.append("ConvertClob(?)) }");

                                    cStmt = dbConn.prepareCall(sqlQuery.toString());

                                    cStmt.setString(1, getName());
                                    cStmt.setString(2, (String) args[0]);
                                    if (args[1] == null) {
                                        cStmt.setNull(3, Types.CLOB);
                                    } else {
                                        cStmt.setClob(3, (Clob) args[1]);
                                    }
                                    break;
                                case Types.FLOAT:
                                    sqlQuery.append("ConvertNumber(?)) }");

                                    cStmt = dbConn.prepareCall(sqlQuery.toString());

                                    cStmt.setString(1, getName());
                                    cStmt.setString(2, (String) args[0]);
                                    if (args[1] == null) {
                                        cStmt.setNull(3, Types.FLOAT);
                                    } else {
                                        // Going through float keeps only float precision. For
                                        // example, 0.1 is sent as 0.100000001490116119384765625.
                                        float floatValue = ((Number) args[1]).floatValue();
                                        BigDecimal bigDecimalValue = new BigDecimal(
                                                floatValue);
                                        cStmt.setBigDecimal(3, bigDecimalValue);
                                    }
                                    break;
                                // The value must be an oracle.sql.ARRAY, and the statement must be
                                // castable to OracleCallableStatement. That only holds on a
                                // connection from the Oracle JDBC driver, since setARRAY is not
                                // part of standard JDBC.
                                case Types.ARRAY:
                                    // MUST use the OracleCallableStatement class
                                    sqlQuery.append("convertcollection(?)) }");

                                    cStmt = dbConn.prepareCall(sqlQuery.toString());

                                    OracleCallableStatement ocstmt = (OracleCallableStatement) cStmt;

                                    ocstmt.setString(1, getName());
                                    ocstmt.setString(2, (String) args[0]);
                                    if (args[1] == null) {
                                        ocstmt.setNull(3, Types.ARRAY);
                                    } else {
                                        ocstmt.setARRAY(3, (ARRAY) args[1]);
                                    }
                                    break;
                                // An unsupported type stops the loop with a RuntimeException.
                                // Arguments earlier in the vector have already been sent and are
                                // not undone here.
                                default:
                                    throw new RuntimeException("Internal Error: OraProgramJob.saveJob does n't support SQL TYPE: sqlTypes[iParam]."
                                            + argVal_sqlType);
                            }

                            // time the execution of the statement
                            long startTime = System.currentTimeMillis();

                            cStmt.execute();

                            long endTime = System.currentTimeMillis();
                            if (m_logger != null) {
                                // The integer division floors to whole seconds, so any run under
                                // 1000 ms is logged as 0 seconds.
                                m_logger.finest("Execution duration: "
                                        + (endTime - startTime) / 1000
                                        + " seconds");
                            }
                        } finally {
                            // cleanup
                            if (cStmt != null) {
                                cStmt.close();
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * save the job to the given Job name.
     * 
     * @param dbConn
     *            the Database Connection
     * @param jobName
     *            the name of the Job to save with.
     * @throws SQLException
     *             when something goes wrong with the Database
     */
    @Override
    public void saveJob(Connection dbConn, String jobName) throws SQLException {
        // setName changes this object's name for good, so later saves and queries use jobName too.
        setName(jobName);
        saveJob(dbConn);
    }

    /**
     * retrieve an Existing Job.
     * 
     * @param dbConn
     *            the db connection to use
     * @param jobName
     *            the name of the Job.
     * @param logger
     *            a logger
     * @return the Job, or null if it doesn't exist in the Database
     * @throws SQLException
     *             when something goes wrong with the Database
     */
    public static OraProgramJob retrieve(Connection dbConn, String jobName, Logger logger) throws SQLException {
        // Returns null without any query when no job with this name exists.
        if (OraJob.doesJobInDatabase(dbConn, jobName, logger)) {
            OraProgramJob theJob = new OraProgramJob();
            theJob.setName(jobName);

            // retrieve the main properties of the job.
            theJob.getJobInfo(dbConn);

            // now retrieve the arguments for this Job
            PreparedStatement pStmt = null;
            ResultSet rs = null;

            try {
                // retrieve all the Job arguments from the database
                String trimmedJobName = OraStringUtils.trimDoubleQuotes(jobName);
                pStmt = dbConn.prepareStatement(OraProgramJob.QRY_GET_JOB_ARGS);
                pStmt.setString(1, trimmedJobName);

                // execute the statement
                rs = pStmt.executeQuery();

                // need to find out if there are any arguments for this Job.
                if (rs.next()) {
                    // get the maximum number of args to jomp up a vector
                    // of this size
                    int maxArgPositionInThisJob = rs.getInt(1);

                    // now create a vector of this size and add nulls to the
                    // vector so that earlier positions can be set in any order.
                    // (*so we don't have to set parameters in a particular
                    // order*)
                    for (int i = 0; i < maxArgPositionInThisJob; i++) {
                        // QRY_GET_JOB_ARGS is ordered by ARGUMENT_POSITION DESC, so the first row
                        // carries the highest position. Padding with that many nulls lets every
                        // row be written by position in any order. For example, positions 1..3
                        // give three nulls, then slots 0..2 are filled.
                        theJob.m_jobArgs.add(null);
                    }

                    // walk through the list of parameters
                    do {
                        // add the argument to the Job
                        // argument types other than strings will not have the
                        // correct value. (Since the value column can only store
                        // varchar types
                        theJob.addArgument(rs.getInt(1),
                                rs.getString(2),
                                rs.getObject(3),
                                Types.VARCHAR);
                    } while (rs.next());
                }
            } finally {
                // Close failures are ignored so that they neither replace an exception from the
                // query nor stop the job from being returned.
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (pStmt != null) {
                        pStmt.close();
                    }
                } catch (SQLException sqlExp) {
                }
            }

            // retrieve all the numeric Job arguments from the database
            PreparedStatement num_pStmt = null;
            ResultSet num_rs = null;

            try {
                String trimmedJobName = OraStringUtils.trimDoubleQuotes(jobName);
                // Every row of this query is also a row of QRY_GET_JOB_ARGS for the same job, so
                // its slot already exists from the padding above. The value read here overwrites
                // the text value stored earlier.
                num_pStmt = dbConn.prepareStatement(OraProgramJob.QRY_GET_JOB_NUMBER_ARGS);
                num_pStmt.setString(1, trimmedJobName);

                // execute the statement
                num_rs = num_pStmt.executeQuery();

                // replace the numeric arguments with their numeric values
                while (num_rs.next()) {
                    // add the argument to the Job
                    theJob.addArgument(num_rs.getInt(1),
                            num_rs.getString(2),
                            num_rs.getObject(3),
                            Types.NUMERIC);

                }
            } finally {
                // The result set and the statement are closed in separate try blocks, so a failure
                // closing one still lets the other close.
                try {
                    if (num_rs != null) {
                        num_rs.close();
                    }
                } catch (SQLException sqlExp) {
                }

                try {
                    if (num_pStmt != null) {
                        num_pStmt.close();
                    }
                } catch (SQLException sqlExp) {
                }
            }

            return theJob;
        } else {
            // the job doesn't exist.
            return null;
        }
    }

    /**
     * @return the m_jobArgs
     */
    public Vector getJobArguments() {
        return m_jobArgs;
    }

    /**
     * 
     * @param autoDrop
     *            Controls if the job is automatically deleted after it is run
     *            to completion.
     */
    public void setAutoDrop(boolean autoDrop) {
        m_autoDrop = new Boolean(autoDrop);
    }

} // end OraProgramJob
