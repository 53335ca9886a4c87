/*
 * Maps JDM regression apply content to the columns of a single SQL SELECT that scores with the
 * database PREDICTION function. The map method accepts only predictedValue and records it as the
 * top prediction through the inherited mapping store. getContents and
 * getMappedDestinationAttributeName read that store back, and toSQL uses them to name the output
 * column. The target normalization shift and scale are kept as a plain pair of values with
 * getters.
 */
package oracle.dmt.jdm.supervised.regression;

import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.supervised.regression.RegressionApplyContent;
import javax.datamining.supervised.regression.RegressionApplySettings;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.apply.OraApplySettings;

public class OraRegressionApplySettings extends OraApplySettings implements RegressionApplySettings {

    private static final String OP_PREDICTION = "PREDICTION";

    private static final String COLUMN_PREDICTION = "PREDICTION";

    private Double m_normShiftVal = null;

    private Double m_normScaleVal = null;

    /**
     * Row 0 holds content names and row 1 holds the output column name at the same index, so
     * predictedValue maps to PREDICTION; the two rows must stay the same length.
     */
    private static final String[][] m_contentColumnMap =
    { { RegressionApplyContent.predictedValue.name() }
    , { COLUMN_PREDICTION }
    };

    /**
     * Returns null when the content has no entry in the map or when getContent throws, since the
     * exception is swallowed.
     */
    protected String getPredictionColName(String destAttrName) {
        String columnName = null;
        try {
            RegressionApplyContent content = this.getContent(destAttrName);

            String contentType = content.name();
            for (int i = 0; i < m_contentColumnMap[0].length; i++) {
                if (contentType.compareTo(m_contentColumnMap[0][i]) == 0) {
                    columnName = m_contentColumnMap[1][i];
                }
            }
        } catch (JDMException jdmExp) {
        }
        return columnName;
    }

    /**
     * Builds one statement in slot 0 and leaves slot 1 null; for model M and destination PRED the
     * result is "select PREDICTION(M USING *) as PRED". Only the first mapped content names the
     * column, and with none mapped the column is PREDICTION. The column name is also recorded in
     * m_attrNames, which is reset on every call.
     */
    protected String[] toSQL(String modelName) throws JDMException {
        m_attrNames = new Vector<String>();

        String[] sqlStats = { null, null };
        StringBuffer sqlStat = new StringBuffer("select ");


        RegressionApplyContent[] contents = getContents();

        String destAttrName = null;

        if (contents == null) {
            destAttrName = "PREDICTION";
        } else {
            destAttrName = getMappedDestinationAttributeName(contents[0]);
        }

        m_attrMapping = 1;

        sqlStat.append("PREDICTION").append("(").append(modelName);
        sqlStat.append(" USING *) as ").append(destAttrName);
        m_attrNames.add(destAttrName);

        sqlStats[0] = sqlStat.toString();

        return sqlStats;
    }

    protected OraRegressionApplySettings(OraConnection dmeConn, OraRegressionApplySettingsFactory factory) throws JDMException {
        super(dmeConn, factory, MiningFunction.regression);
    }


    /**
     * Null content fails validation first; any content other than predictedValue is passed to
     * unsupported before the mapping is stored.
     */
    public void map(RegressionApplyContent content, String destPhysAttrName) throws JDMException {
        getValidationHandler().validateNotNull(content, "content");
        if (!content.equals(RegressionApplyContent.predictedValue)) {
            unsupported("RegressionApplyContent." + RegressionApplyContent.confidence.name());
        }

        super.mapTopPrediction(content, destPhysAttrName);
    }

    public RegressionApplyContent getContent(String destinationAttrName) throws JDMException {
        return (RegressionApplyContent) super.getContentEnum(destinationAttrName);
    }

    /**
     * Returns null rather than an empty array when nothing is mapped, so callers such as toSQL
     * must check for null.
     */
    public RegressionApplyContent[] getContents() {
        Object[] objs = super.getMappedContentsEnums();
        RegressionApplyContent[] enums = null;
        if (objs != null && objs.length > 0) {
            enums = new RegressionApplyContent[objs.length];
            System.arraycopy(objs, 0, enums, 0, objs.length);
        }
        return enums;
    }

    public void setTargetNormalizationDetails(Double shiftValue, Double scaleValue) {
        this.m_normShiftVal = shiftValue;
        this.m_normScaleVal = scaleValue;
    }

    public Double getTargetNormalizationShiftValue() {
        return m_normShiftVal;
    }

    public Double getTargetNormalizationScaleValue() {
        return m_normScaleVal;
    }

    /**
     * A JDMException from the lookup is printed to standard output with its stack trace, and null
     * is returned instead of being thrown.
     */
    public String getMappedDestinationAttributeName(RegressionApplyContent content) {
        String attrName = null;
        try {
            attrName = super.getMappedDestinationAttrName(content);
        } catch (JDMException jdmExp) {
            System.out.println("OraRegressionApplySettings: JDMException thrown from getMappedDestinationAttributeName()");
            jdmExp.printStackTrace();
        }
        return attrName;
    }

}
