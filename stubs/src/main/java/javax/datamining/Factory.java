/* Stand-in for the JSR-73 API type javax.datamining.Factory: only the members this library calls. */
package javax.datamining;

public interface Factory
{
}
