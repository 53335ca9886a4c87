/* Stand-in for the JSR-73 API type javax.datamining.data.PhysicalAttribute: only the members this library calls. */
package javax.datamining.data;

public interface PhysicalAttribute
{
  String getName();
}
