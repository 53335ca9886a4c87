package oracle.dmt.jdm.task;

import javax.datamining.base.Task;

import oracle.dmt.jdm.transform.OraTransformation;

/**
 * Task that runs either one transformation or a transformation sequence.
 */
public interface OraTransformationTask extends Task
{
  public void setTransformation(OraTransformation transform);

  public OraTransformation getTransformation();

  /**
   * @param transformSeq the fully qualified transformation sequence table name
   * @param useTransformDefintionTables whether the definition tables of the
   *        sequence's transformations are used
   */
  public void setTransformationSequence(String transformSeq, boolean useTransformDefintionTables);

  public String getTransformationSequence();

  public boolean useTransformDefitionTables();
}
