/* Stand-in for the JSR-73 API type javax.datamining.ExecutionHandle: only the members this library calls. */
package javax.datamining;

public interface ExecutionHandle
{
  ExecutionStatus getLatestStatus() throws JDMException;
  ExecutionStatus waitForCompletion(int timeoutInSeconds) throws JDMException;
}
