package oracle.dmt.jdm.resource;

import java.sql.SQLException;
import java.util.logging.Logger;

import javax.datamining.ExecutionHandle;
import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.base.Task;

import oracle.dmt.jdm.OraExecutionHandle;
import oracle.dmt.jdm.OraExecutionStatus;
import oracle.dmt.jdm.OraMiningObject;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.scheduler.OraJob;
import oracle.dmt.jdm.scheduler.OraJobInfo;
import oracle.dmt.jdm.scheduler.OraProgramJob;
import oracle.dmt.jdm.task.apply.OraRecordApplyTask;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * Executes tasks. A saved task is a scheduler job of the same name: executing it by name
 * enables the job and returns a handle on it. A task object is executed synchronously: it is
 * saved as a job under a generated name, executed, and waited for within the timeout. A record
 * apply task runs in this session and needs no job.
 */
public class OraTaskManagerImpl implements OraTaskManager {

    private OraConnection m_dmeConn = null;

    /**
     * The manager runs tasks on the given connection only.
     */
    OraTaskManagerImpl(OraConnection dmeConn) {
        m_dmeConn = dmeConn;
    }

    /**
     * <p>
     * Method: execute: Starts the saved task of the given name and returns at once.
     * </p>
     *
     * <p>
     * Throws: JDMException if the task does not exist or is executing.
     * </p>
     */
    public ExecutionHandle execute(String taskName) throws JDMException {
        Logger logger = m_dmeConn.getLogger();
        long startTime = System.currentTimeMillis();

        OraValidationHandler v = m_dmeConn.getValidationHandler();
        v.validateNotNull(taskName, "taskName");
        if (!m_dmeConn.doesObjectExist(taskName, NamedObject.task)) {
            m_dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND,
                    new Object[] { NamedObject.task.name(), taskName }, null);
        }
        // The job has the task's name as the database holds it.
        String jobName = OraStringUtils.trimDoubleQuotes(
                v.validateObjectName(taskName, "taskName", NamedObject.task));

        OraProgramJob job = new OraProgramJob();
        job.setName(jobName);
        job.setLogger(logger);
        java.sql.Connection dbConn = m_dmeConn.getDatabaseConnection();
        try {
            // A task that is still waiting or running is not started again.
            OraJobInfo jobInfo = job.getJobInfo(dbConn);
            String state = (jobInfo == null) ? null : jobInfo.getState();
            if (OraJob.JOB_RUNNING_STATE.equals(state) ||
                OraJob.JOB_SCHEDULED_STATE.equals(state) ||
                OraJob.JOB_READY_TO_RUN_STATE.equals(state)) {
                m_dmeConn.createException(OraJDMBundleKeys.JDM_TASK_EXECUTING,
                        new Object[] { taskName }, null);
            }
            job.enableJob(dbConn);
        } catch (SQLException sqlExp) {
            m_dmeConn.createException("2000", new String[] { "execute" }, sqlExp);
        }

        long endTime = System.currentTimeMillis();
        if (logger != null) {
            logger.finest("OraTaskManagerImpl.execute(taskName " + taskName + ")" + "\n"
                    + "Execution duration: " + ((endTime - startTime) / 1000) + " seconds");
        }
        return new OraExecutionHandle(m_dmeConn, job);
    }

    /**
     * <p>
     * Method: execute: Executes the task object and waits for it to end, for at most timeOut
     * seconds; a null timeOut waits without limit.
     * </p>
     *
     * <p>
     * Returns: the status of the execution when it ended or the time ran out.
     * </p>
     */
    public ExecutionStatus execute(Task task, Long timeOut) throws JDMException {
        m_dmeConn.getValidationHandler().validateNotNull(task, "task");

        // A record apply scores its record in this session.
        if (task instanceof OraRecordApplyTask) {
            OraRecordApplyTask recordApplyTask = (OraRecordApplyTask) task;
            recordApplyTask.execute(m_dmeConn, timeOut);
            return new OraExecutionStatus(ExecutionState.success,
                    recordApplyTask.getTaskDescription());
        }

        if (!(task instanceof OraMiningObject)) {
            m_dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT_TYPE,
                    new Object[] { task.getClass().getName() }, null);
        }
        String jobName = null;
        try {
            jobName = OraJob.generateJobName(m_dmeConn.getDatabaseConnection());
        } catch (SQLException sqlExp) {
            m_dmeConn.createException("2000", new String[] { "execute" }, sqlExp);
        }
        ((OraMiningObject) task).saveObjectInDatabase(m_dmeConn, jobName, false);

        ExecutionHandle handle = execute(jobName);
        // A zero timeout makes waitForCompletion wait without limit.
        int timeOutInSeconds = (timeOut == null) ? 0
                : (int) Math.min(timeOut.longValue(), Integer.MAX_VALUE);
        return handle.waitForCompletion(timeOutInSeconds);
    }
}
