/* Stand-in for the JSR-73 API type javax.datamining.algorithm.svm.classification.SVMClassificationSettings: only the members this library calls. */
package javax.datamining.algorithm.svm.classification;

public interface SVMClassificationSettings
{
}
