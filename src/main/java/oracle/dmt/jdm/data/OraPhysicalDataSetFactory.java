package oracle.dmt.jdm.data;

import javax.datamining.JDMException;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;

import oracle.dmt.jdm.OraFactory;

/**
 * PhysicalDataSet Factory.
 */
public class OraPhysicalDataSetFactory extends OraFactory
                                       implements PhysicalDataSetFactory
{
  /**
   * Creates a new default instance of the object.
   */
  public OraPhysicalDataSetFactory() throws JDMException
  {
  }

  /**
   * Creates a physical data set over a table.
   *
   * @param uri the table, in the form table name or schema name.table name
   * @param importMetaData whether the columns of the table are added as attributes
   *
   * @return the physical data set
   */
  public PhysicalDataSet create(String uri, boolean importMetaData) throws JDMException
  {
    return new OraPhysicalDataSet(getConnection(), this, uri, importMetaData);
  }
}
