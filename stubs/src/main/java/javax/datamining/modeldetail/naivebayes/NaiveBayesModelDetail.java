/* Stand-in for the JSR-73 API type javax.datamining.modeldetail.naivebayes.NaiveBayesModelDetail: only the members this library calls. */
package javax.datamining.modeldetail.naivebayes;

public interface NaiveBayesModelDetail
{
}
