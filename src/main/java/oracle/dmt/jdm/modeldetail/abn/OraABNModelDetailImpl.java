package oracle.dmt.jdm.modeldetail.abn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.rule.Rule;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.base.OraModelDetail;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.rule.OraABNRule;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;

/**
 * The <code>OraABNModelDetailImpl</code> class extends the functionality of
 * the <code> OraModelDetail</code> to expose the rules of an ABN model.
 */

public class OraABNModelDetailImpl extends OraModelDetail implements OraABNModelDetail
{

   /******************** Data Members ********************/
   /** Private **/
   private static String QRY_ALL_ABN_RULES =
      " SELECT  root.rule_id                    rule_id,          " +
             "root.rule_support               rule_support,     " +
             "root_confidence.rule_confidence rule_confidence " +
      " FROM TABLE(dbms_data_mining.get_model_details_abn(?)) root, " +
           "(SELECT a.rule_id, " +
                    "max(rl_cons.attribute_confidence) rule_confidence " +
             "FROM  (SELECT * FROM TABLE(dbms_data_mining.get_model_details_abn(?))) a, " +
                    "TABLE(a.consequent) rl_cons " +
             "GROUP BY a.rule_id " +
            ") root_confidence " +
      " WHERE root.rule_id = root_confidence.rule_id  " +
      " {0}  " +
      " {1} ";
   private static String AND = "AND root.rule_id = ";
   private static String ORDER_BY = "ORDER BY rule_support DESC, rule_confidence DESC";
   
   private OraBinningTransform m_binningTransform = null ;

   /***************************** Public Virtual methods ***************************************/
 
    /**
     * Constructs a <code>OraABNModelDetailImpl</code> object.
     * 
     * @param dmeConn IN a valid connection handle to the database.
     * @param model IN a model object.
     * @param binningTransform IN the binning transform passed on to the rules.
     * 
     * @exception JDMException
     */    
    public OraABNModelDetailImpl(
      OraConnection dmeConn, OraModel model, OraBinningTransform binningTransform
   ) throws JDMException
    {
      super(dmeConn, model);
      m_binningTransform = binningTransform ;
    }
    
    /**
     * Returns all rules of the model, ordered by support and
     * confidence in descending order.
     *
     * @return Collection A collection of the 
     * <code>Rule</code> objects, or null if the rules could not be read
     * 
     */
   public Collection getRules() 
   {
   
      String modelName = m_model.getName();
      Connection dbConn = getDatabaseConnection();
      Vector rules = new Vector(); 
      PreparedStatement pStmt = null;
      ResultSet rs = null;
      int ind=1;
      
      try
      { 
         pStmt = dbConn.prepareStatement(getQuery(QRY_ALL_ABN_RULES, null, ORDER_BY));
         pStmt.setString(ind++, modelName);
         pStmt.setString(ind++, modelName);
         rs = pStmt.executeQuery();
         while (rs.next())
         {
            int iRuleId = rs.getInt("rule_id");
            double dRuleSupport = rs.getDouble("rule_support");
            double dRuleConfidence = rs.getDouble("rule_confidence");
            Rule rule = new OraABNRule(getConnection(), modelName, iRuleId, 
                                       dRuleSupport, dRuleConfidence, m_binningTransform);
            rules.add((Rule)rule);
         }
         
      }catch(Exception exp)
      {
         logTrace ("Failed Operation: OraABNModelDetailImpl.getRules", exp);
         rules = null;
         getConnection().createRuntimeException("2007", new Object[]{modelName}, null); 
      }
      finally 
      {
         try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
         try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
      }      

      return (rules);

   }//getRules

  /**
    * Returns a specific rule from the model using the 
    * specified ruleId. If there is no rule with the
    * specified ruleId in the rule set, null is returned.
    *
    * @param ruleId The id of the rule to be returned.
    * 
   */
   public Rule getRule(
      int ruleId
    )
   {
   
      String modelName = m_model.getName();
      Connection dbConn = getDatabaseConnection();
      Rule rule = null; 
      PreparedStatement pStmt = null;
      ResultSet rs = null;
      int ind=1;
      
      try
      { 
         pStmt = dbConn.prepareStatement(getQuery(QRY_ALL_ABN_RULES, AND+ruleId, ORDER_BY));
         pStmt.setString(ind++, modelName);
         pStmt.setString(ind++, modelName);
         rs = pStmt.executeQuery();
         if (rs.next())
         {
            int iRuleId = rs.getInt("rule_id");
            double dRuleSupport = rs.getDouble("rule_support");
            double dRuleConfidence = rs.getDouble("rule_confidence");
            rule = new OraABNRule(getConnection(), modelName, iRuleId, 
                                  dRuleSupport, dRuleConfidence, 
                                  m_binningTransform);

         }
         
      }catch(Exception exp)
      {
         logTrace ("Failed Operation: OraABNModelDetailImpl.getRules(int ruleId)", exp);
         rule = null;
         getConnection().createRuntimeException("2007", new Object[]{modelName, ruleId + ""}, null);
      }
      finally 
      {
         try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
         try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
      }      

      return (rule);      
   }

   /***************************** Private methods ***************************/
   /*
    * Returns a query that will be used to get the ABN rule details.
    *
    * @param query The original query that needs to be used for constructing the final query.
    * @param and The 'and' clause.
    * @param orderBy The 'order by' clause.
    *
    * @return The final query that can be executed.
    */
   private String getQuery (String query, String and, String orderBy)
   {
      String resultquery = query;
      String finalQuery = null;
      String param1 = "";
      String param2 = "";
      
      if (and != null)
      {
         param1 = and;
      }

      if (orderBy != null)
      {
         param2 = orderBy;
      }
      
      finalQuery = MessageFormat.format(resultquery, new String[]{param1,param2});


      return finalQuery;
   }//getQuery
   
}//OraABNModelDetailImpl
