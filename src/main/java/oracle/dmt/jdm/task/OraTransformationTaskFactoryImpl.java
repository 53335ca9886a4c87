package oracle.dmt.jdm.task;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.transform.OraTransformation;

/**
 * Creates transformation tasks, loaded by the name
 * "oracle.dmt.jdm.task.OraTransformationTask".
 */
public class OraTransformationTaskFactoryImpl extends OraFactory
{
  public OraTransformationTaskFactoryImpl()
  {
  }

  /**
   * @param transform the transformation the task runs
   * @return a transformation task
   * @throws JDMException on failures
   */
  public OraTransformationTask create(OraTransformation transform) throws JDMException
  {
    return new OraTransformationTaskImpl(getConnection(), this, transform);
  }

  /**
   * @param transformSeq the fully qualified transformation sequence table name
   * @param useTransformDefintionTables whether the definition tables of the
   *        sequence's transformations are used
   * @return a task that runs the transformation sequence
   * @throws JDMException on failures
   */
  public OraTransformationTask create(String transformSeq, boolean useTransformDefintionTables)
    throws JDMException
  {
    return new OraTransformationTaskImpl(getConnection(), this, transformSeq,
                                         useTransformDefintionTables);
  }
}
