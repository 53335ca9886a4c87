/* Stand-in for the JSR-73 API type javax.datamining.resource.ConnectionSpec: only the members this library calls. */
package javax.datamining.resource;

import java.util.Locale;

public interface ConnectionSpec
{
  String getName();
  void setName(String userName);
  String getURI();
  void setURI(String uri);
  void setPassword(String password);
  void setLocale(Locale locale);
}
