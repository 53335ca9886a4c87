package oracle.dmt.jdm.task;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates the predictive analytics tasks, loaded by the name
 * "oracle.dmt.jdm.task.OraPredictiveAnalyticsTask".
 */
public class OraPredictiveAnalyticsTaskFactoryImpl extends OraFactory
{
  public OraPredictiveAnalyticsTaskFactoryImpl()
  {
  }

  /**
   * @return an explain task; its data, attribute and result table are given through its setters
   * @throws JDMException on failures
   */
  public OraExplainTask createExplainTask() throws JDMException
  {
    return new OraExplainTaskImpl(getConnection(), this);
  }

  /**
   * @return a detect task; its data and result table are given through its setters
   * @throws JDMException on failures
   */
  public OraDetectTask createDetectTask() throws JDMException
  {
    return new OraDetectTaskImpl(getConnection(), this);
  }

  /**
   * @return a predict task; its data, target and result table are given through its setters
   * @throws JDMException on failures
   */
  public OraPredictTask createPredictTask() throws JDMException
  {
    return new OraPredictTaskImpl(getConnection(), this);
  }
}
