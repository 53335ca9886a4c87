/* Stand-in for the JSR-73 API type javax.datamining.resource.ConnectionMetaData: only the members this library calls. */
package javax.datamining.resource;

public interface ConnectionMetaData
{
  String getVersion();
  int getMajorVersion();
  int getMinorVersion();
  String getProviderName();
  String getProviderVersion();
}
