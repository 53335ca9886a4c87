package oracle.dmt.jdm.task;

import javax.datamining.base.Task;

import oracle.dmt.jdm.transform.OraTransformation;

/**
 * Task that runs either one transformation or a transformation sequence.
 */
public interface OraTransformationTask extends Task
{
  public OraTransformation getTransformation();
}
