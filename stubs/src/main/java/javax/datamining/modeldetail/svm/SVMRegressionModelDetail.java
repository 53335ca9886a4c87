/* Stand-in for the JSR-73 API type javax.datamining.modeldetail.svm.SVMRegressionModelDetail: only the members this library calls. */
package javax.datamining.modeldetail.svm;

public interface SVMRegressionModelDetail
{
}
