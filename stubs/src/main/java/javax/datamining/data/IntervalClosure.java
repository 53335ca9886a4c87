/* Stand-in for the JSR-73 API type javax.datamining.data.IntervalClosure: only the members this library calls. */
package javax.datamining.data;

import javax.datamining.Enum;

public class IntervalClosure extends Enum
{
  public static final IntervalClosure closedClosed = new IntervalClosure("closedClosed");
  public static final IntervalClosure closedOpen = new IntervalClosure("closedOpen");
  public static final IntervalClosure openClosed = new IntervalClosure("openClosed");
  public static final IntervalClosure openOpen = new IntervalClosure("openOpen");

  private IntervalClosure(String name)
  {
    super(name);
  }
}
