/* Stand-in for the JSR-73 API type javax.datamining.base.ModelDetailNormalizedText: only the members this library calls. */
package javax.datamining.base;

public interface ModelDetailNormalizedText
{
}
