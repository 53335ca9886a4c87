package oracle.dmt.jdm.data;

import javax.datamining.JDMException;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.CategorySet;
import javax.datamining.data.CategorySetFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * CategorySet Factory.
 */
public class OraCategorySetFactory extends OraFactory implements CategorySetFactory
{
  /**
   * Creates a new default instance of the object.
   */
  public OraCategorySetFactory() throws JDMException
  {
  }

  /**
   * Creates an empty category set.
   *
   * @param dataType the data type of the category values
   *
   * @return the category set
   */
  public CategorySet create(AttributeDataType dataType) throws JDMException
  {
    getConnection().getValidationHandler().validateNotNull(dataType, "dataType");
    return new OraCategorySet(getConnection(), this, dataType);
  }
}
