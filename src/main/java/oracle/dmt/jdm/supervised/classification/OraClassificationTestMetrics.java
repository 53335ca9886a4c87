/*
 * Reads the test metrics of a classification model for a dataset and exposes them through the
 * ClassificationTestMetrics interface. Scalar values such as accuracy, area under curve and the
 * target attribute come from the metric-name to value map handed to the constructor. That map also
 * holds the names of database tables, which are queried over the JDBC connection of the DM engine
 * connection. The confusion matrix, lift and ROC results are built lazily on first call and cached
 * in fields. The target-specific getters set m_positiveTargetValue, delegate to the no-argument
 * getter, then clear that value and the cache.
 */
package oracle.dmt.jdm.supervised.classification;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.data.AttributeDataType;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.classification.ConfusionMatrix;
import javax.datamining.supervised.classification.Lift;
import javax.datamining.supervised.classification.ReceiverOperatingCharacterics;

import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.OraTestMetrics;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * The OraClassificationTestMetrics class implements the ClassificationTestMetrics interface.
 * It represents the test metrics computed for the classification model on a dataset.
 * The following test metrics are read:
 * <ul>
 * <li>Test Metric: Name: ACCURACY</li>
 * <li>Test Metric: Name: AREA_UNDER_CURVE</li>
 * <li>Test Metric: Name: CONFUSION_MATRIX_TABLE</li>
 * <li>Test Metric: Name: LIFT_TABLE</li>
 * <li>Test Metric: Name: ROC_TABLE</li>
 * </ul>
 */
public class OraClassificationTestMetrics extends OraTestMetrics implements
        ClassificationTestMetrics {
    /**
     * Keys looked up through getObjectValue in the metric-value map. Most map to scalar strings;
     * the three *_TABLE keys map to database table names.
     */
    private static String c_metric_target_attribute        = "TARGET_ATTRIBUTE";
    private static String c_metric_positive_target_value = "POSITIVE_TARGET_VALUE";
    private static String c_metric_accuracy = "ACCURACY";
    private static String c_metric_cfm_table = "CONFUSION_MATRIX_TABLE";
    private static String c_metric_lft_table = "LIFT_TABLE";
    private static String c_metric_roc_table = "ROC_TABLE";
    /**
     * Serves both as a map key and as the METRIC_NAME value matched in the test metrics table when
     * a positive target is given.
     */
    private static String c_metric_area_under_curve = "AREA_UNDER_CURVE";
    /**
     * Cached results, where null means not yet built. The target-specific getters reset the lift
     * and ROC caches to null after use.
     */
    private OraConfusionMatrix m_confusionMatrix = null;
    private OraLift m_lift = null;
    private OraReceiverOperatingCharacterics m_receiverOperatingCharacterics = null;
    
    /**
     * Non-null only while getLift(Object) or getROC(Object) runs. While set, the lift and ROC
     * queries filter rows by TARGET_VALUE, and the ROC area under curve is read from the database
     * instead of the map.
     */
    private Object m_positiveTargetValue = null;
    
    /**
     * Constructs a Classification test metrics object. 
     * @param dmeConn The DM Engine connection associated with this Test Metrics object.
     * @param metricValuePairs The HashMap created from list of metric-value pairs. 
     * @throws JDMException if the execution of this function fails.
     */
    public OraClassificationTestMetrics(OraConnection dmeConn, HashMap metricValuePairs) throws JDMException {
        super(dmeConn);
        // The map is assigned as is, not copied, so the getters read whatever it holds at call
        // time.
        m_metricsPair = metricValuePairs;
    }
    
    /**
     * Gets the accuracy computed for the model on the test data.
     * @return The accuracy value. 
     */
    public Double getAccuracy() {
        // Stays null when no map was supplied.
        Double retValue = null;
        
		if ( m_metricsPair != null) {
            // The map value must be a String that Double.valueOf can parse, e.g. "0.85" gives
            // 0.85. A non-numeric string raises NumberFormatException.
            retValue = Double.valueOf( (String)getObjectValue( c_metric_accuracy ) );
		}
        
        return retValue;
    }
    
    /**
     * Gets the confusion matrix computed for the model on the test data.
     * @return The confusion matrix.
     */
    public ConfusionMatrix getConfusionMatrix() {
        // Built once and reused. Unlike the lift and ROC getters, this method is not synchronized.
        if ( m_confusionMatrix == null ) {
            String name = (String) getObjectValue( c_metric_cfm_table );
    	    OraConnection dmeConn = getConnection();
     	    Connection dbConn = dmeConn.getDatabaseConnection();

    	    // fetch the actual confusion matrix table
     	    String sProcessedName = null;
     	    // A name wrapped in double quotes is kept verbatim as a case-sensitive identifier.
     	    // Otherwise it is upper-cased to match how Oracle stores unquoted identifiers, e.g.
     	    // cfm_tab becomes CFM_TAB.
     	    if ((name.startsWith("\"")) && (name.endsWith("\"")))
     	    {
     	        sProcessedName = name;
     	    }
     	    else
     	    {
     	        sProcessedName = name.toUpperCase();                
     	    }
     	    boolean bsExist = false;
     	    try
     	    {
     	        // The existence check uses the name after processQuotedName, while the SQL below
     	        // embeds sProcessedName directly.
     	        bsExist = doesObjectExistInDatabase(dmeConn, OraStringUtils.processQuotedName(sProcessedName));
     	        if (!bsExist)
     	        {
     	            // The error reports the name as read from the map, not the processed form; no
     	            // matrix is built on this path.
     	            dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND,new Object[] {NamedObject.testMetrics.name(), name}, null);
     	        }
     	        else
     	        {
     	            // The table name is concatenated because identifiers cannot be JDBC bind
     	            // parameters. The ordering adds entries grouped by actual value, then
     	            // predicted value.
     	            String sqlSpec = "SELECT * FROM " + sProcessedName + " ORDER BY ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE";
     	            PreparedStatement ps = null;
     	            ResultSet rs = null;
     	            try
     	            {
     	                m_confusionMatrix = new OraConfusionMatrix(dmeConn);
     	                ps = dbConn.prepareStatement(sqlSpec);
     	                rs = ps.executeQuery();		

     	                while(rs.next()) {
     	                    String actual = rs.getString("ACTUAL_TARGET_VALUE");
     	                    String predicted = rs.getString("PREDICTED_TARGET_VALUE");
     	                    // Each row holds the count for one actual/predicted pair, read as an
     	                    // int.
     	                    int value = rs.getInt("VALUE");
     	                    m_confusionMatrix.addEntry(actual,predicted,value);
     	                }
     	                // Accuracy is taken from the scalar ACCURACY metric, not recomputed from
     	                // the matrix counts.
     	                m_confusionMatrix.setAccuracy(getAccuracy());
     	            }
     	            catch(SQLException sqlExp)
     	            {
     	                dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT,new Object[] {name}, sqlExp, OraJDMBundleKeys.JDMR_INVALID_OBJECT, null);
     	            }
     	            finally
     	            {
     	                // The result set is closed before its statement. Each close has its own
     	                // try so a failure closing one still lets the other close.
     	                try
     	                {
     	                    if (rs != null)
     	                    {
     	                        rs.close();
     	                    }   
     	                }
     	                catch(Exception anyExp)
     	                {
     	                }
     	                try
     	                {
     	                    if (ps != null)
     	                    {
     	                        ps.close();
     	                    }
     	                }
     	                catch(Exception anyExp)
     	                {
     	                }           
     	            }
     	        }            
     	    }
     	    catch(Exception exp)
     	    {
     	        // Any non-SQL failure, including one from the existence check, is printed, and the
     	        // method returns whatever the field holds.
     	        exp.printStackTrace();
     	    }

        }
        return m_confusionMatrix;
    }
    
    /**
     * Gets the lift object that has the lift values for the model on the test data, 
     * for the given positive target value.
     * @param positiveTargetValue The positive target value for which the lift object is to be returned.
     * @return The lift object.
     */
    public synchronized Lift getLift(Object positiveTargetValue) {
        // validate positiveTargetValue
        getConnection().getValidationHandler().validateNotNull(positiveTargetValue, "positiveTargetValue");
        
        boolean isTargetNumber = false;
        // Only a Number or a String passes. Any other type is reported through
        // createRuntimeException with message "3507", naming the integer and string types as
        // allowed.
        if(positiveTargetValue instanceof Number) {
            isTargetNumber = true;
        }
        else if(positiveTargetValue instanceof String) {
            isTargetNumber = false;
        }
        else {
            createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, new String[] { "positiveTargetValue" }, null, 
                                   "3507", new String[] { "positiveTargetValue", AttributeDataType.integerType.name()+","+AttributeDataType.stringType.name()});
        }
        
        // Target string is passed properly without quotes, e.g. A for "A".
        m_positiveTargetValue = positiveTargetValue;
        // The no-argument getLift reads m_positiveTargetValue to add the TARGET_VALUE filter, so
        // it must be set before this call.
        Lift liftObject = getLift();
        // Clearing both fields lets the next call rebuild the lift, and makes the no-argument
        // getter fall back to the map's positive target value.
        m_positiveTargetValue = null;
        m_lift = null;
        return liftObject;
    }
    
    
    /**
     * Gets the roc object that has the roc values for the model on the test data, 
     * for the given positive target value.
     * @param positiveTargetValue The positive target value for which the roc object is to be returned.
     * @return The roc object.
     */
    public synchronized ReceiverOperatingCharacterics getROC(Object positiveTargetValue) {
        // validate positiveTargetValue
        getConnection().getValidationHandler().validateNotNull(positiveTargetValue, "positiveTargetValue");
        
        boolean isTargetNumber = false;
        if(positiveTargetValue instanceof Number) {
            isTargetNumber = true;
        }
        else if(positiveTargetValue instanceof String) {
            isTargetNumber = false;
        }
        else {
            createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, new String[] { "positiveTargetValue" }, null, 
                                   "3507", new String[] { "positiveTargetValue", AttributeDataType.integerType.name()+","+AttributeDataType.stringType.name()});
        }
        
        // Target string is passed properly without quotes, e.g. A for "A".
        m_positiveTargetValue = positiveTargetValue;
        ReceiverOperatingCharacterics rocObject = null;
        // The finally block clears the target and the cache even if getROC throws, so a later
        // no-argument call is not left filtered.
        try {
            rocObject = getROC();
        } finally {
            m_positiveTargetValue = null;
            m_receiverOperatingCharacterics = null;
        }
        return rocObject;
    }
    
    
    
    /**
     * Gets the lift object that has the lift values for the model on the test data.
     * @return The lift object.
     */
    public synchronized Lift getLift() {
        // Cached after the first build. The target-specific caller clears it afterwards so that
        // filtered results are not reused.
        if ( m_lift == null ) {        
            String name = (String) getObjectValue( c_metric_lft_table );
    	    OraConnection dmeConn = getConnection();
     	    Connection dbConn = dmeConn.getDatabaseConnection();
            // fetch the actual lift table
     	    String sProcessedName = null;

    	    // Same quoting rule as the confusion matrix table: quoted names are kept, unquoted
    	    // ones are upper-cased.
    	    if ((name.startsWith("\"")) && (name.endsWith("\"")))
    	    {
    	        sProcessedName = name;
    	    }
    	    else
    	    {
    	        sProcessedName = name.toUpperCase();                
    	    }
    	    boolean bsExist = false;
    	    try
    	    {
     	        bsExist = doesObjectExistInDatabase(dmeConn, OraStringUtils.processQuotedName(sProcessedName));
    	        if (!bsExist)
    	        {
    	            dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND, new Object[] {NamedObject.testMetrics.name(), name}, null);
    	        }
    	        else
    	        {
             	    String sqlSpec = "SELECT * FROM " + sProcessedName + " ";
                    // The filter is added only for a target-specific request; the value is bound
                    // as a parameter, not concatenated.
                    if ( m_positiveTargetValue != null ) {
                        // Target string is passed properly without quotes, e.g. A for "A".
                        sqlSpec += " WHERE TARGET_VALUE = ?";
                    }
                    // Descending order puts the highest quantile first. Its cumulative columns
                    // cover every case, which the first-row block below relies on.
                    sqlSpec += "ORDER BY QUANTILE_NUMBER DESC";
                
        	        PreparedStatement ps = null;
                    ResultSet rs = null;
                    try
                    {
                        m_lift = new OraLift( dmeConn );
                        ps = dbConn.prepareStatement( sqlSpec );
                        if ( m_positiveTargetValue != null ) {
                            // Target string is passed properly without quotes, e.g. A for "A".
                            ps.setString(1, m_positiveTargetValue.toString());
                        }
                        rs = ps.executeQuery();	
                
                        // Marks the first row, which is the top quantile because of the descending
                        // order.
                        boolean isTopQuantile = true;
                        while(rs.next()) {
                            // <QUANTILE_NUMBER, QUANTILE_TOTAL_COUNT, QUANTILE_TARGET_COUNT, PERCENTAGE_RECORDS_CUMULATIVE, LIFT_CUMULATIVE, 
                            //  TARGET_DENSITY_CUMULATIVE, TARGETS_CUMULATIVE, NON_TARGETS_CUMULATIVE, LIFT_QUANTILE, TARGET_DENSITY, PROBABILITY_THRESHOLD or COST_THRESHOLD, GAIN_CUMULATIVE>
                            BigDecimal quantileNumber = rs.getBigDecimal( "QUANTILE_NUMBER" );
                            BigDecimal quantileTotalCount = rs.getBigDecimal( "QUANTILE_TOTAL_COUNT");
                            BigDecimal quantileTargetCount = rs.getBigDecimal( "QUANTILE_TARGET_COUNT");
                            BigDecimal percentageRecordsCumulative = rs.getBigDecimal( "PERCENTAGE_RECORDS_CUMULATIVE");
                            BigDecimal liftCumulative = rs.getBigDecimal( "LIFT_CUMULATIVE");
                            BigDecimal targetDensityCumulative = rs.getBigDecimal( "TARGET_DENSITY_CUMULATIVE");
                            BigDecimal targetsCumulative = rs.getBigDecimal( "TARGETS_CUMULATIVE");
                            BigDecimal nontargetsCumulative = rs.getBigDecimal( "NON_TARGETS_CUMULATIVE");
                            BigDecimal liftQuantile = rs.getBigDecimal( "LIFT_QUANTILE");
                            BigDecimal targetDensity = rs.getBigDecimal( "TARGET_DENSITY");
                            // fall back to COST_THRESHOLD when PROBABILITY_THRESHOLD cannot be read
                            BigDecimal probabilityOrCostThreshold = null;
                            // Reads PROBABILITY_THRESHOLD first. If reading it throws, for example
                            // because the column is absent, COST_THRESHOLD fills the same slot
                            // instead.
                            try
                            {
                                probabilityOrCostThreshold = rs.getBigDecimal( "PROBABILITY_THRESHOLD" );
                            }
                            catch(Exception anyExp)
                            {
                                probabilityOrCostThreshold = rs.getBigDecimal( "COST_THRESHOLD" );
                            }
                            
                            BigDecimal gainCumulative = rs.getBigDecimal( "GAIN_CUMULATIVE");
                            
                            if ( isTopQuantile ) {
                                isTopQuantile = false;
                                // The top quantile number is the quantile count, and its
                                // cumulative targets plus non-targets give the total. E.g.
                                // quantile 10 with 120 targets and 880 non-targets gives 10
                                // quantiles, 1000 cases and 120 positive cases. The double values
                                // are truncated to int.
                                m_lift.setNumberOfQuantiles( quantileNumber.intValue() );
                                m_lift.setTotalCases((int)(targetsCumulative.doubleValue() + nontargetsCumulative.doubleValue()));
                                m_lift.setTotalPositiveCases((int)targetsCumulative.doubleValue());
                            }
                            // Entries are keyed by quantile number as a string, e.g. "10", so each
                            // quantile yields one entry.
                            String liftKey = quantileNumber.toString();
                            // The twelve values follow the order of the column list commented
                            // above; keep the two in step if either changes.
                            m_lift.addEntry( liftKey, new BigDecimal[] { quantileNumber, quantileTotalCount, quantileTargetCount,
                                                                         percentageRecordsCumulative, liftCumulative,
                                                                         targetDensityCumulative, targetsCumulative, nontargetsCumulative,
                                                                         liftQuantile, targetDensity, probabilityOrCostThreshold, gainCumulative
                            } );
                        }
            
                        // set the target attribute name and the positive target value
                        if ( m_lift != null ) {
                            // The target attribute name always comes from the metric map, even for
                            // a target-specific request.
                            String targetAttributeName = (String) getObjectValue( c_metric_target_attribute );
                            m_lift.setTargetAttributeName( targetAttributeName );
                    
                            // set the positive target value
                            if ( m_positiveTargetValue != null ) {
                                // An explicit target keeps the caller's object, e.g. the String A;
                                // otherwise the map's POSITIVE_TARGET_VALUE string is used.
                                m_lift.setPositiveTargetValue( m_positiveTargetValue );
                            }
                            else {
                                m_lift.setPositiveTargetValue( (String)getObjectValue( c_metric_positive_target_value ) );
                            }
                        }
                    }
                    catch(SQLException sqlExp)
                    {
                        // SQL failures while querying or reading rows are passed to the
                        // connection's createRuntimeException, with the table name from the map.
                        dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT,new Object[] {name}, sqlExp, OraJDMBundleKeys.JDMR_INVALID_OBJECT, null);
                    }
                    finally
                    {
                        try
                        {
                            if (rs != null)
                            {
                                rs.close();
                            }   
                        }
                        catch(Exception anyExp)
                        {
                        }
                        try
                        {
                            if (ps != null)
                            {
                                ps.close();
                            }
                        }
                        catch(Exception anyExp)
                        {
                        }           
                    }    	        
    	        }
    	        
    	    }
     	    catch(Exception exp)
     	    {
     	        exp.printStackTrace();
     	    }        
        }
        
        return m_lift;
    }
    
    
    /**
     * Gets the roc object that has the roc values for the model on the test data.
     * @return The roc object.
     */
    public synchronized ReceiverOperatingCharacterics getROC() {
        // The area under curve is resolved first because it is passed to the ROC constructor
        // below.
        if ( m_receiverOperatingCharacterics == null ) {        
            String name = (String) getObjectValue( c_metric_roc_table );
    	    OraConnection dmeConn = getConnection();
     	    Connection dbConn = dmeConn.getDatabaseConnection();

     	    Double area_under_curve = null;
            if ( m_positiveTargetValue != null )
            {
        	    PreparedStatement ps = null;
                ResultSet rs = null;
                try
                {
                    // getName() gives the test metrics table. The row where METRIC_NAME is
                    // AREA_UNDER_CURVE and METRIC_VARCHAR_VALUE equals the target holds the
                    // per-target area in METRIC_NUM_VALUE.
                    ps = dbConn.prepareStatement( "SELECT METRIC_NUM_VALUE FROM "+getName()+" WHERE METRIC_NAME=? AND METRIC_VARCHAR_VALUE=?");
                    ps.setString( 1, c_metric_area_under_curve );
                    // As with lift, the target is matched through its string form.
                    ps.setString( 2, m_positiveTargetValue.toString() );
                    rs = ps.executeQuery();	 
                    // Only the first matching row is read; its numeric value becomes the area
                    // under curve.
                    rs.next();
                    area_under_curve = new Double(rs.getDouble(1));
                }
                catch(SQLException sqlExp)
                {
                    dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT,new Object[] {name}, sqlExp, OraJDMBundleKeys.JDMR_INVALID_OBJECT, null);
                }
                finally
                {
                    try
                    {
                        if (rs != null)
                        {
                            rs.close();
                        }   
                    }
                    catch(Exception anyExp)
                    {
                    }
                    try
                    {
                        if (ps != null)
                        {
                            ps.close();
                        }
                    }
                    catch(Exception anyExp)
                    {
                    }           
                }            
            }
     	    else
     	    {
     	        // Without an explicit target, the area under curve is parsed from the map's string
     	        // value, the same way accuracy is.
     	        area_under_curve = Double.valueOf( (String)getObjectValue( c_metric_area_under_curve ) );
     	    }
            // fetch the actual roc table
     	    String sProcessedName = null;
     	    // Same quoting rule as the other tables: quoted names are kept as is, unquoted ones
     	    // are upper-cased.
     	    if ((name.startsWith("\"")) && (name.endsWith("\"")))
     	    {
     	        sProcessedName = name;
     	    }
     	    else
     	    {
     	        sProcessedName = name.toUpperCase();                
     	    }
     	    boolean bsExist = false;
     	    try
     	    {
     	        bsExist = doesObjectExistInDatabase(dmeConn, OraStringUtils.processQuotedName(sProcessedName));
     	        if (!bsExist)
     	        {
     	            dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND, new Object[] {NamedObject.testMetrics.name(), name}, null);
     	        }
     	        else
     	        {
     	            String sqlSpec = "SELECT * FROM " + sProcessedName + " ";
     	            if ( m_positiveTargetValue != null ) {
     	                // Target string is passed properly without quotes, e.g. A for "A".
     	                sqlSpec += " WHERE TARGET_VALUE = ?";
     	            }
     	            // Rows run from the lowest probability upward. Ties on probability put the row
     	            // with more true positives first.
     	            sqlSpec += "ORDER BY PROBABILITY ASC, TRUE_POSITIVES DESC ";

     	            PreparedStatement ps = null;
     	            ResultSet rs = null;
     	            try
     	            {
     	                // The ROC object carries the area resolved above, so an explicit target
     	                // gives a per-target area.
     	                m_receiverOperatingCharacterics = new OraReceiverOperatingCharacterics(dmeConn, area_under_curve);
     	                ps = dbConn.prepareStatement( sqlSpec );
     	                if ( m_positiveTargetValue != null ) {
     	                    // Target string is passed properly without quotes, e.g. A for "A".
     	                    ps.setString(1, m_positiveTargetValue.toString());
     	                }
     	                rs = ps.executeQuery();	

     	                // ROC entries are keyed by row position as "1", "2" and so on, following
     	                // the query order, unlike lift, which is keyed by quantile number.
     	                int i = 1;
     	                while(rs.next()) {
     	                    // <PROBABILITY, TRUE_POSITIVES, FALSE_POSITIVES, TRUE_NEGATIVES, FALSE_NEGATIVES, TRUE_POSITIVE_FRACTION, FALSE_POSITIVE_FRACTION>
     	                    BigDecimal probability = rs.getBigDecimal( "PROBABILITY" );
     	                    BigDecimal truePositives = rs.getBigDecimal( "TRUE_POSITIVES" );
     	                    BigDecimal falsePositives = rs.getBigDecimal( "FALSE_POSITIVES" );
     	                    BigDecimal trueNegatives = rs.getBigDecimal( "TRUE_NEGATIVES" );
     	                    BigDecimal falseNegatives = rs.getBigDecimal( "FALSE_NEGATIVES" );
     	                    BigDecimal truePositivesFraction = rs.getBigDecimal( "TRUE_POSITIVE_FRACTION" );
     	                    BigDecimal falsePositivesFraction = rs.getBigDecimal( "FALSE_POSITIVE_FRACTION" );

     	                    String rocKey = i++ + "";
     	                    // The seven values follow the order of the column list commented
     	                    // above; keep them aligned if either changes.
     	                    m_receiverOperatingCharacterics.addEntry( rocKey, new Object[] {probability,
     	                                                                                    truePositives, falsePositives, trueNegatives, falseNegatives,
     	                                                                                    truePositivesFraction, falsePositivesFraction} );
     	                }
     	            }
     	            catch(SQLException sqlExp)
     	            {
     	                dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT,new Object[] {name}, sqlExp, OraJDMBundleKeys.JDMR_INVALID_OBJECT, null);
     	            }
     	            finally
     	            {
     	                try
     	                {
     	                    if (rs != null)
     	                    {
     	                        rs.close();
     	                    }   
     	                }
     	                catch(Exception anyExp)
     	                {
     	                }
     	                try
     	                {
     	                    if (ps != null)
     	                    {
     	                        ps.close();
     	                    }
     	                }
     	                catch(Exception anyExp)
     	                {
     	                }           
     	            }    	        
     	        }

     	    }
     	    catch(Exception exp)
     	    {
     	        // Non-SQL failures are printed rather than propagated, and the field is returned
     	        // as it stands.
     	        exp.printStackTrace();
     	    }        
        }
        
        // Holds the cached ROC, or null when the table was not found or nothing was built.
        return m_receiverOperatingCharacterics;
    }    
}
