/*
 * Holds one rule's identifier, support, confidence and, for tree rules, its antecedent and
 * consequent predicates. Three constructors fill different subsets of the fields, and m_modelType
 * records which one was used. For clustering and ABN rules, subclasses can call getPredicate with
 * a SQL query. The query is bound to the model name and rule id, and each result row becomes an
 * OraSimplePredicate. The rows are combined into an OraCompoundPredicate joined with "and".
 */
package oracle.dmt.jdm.rule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.CompoundPredicate;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.Rule;
import javax.datamining.rule.RuleTranslationFormat;
import javax.datamining.rule.SimplePredicate;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformation;

/**
 *  Extends from {@link OraDMObject} to implement the core functionality of
 *  <code>Rule</code>.
 */
public class OraRule extends OraDMObject implements Rule 
{
    /**
     * Column labels read from each result row in getPredicate; the query passed in must return
     * columns with these names. The support and confidence labels are not read in this class.
     */
    protected static final String attribute_name    = "attribute_name";
    protected static final String cond_op           = "cond_op";
    protected static final String predictor_val     = "predictor_val";
    protected static final String attribute_support = "attribute_support";
    protected static final String attr_conf    = "attr_conf";
    
    /**
     * Values stored in m_modelType, one per constructor: 0 or 1 is passed in by the clustering
     * constructor, while the tree and ABN constructors fix 2 and 3.
     */
    public static final int MODEL_TYPE_KMEANS   = 0;
    public static final int MODEL_TYPE_OCLUSTER = 1;
    public static final int MODEL_TYPE_TREE     = 2;
    public static final int MODEL_TYPE_ABN      = 3;

    /**
     * m_modelName and m_ruleId are the two parameters bound by getPredicate. The tree constructor
     * leaves m_modelName null.
     */
    protected String m_modelName = null;
    protected int m_modelType    = MODEL_TYPE_KMEANS;
    protected int m_clusterId;
    protected int m_ruleId;
    protected double m_support;
    protected double m_confidence;
    protected long m_absoluteSupport;
    protected OraPredicate m_antecedent = null;
    protected OraPredicate m_consequent = null;
    protected OraTransformation m_Transform = null;
    protected ClusteringDistanceFunction m_distanceFunction = null;
    
    
    /*
     * ******************************************************************
     *  Constructor for clustering rules
     * ******************************************************************
     */
    protected OraRule(OraConnection dmeConn, 
                      String modelName,
                      int modelType,
                      int clusterId, 
                      int ruleId,
                      double ruleSupport,
                      double ruleConfidence,
                      OraTransformation transform,
                      ClusteringDistanceFunction distanceFunction) throws JDMException {
        // Clustering rules keep the model name, type, cluster id, transformation and distance
        // function; antecedent, consequent and absolute support keep their defaults.
        super(dmeConn,null);
        this.m_modelName = modelName;
        this.m_modelType = modelType;
        this.m_clusterId = clusterId;
        this.m_ruleId = ruleId;
        this.m_support = ruleSupport;
        this.m_confidence = ruleConfidence;
        this.m_distanceFunction = distanceFunction;
        this.m_Transform = transform;
        return;
    }

    /*
     * ******************************************************************
     *  Constructor for tree rules
     * ******************************************************************
     */
    public OraRule( OraConnection dmeConn, int ruleId, OraPredicate antecedent,
                 OraPredicate consequent, double ruleSupport, double ruleConfidence,
                 long absoluteSupport ) throws JDMException 
    {
        // The only constructor that sets the antecedent, consequent and absolute support; the
        // model name stays null.
        super(dmeConn,null);
        m_modelType = MODEL_TYPE_TREE;
        m_ruleId = ruleId;
        m_support = ruleSupport;
        m_confidence = ruleConfidence;
        m_absoluteSupport = absoluteSupport;
        m_antecedent = antecedent;
        m_consequent = consequent;
    }
    /*
     * ******************************************************************
     *  Constructor for ABN rules
     * ******************************************************************
     */
    public OraRule(OraConnection dmeConn, String modelName, int ruleId, 
                   double ruleSupport, double ruleConfidence,
                   OraTransformation transform ) throws JDMException {
        // ABN rules keep the model name and transformation but no predicates, cluster id or
        // distance function.
        super(dmeConn,null);
        this.m_modelType = MODEL_TYPE_ABN;
        this.m_modelName = modelName;
        this.m_ruleId = ruleId;
        this.m_support = ruleSupport;
        this.m_confidence = ruleConfidence;
        this.m_Transform = transform;
        return ;
    }
    /* (non-Javadoc)
    * @see javax.datamining.rule.Rule#getSupport()
    */
    public double getSupport() 
    {
        return m_support;
    }
    /* (non-Javadoc)
    * @see javax.datamining.rule.Rule#getAbsoluteSupport()
    */
    public long getAbsoluteSupport() 
    {
        // Stays 0 unless the tree constructor was used.
        return m_absoluteSupport;
    }
    /* (non-Javadoc)
    * @see javax.datamining.rule.Rule#getConfidence()
    */
    public double getConfidence() 
    {
        return m_confidence;
    }
    /* (non-Javadoc)
    * @see javax.datamining.rule.Rule#getAntecedent()
    */
    public Predicate getAntecedent() 
    {
        // Both paths return m_antecedent, so the result is null for rules built by the clustering
        // or ABN constructors.
        if (m_antecedent!=null) 
        {
            return m_antecedent;
        }
        return m_antecedent;
    }

    protected CompoundPredicate getPredicate(String query) throws JDMException 
    {
        // Reads every row of the query result.
        return getPredicate( query, false);
    }

    protected CompoundPredicate getPredicate(String query, boolean isOnlyTopElement) throws JDMException 
    {
        Connection dbConn = getDatabaseConnection();
        Vector tempSimplePredicates = new Vector();
        /* initialization of the Resources */
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        try
        {
            int ind = 1;
            // The query must take exactly two bind parameters, in this order: model name, then
            // rule id.
            pStmt = dbConn.prepareStatement(query);
            pStmt.setString(ind++, m_modelName);
            pStmt.setInt(ind++, m_ruleId);
            rs = pStmt.executeQuery();

            while( rs.next() )
            {
                String antAttributeName = rs.getString(attribute_name);
                String antCondOperator = rs.getString(cond_op);
                String antPredictorValue = rs.getString(predictor_val);

                Double antNumValue = null;
                String antAttributeStrValue = null;
                // A predictor value that parses as a Double becomes a numeric value; anything else
                // becomes a one-element category array. Example: "3.5" yields 3.5, "RED" yields
                // {"RED"}, and a null column leaves both values null.
                if (antPredictorValue != null) 
                {
                    try 
                    {
                        antNumValue = new Double(antPredictorValue);
                    } 
                    catch (NumberFormatException e) 
                    {
                        antAttributeStrValue = antPredictorValue;
                    }
                }
                
                OraSimplePredicate predicate=null;
                // Any failure while building one predicate is handled like a failure of the query
                // itself.
                try 
                {
                    // The comparison operator text is mapped through OraPLSQLMappings before the
                    // predicate is built, and validation in OraSimplePredicate applies to every
                    // row.
                    predicate = new OraSimplePredicate(getConnection(),antAttributeName,
                                    OraPLSQLMappings.getComparisonOperator(antCondOperator),
                                    antNumValue,
                                    ((antAttributeStrValue != null) ? new String[]{ antAttributeStrValue} : null));
                } 
                catch (Exception e) 
                {
                    throw e;
                }
                if (predicate!=null) 
                {
                    tempSimplePredicates.add(predicate);
                }
                // only the first row is read when the top element is requested
                if (isOnlyTopElement)
                    break;
            }
        } 
        catch (Exception sqlExp) 
        {
            // Any exception in the loop, including a failed predicate build, clears the collected
            // list and reports error key 2002 with the model name.
            tempSimplePredicates = null;
            getConnection().createRuntimeException("2002", new Object[]{m_modelName}, null);
        } 
        finally 
        {
            // The result set is closed before the statement, and a failure to close either one is
            // ignored so the other still gets closed.
            try 
            {
                if( rs != null )
                    rs.close();
            }
            catch( SQLException sqlExp ) 
            {}
            try
            {
                if( pStmt != null )
                    pStmt.close();
            }
            catch( SQLException sqlExp ) 
            {}
        }
        // The collected predicates are always joined with "and". When the list was cleared after a
        // failure, null is passed as the array.
        return new OraCompoundPredicate(getConnection(),
                                        ((tempSimplePredicates!=null)?
                                          (SimplePredicate[])tempSimplePredicates.toArray(new SimplePredicate[tempSimplePredicates.size()]) : null),                                    BooleanOperator.and); 
    }
    /* (non-Javadoc)
    * @see javax.datamining.rule.Rule#getConsequent()
    */
    public Predicate getConsequent() 
    {
        if (m_consequent != null) {
            return m_consequent;
        }
        return m_consequent;
    }
    /* (non-Javadoc)
    * @see javax.datamining.rule.Rule#getRuleIdentifier()
    */
    public int getRuleIdentifier() 
    {
        return m_ruleId;
    }

    public String translate() throws JDMException 
    {
        // Both translate overloads return null whatever format is requested.
        return null;
    }

    public String translate(RuleTranslationFormat format) throws JDMException 
    {
        return null;
    }
}
