package oracle.dmt.jdm.supervised.regression;

import java.util.HashMap;

import javax.datamining.JDMException;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.OraTestMetrics;

/**
 * The test metrics computed for a regression model on a dataset.
 * The following test metrics are read:
 * <ul>
 * <li>Test Metric: Name: MEAN_ABSOLUTE_ERROR</li>
 * <li>Test Metric: Name: MEAN_ACTUAL_VALUE</li>
 * <li>Test Metric: Name: MEAN_PREDICTED_VALUE</li>
 * <li>Test Metric: Name: ROOT_MEAN_SQ_ERROR</li>
 * <li>Test Metric: Name: R_SQUARED</li>
 * </ul>
 * Each getter returns null when its metric is not in the table.
 */
public class OraRegressionTestMetrics extends OraTestMetrics
{
    private static String c_metric_mean_absolute_error   = "MEAN_ABSOLUTE_ERROR";
    private static String c_metric_mean_actual_value     = "MEAN_ACTUAL_VALUE";
    private static String c_metric_mean_predicted_value  = "MEAN_PREDICTED_VALUE";
    private static String c_metric_rms_error             = "ROOT_MEAN_SQ_ERROR";
    private static String c_metric_r_squared             = "R_SQUARED";

    /**
     * Constructs a regression test metrics object.
     * @param dmeConn The DM Engine connection associated with this Test Metrics object.
     * @param metricValuePairs The HashMap created from list of metric-value pairs.
     * @throws JDMException if the execution of this function fails.
     */
    public OraRegressionTestMetrics(OraConnection dmeConn, HashMap metricValuePairs) throws JDMException
    {
        super(dmeConn);
        m_metricsPair = metricValuePairs;
    }

    public Double getMeanAbsoluteError()
    {
        return getDoubleValue(c_metric_mean_absolute_error);
    }

    public Double getMeanActualValue()
    {
        return getDoubleValue(c_metric_mean_actual_value);
    }

    public Double getMeanPredictedValue()
    {
        return getDoubleValue(c_metric_mean_predicted_value);
    }

    public Double getRMSError()
    {
        return getDoubleValue(c_metric_rms_error);
    }

    public Double getRSquared()
    {
        return getDoubleValue(c_metric_r_squared);
    }

    /**
     * Metric values are stored as strings; a missing metric gives null.
     */
    private Double getDoubleValue(String metricName)
    {
        String value = getValue(metricName);
        if (value == null)
            return null;
        return Double.valueOf(value);
    }
}
