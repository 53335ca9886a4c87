package oracle.dmt.jdm.data;

import javax.datamining.JDMException;
import javax.datamining.data.Interval;
import javax.datamining.data.IntervalClosure;

import oracle.dmt.jdm.OraFactory;

/**
 * Interval Factory.
 */
public class OraIntervalFactory extends OraFactory {
  /**
   * Creates a new default instance of the object.
   */
  public OraIntervalFactory() throws JDMException
  {
  }


  /**
   * Creates an interval instance
   *
   * @param startPoint The starting value of the interval.
   * @param endPoint The ending value of the interval.
   * @param intervalClosure The closure type of the interval.
   *
   * @return The interval object.
   */
  public Interval create(double startPoint, double endPoint, IntervalClosure intervalClosure) throws JDMException
  {
    // The interval shares this factory's connection, and start, end and closure are passed on
    // without any checks here.
    return new OraInterval(getConnection(), startPoint, endPoint, intervalClosure);
  }
}
