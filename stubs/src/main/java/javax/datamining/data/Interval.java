/* Stand-in for the JSR-73 API type javax.datamining.data.Interval: only the members this library calls. */
package javax.datamining.data;

public interface Interval
{
  double getStartPoint();
  double getEndPoint();
  IntervalClosure getIntervalClosure();
}
