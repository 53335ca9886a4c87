/* Stand-in for the JSR-73 API type javax.datamining.VerificationReport: only the members this library calls. */
package javax.datamining;

public interface VerificationReport
{
}
