/* Stand-in for the JSR-73 API type javax.datamining.base.ModelDetailClassification: only the members this library calls. */
package javax.datamining.base;

public interface ModelDetailClassification
{
}
