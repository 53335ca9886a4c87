package oracle.dmt.jdm.task;

import javax.datamining.base.Task;

/**
 * Base interface of the predictive analytics tasks (explain, predict, detect),
 * which need no model to be built first.
 */
public interface OraPredictiveAnalyticsTask extends Task
{
}
