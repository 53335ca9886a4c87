package oracle.dmt.jdm.supervised.classification;

import javax.datamining.JDMException;
import javax.datamining.data.CategorySet;

import oracle.dmt.jdm.OraFactory;

/**
 * CostMatrix Factory.
 */
public class OraCostMatrixFactory extends OraFactory
{
  /**
   * Creates a new default instance of the object.
   */
  public OraCostMatrixFactory() throws JDMException
  {
  }

  /**
   * Creates a cost matrix over the values of a category set; every cost
   * is 0 until it is set.
   *
   * @param categorySet the target values
   *
   * @return the cost matrix
   */
  public OraCostMatrix create(CategorySet categorySet) throws JDMException
  {
    return new OraCostMatrix(getConnection(), this, categorySet);
  }
}
