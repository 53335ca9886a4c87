package oracle.dmt.jdm.data;

import javax.datamining.data.Interval;
import javax.datamining.data.IntervalClosure;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * An interval of numbers between a start point and an end point, each end
 * open or closed as the interval closure says.
 */
public class OraInterval extends OraDMObject implements Interval
{
  /**
   * Returns the starting value of the interval.
   *
   * @return the start point
   */
  public double getStartPoint()
  {
    return m_startPoint;
  }

  /**
   * Returns the ending value of the interval.
   *
   * @return the end point
   */
  public double getEndPoint()
  {
    return m_endPoint;
  }

  /**
   * Returns the closure type of the interval.
   *
   * @return the interval closure
   */
  public IntervalClosure getIntervalClosure()
  {
    return m_intervalClosure;
  }

  /**
   *  Constructor
   *
   * @param dmeConn the connection
   * @param startPoint the starting value
   * @param endPoint the ending value
   * @param intervalClosure the closure type
   */
  public OraInterval(OraConnection dmeConn, double startPoint, double endPoint,
                     IntervalClosure intervalClosure)
  {
    super(dmeConn, (OraFactory) null);
    m_startPoint = startPoint;
    m_endPoint = endPoint;
    m_intervalClosure = intervalClosure;
  }

  private double m_startPoint;
  private double m_endPoint;
  private IntervalClosure m_intervalClosure = null;
}
