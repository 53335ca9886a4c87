package oracle.dmt.jdm.task;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;

/**
 * Creates explain tasks, loaded by the name "oracle.dmt.jdm.task.OraExplainTask".
 */
public class OraExplainTaskFactoryImpl extends OraFactory
{
  public OraExplainTaskFactoryImpl()
  {
  }

  /**
   * @return an explain task; its data and attribute are given through its setters
   * @throws JDMException on failures
   */
  public OraExplainTask create() throws JDMException
  {
    return new OraExplainTaskImpl(getConnection(), this);
  }
}
