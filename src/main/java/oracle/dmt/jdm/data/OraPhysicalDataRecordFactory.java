package oracle.dmt.jdm.data;

import java.util.Collection;
import java.util.Iterator;

import javax.datamining.JDMException;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalDataRecord;
import javax.datamining.data.PhysicalDataSet;

import oracle.dmt.jdm.OraFactory;

/**
 * PhysicalDataRecord Factory.
 */
public class OraPhysicalDataRecordFactory extends OraFactory
{
  /**
   * Creates a new default instance of the object.
   */
  public OraPhysicalDataRecordFactory() throws JDMException
  {
  }

  /**
   * Creates a physical data record. When a data set is given, the record gets
   * a placeholder with a null value for each of its attributes.
   *
   * @param metaData the data set whose attributes the record holds, may be null
   *
   * @return the physical data record
   */
  public PhysicalDataRecord create(PhysicalDataSet metaData) throws JDMException
  {
    OraPhysicalDataRecord record = new OraPhysicalDataRecord(getConnection(), this);
    if (metaData != null)
    {
      Collection attributes = ((OraPhysicalDataSet) metaData).getAttributes();
      Iterator iterator = attributes.iterator();
      while (iterator.hasNext())
      {
        record.setValue(((PhysicalAttribute) iterator.next()).getName(), null);
      }
    }
    return record;
  }
}
