/*
 * Registers two extra regression apply content names with the JDM RegressionApplyContent
 * enumeration when the class loads, and exposes the resulting enum values as public constants. If
 * adding or looking up a name throws JDMException, the error is swallowed and that constant stays
 * null.
 */
package oracle.dmt.jdm.supervised.regression;

import javax.datamining.JDMException;
import javax.datamining.supervised.regression.RegressionApplyContent;

public class OraRegressionApplyContent {
    private RegressionApplyContent content = null;

    private OraRegressionApplyContent(String name) {
        super();

        try {
            RegressionApplyContent.addExtension(name);

            content = RegressionApplyContent.valueOf(name);
        } catch (JDMException jdmExp) {
        }
    }


    private static final String[] names = { "predictionLowerBound", "predictionUpperBound" };

    /**
     * This must come after names, because static initializers run in textual order and each
     * constructor call here reads names.
     */
    private static final OraRegressionApplyContent[] values =
    { new OraRegressionApplyContent(names[0]), new OraRegressionApplyContent(names[1]) };

    public final static RegressionApplyContent predictionLowerBound = values[0].content;
    public final static RegressionApplyContent predictionUpperBound = values[1].content;
}
