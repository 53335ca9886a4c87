/* Stand-in for the JSR-73 API type javax.datamining.OutlierTreatment: only the members this library calls. */
package javax.datamining;

public class OutlierTreatment extends Enum
{
  private OutlierTreatment(String name)
  {
    super(name);
  }
}
