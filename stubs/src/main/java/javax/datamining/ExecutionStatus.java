/* Stand-in for the JSR-73 API type javax.datamining.ExecutionStatus: only the members this library calls. */
package javax.datamining;

public interface ExecutionStatus
{
  ExecutionState getState();
  String getDescription();
}
