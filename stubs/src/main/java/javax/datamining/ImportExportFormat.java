/* Stand-in for the JSR-73 API type javax.datamining.ImportExportFormat: only the members this library calls. */
package javax.datamining;

public class ImportExportFormat extends Enum
{
  public static final ImportExportFormat systemDefault = new ImportExportFormat("systemDefault");

  private ImportExportFormat(String name)
  {
    super(name);
  }
}
