/* Stand-in for the JSR-73 API type javax.datamining.modeldetail.naivebayes.NaiveBayesModelDetail: only the members this library calls. */
package javax.datamining.modeldetail.naivebayes;

import javax.datamining.base.ModelDetail;

public interface NaiveBayesModelDetail extends ModelDetail
{
}
