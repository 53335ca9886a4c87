/*
 * Reads an association model's rules, items, itemsets and summary statistics from the database
 * through dbms_data_mining table functions, and wraps them in OraAssociationRule and OraItemset
 * objects. The public getRules methods take a SQL template from getRulesQuery, which switches to a
 * variant that shows bin labels in place of raw bin values when a build transform exists. The
 * private getRules then binds the model name and the filter bounds, runs the query and folds the
 * per-item rows into rules. Unfiltered rules, items, itemsets, support and confidence bounds and
 * the maximum rule length are kept in instance fields once loaded, while the itemset count is
 * queried again on every call. The constructor calls setup102 after the field initializers have
 * run, so that models for which is102() holds use the alternate query texts stored in this
 * instance's fields.
 */
package oracle.dmt.jdm.association;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import javax.datamining.ComparisonOperator;
import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.SortOrder;
import javax.datamining.association.AssociationModel;
import javax.datamining.association.RuleComponentOption;
import javax.datamining.association.RuleProperty;
import javax.datamining.association.RulesFilter;
import javax.datamining.base.ModelDetail;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.binning.OraBinningTransformImpl;

/**
 * Implements javax.datamining.association.AssociationModel
 */
public class OraAssociationModel extends OraModel implements AssociationModel
{
//Instance varialbles
  
    private double m_minConfidence;
    /**
     * Confidence and support bounds hold the fractions read straight from the rule aggregates (for
     * example 0.25), and the getters scale them to percent. m_maxSupport also serves as the marker
     * that loadSupportConfidence has already found data.
     */
    private double m_maxConfidence;
    private double m_minSupport;
    private double m_maxSupport;
    /**
     * Zero means not loaded yet; getMaxRuleLength queries and fills it on demand.
     */
    private int m_maxRuleLength;
    /**
     * Holds whatever the most recent getNumberOfItemsets call produced, and each call overwrites
     * it, including with 0 when that call fails.
     */
    private int m_numberOfItemsets;
    
    /**
     * Stays null until getItems first runs. After that it holds Strings when is102() is true and
     * OraItemset.OraItem objects otherwise, and later calls return this same set.
     */
    private HashSet m_items = null;
    /**
     * It is created empty in the constructor so that isEmpty() can be called safely. An empty
     * vector is read as "not loaded", so the private getItemsets fills it on first use.
     */
    private Vector m_itemsets = null;
    /**
     * Only the no-argument getRules stores its result here; filtered calls build a fresh
     * collection every time and leave this cache untouched.
     */
    private Collection m_rules = null;
    
    /**
     * defines if there is a possibility of having unbinned numerica items
     */
    private boolean m_isUnbinning = false;



  /**
   * Constructor
   *
   * @param dmeConn connection
   * @param name model name
   */
    public OraAssociationModel(OraConnection dmeConn, String name) throws JDMException
    {
        // The superclass is told this is an association model; is102() and the connection helpers
        // used below come from it.
        super(dmeConn,name,MiningFunction.association);
       
        // Must exist before any getItemsets call, because those calls test m_itemsets.isEmpty() to
        // decide whether to load.
        m_itemsets = new Vector();
        
        // Instance field initializers have already run by this point, so the reassignments inside
        // setup102 replace the default query texts for this object only.
        setup102();
    }


  /**
   * getModelDetail
   *
   * @return ModelDetail
   *
   */
    public ModelDetail getModelDetail()
    {
        
        // Returns null; no model detail object is ever built for this model type.
        return null;
    }


  /**
   * load support and confidence values
   *
   */
    void loadSupportConfidence()   
    {        
        // Nonzero max support means an earlier load succeeded. If the model has no rules, the
        // aggregates come back as SQL NULL, getDouble turns them into 0.0, and the query runs
        // again on the next call.
        if (m_maxSupport > 0.0)
        { return; }
            
        Connection dbConn = getDatabaseConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;       
        
        try
        {
            // QRY_AR_MODEL_CONSTANTS has a single placeholder, the model name. Its MAX/MIN
            // aggregates return exactly one row.
            pStmt = dbConn.prepareCall(QRY_AR_MODEL_CONSTANTS);
            pStmt.setString(1,getName());
            
            rs = pStmt.executeQuery();
            
            // The four bounds come from the one aggregate row. A SQLException is swallowed, so the
            // fields keep their old values (zero on first use) and the getters then report 0.0.
            if (rs.next())            
            {               
              m_maxConfidence = rs.getDouble("MAX_CONFIDENCE");
              m_minConfidence = rs.getDouble("MIN_CONFIDENCE");
              m_maxSupport    = rs.getDouble("MAX_SUPPORT");
              m_minSupport    = rs.getDouble("MIN_SUPPORT");              
            }            
        }//end try
        catch(SQLException sqlExp)
        { //do nothing
        }
        finally
        {                
            // The result set and the statement are each closed in their own try, so a failure
            // closing one does not skip closing the other.
            try{if (rs != null) rs.close(); }catch (SQLException sqlExp){}                   
            try{if (pStmt != null) pStmt.close(); }catch (SQLException sqlExp){}  
        }
    }


 /**
  * getRulesQuery
  * get query string for query to get all rules
  * @param queryParams
  * @return String
  *
  */
    private String getRulesQuery(String queryParams)
    {
        String qry= null;             
        // With a build transform, it is treated as an OraBinningTransform, and bin labels from its
        // tables replace raw bin values in the rules. If building the clause fails, the trace is
        // printed and an unchecked exception is thrown.
        if (m_buildTransform!=null)
        {            
            try{
                OraBinningTransform binTransform = (OraBinningTransform)m_buildTransform;   
                String numBinTable = binTransform.getNumericalBinTable();
                String catBinTable = binTransform.getCategoricalBinTable();

                // The unbinning clause becomes the label_view subquery ({0}), and queryParams
                // becomes the argument list of get_association_rules ({1}).
                String unbinningClause = OraBinningTransformImpl.getUnbinningClause(catBinTable, numBinTable);

                // MessageFormat treats an apostrophe as a quoting character. The default templates
                // contain literals such as '.', so doubling every apostrophe makes them come out
                // as single quotes; the is102() templates contain no apostrophes. The substituted
                // arguments are inserted as they are, so quotes inside queryParams survive
                // unchanged.
                if (is102())
                {
                  qry = MessageFormat.format(QRY_AR_GET_ALL_RULES_WITH_UNBINNING,
                      new String[] {unbinningClause,queryParams});
                }
                else
                {
                  qry = MessageFormat.format(
                    QRY_AR_GET_ALL_RULES_WITH_UNBINNING.replaceAll("'","''"),
                      new String[] {unbinningClause,queryParams});
                }   

                m_isUnbinning = true;
            }//end try
            catch (Exception anyExp)
            {               
              anyExp.printStackTrace();            
              createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, anyExp);
            }
        }//end if    
        else
        {
          // Without a build transform, the plain template is used and {0} receives the parameter
          // list placed inside get_association_rules(...).
          if (is102())
          {
            qry = MessageFormat.format(QRY_AR_GET_ALL_RULES,
                        new String[] { queryParams });
          }
          else
          {
            qry = MessageFormat.format(
              QRY_AR_GET_ALL_RULES.replaceAll("'","''"),
                        new String[] { queryParams });
          }
        }//end else
        
        return qry;        
    } //end getRulesQuery
  

  /**
   * get association rules generated by this model.
   *
   * @return Collection
   * @exception JDMException
   */
    public Collection getRules() throws JDMException
    {
        if (m_rules==null)
        {   
            // The parameter text "?" yields get_association_rules(?) followed by ORDER BY rule_id
            // desc, and numParams 1 means only the model name is bound. The first result is
            // cached, so later calls return the same collection without querying again.
            m_rules = getRules(getRulesQuery("?") + ORDER_BY_RULE_ID,null,1);
        }
      
        return m_rules;
    }


  /**
   * Return the association rules given the filtering conditions
   *
   * @param filter a class implementing the interface RulesFilter to express
   *         filtering conditions that rules have to satisfy
   * @return Collection
   * @exception JDMException
   */
    public Collection getRules(RulesFilter filter) throws JDMException
    {
        // A null filter is rejected here, before any of its bounds are read.
        getValidationHandler().validateNotNull(filter,"filter");
        
        OraRulesFilter filter2 = (OraRulesFilter)filter;
        
        // Only topN, minimum confidence, minimum support and the length bounds go into the SQL
        // arguments. The maximum confidence and support are read later by the private getRules and
        // applied in Java.
        int topN = filter.getMaxNumberOfRules();        
        Double minConfidence = filter.getMinValue(RuleProperty.confidence);
        Double minSupport = filter.getMinValue(RuleProperty.support);
        Double minRuleLength = filter.getMinValue(RuleProperty.length);
        Double maxRuleLength = filter.getMaxValue(RuleProperty.length);
        
        RuleProperty[] orderingElems = filter.getOrderingConditions();
        
        // The literal SQL text "null" stands in for any omitted argument, so positional arguments
        // after it still line up.
        String orderParams = "null";
        if (orderingElems!=null)
        {
            orderParams = "";
            
            for (int i=0; i<orderingElems.length; i++)
            {
                // Each ordering property adds one quoted entry. For example, support descending
                // followed by confidence ascending yields 'RULE_SUPPORT DESC', 'RULE_CONFIDENCE
                // ASC'.
                SortOrder sortOrder = filter.getOrderingCondition(orderingElems[i]);
               
                if (i>0)
                { orderParams = orderParams + ", ";}
                                             
                if (orderingElems[i].equals(RuleProperty.support))
                { orderParams += "'RULE_SUPPORT ";}
                else if (orderingElems[i].equals(RuleProperty.confidence))
                {
                    orderParams += "'RULE_CONFIDENCE ";
                }
                else if (orderingElems[i].equals(RuleProperty.length))
                {
                    orderParams += "'NUMBER_OF_ITEMS ";
                }
                
                if (sortOrder.equals(SortOrder.ascending))
                {
                    orderParams += "ASC'";
                }
                else
                {
                    orderParams += "DESC'";
                }                
            }
          
            // The quoted entries are wrapped in installedSchema.ORA_MINING_VARCHAR2_NT(...),
            // turning them into a single collection argument of get_association_rules.
            orderParams = installedSchema + ".ORA_MINING_VARCHAR2_NT("+orderParams+")";         
        } //end if
        
        //START: item filter
        Object[] anteItems = filter.getItems(RuleComponentOption.antecedent, true);
        Object[] consItems = filter.getItems(RuleComponentOption.consequent, true);

        String anteParams = "null";
        String consParams = "null";

        // When is102() holds, items are passed as quoted strings built from toString(). Otherwise
        // each item becomes a DM_ITEM built from its attribute name, subname and value.
        if (is102())
        {            
            if (anteItems!=null && anteItems.length>0)
            {          
                // Each apostrophe is doubled inside the SQL literal, so an item text O'B becomes
                // 'O''B'. Items are joined with ", ".
                anteParams = "'"+anteItems[0].toString().replace("'", "''")+"'";
                for (int i=1; i<anteItems.length; i++)
                {                    
                    anteParams = anteParams + ", '" + anteItems[i].toString().replace("'", "''")+"'";
                }
                
                // The quoted antecedent strings are wrapped into one
                // installedSchema.ORA_MINING_VARCHAR2_NT collection, which is the antecedent
                // argument.
                anteParams = installedSchema + ".ORA_MINING_VARCHAR2_NT(" +anteParams+")";
            }//end if
         
            if (consItems!=null && consItems.length>0)
            {
                // Consequent items are quoted and wrapped in the same way as the antecedent items,
                // producing the argument that follows the antecedent one.
                consParams = "'"+consItems[0].toString().replace("'", "''")+"'";
            
                for (int i=1; i<consItems.length; i++)
                {                   
                    consParams = consParams + ", '" + consItems[i].toString().replace("'", "''")+"'";                    
                }
                
                consParams = installedSchema + ".ORA_MINING_VARCHAR2_NT(" +consParams+")";
            }//end if
        }
        else
        {
            if (anteItems!=null && anteItems.length>0)
            {
                String anteAttrName = null;
                String anteAttrSubName = null;
                String anteStrVal = null;
                Double anteNumVal = null;
                Object anteVal = null;

                String[] attrNameSplits = null;

                // The builder collects the text DM_ITEMS( DM_ITEM(...), DM_ITEM(...) ), which is
                // placed verbatim as the antecedent argument.
                StringBuffer anteItemFilterClause = new StringBuffer();
                anteItemFilterClause.append("DM_ITEMS( ");
         
                for (int i=0; i<anteItems.length; i++)
                {
                    // Each entry must be an OraItemset.OraItem; any other object makes this cast
                    // throw ClassCastException.
                    OraItemset.OraItem anteItem = (OraItemset.OraItem)anteItems[i];

                    //get attribute name

                    attrNameSplits = splitAttribute(anteItem.getAttributeName(), true);

                    // The two elements returned by splitAttribute become the first two DM_ITEM
                    // arguments, and a null element becomes SQL null.
                    anteAttrName = attrNameSplits[0];
                    anteAttrSubName = attrNameSplits[1];

                    //get atribute value

                    anteVal = anteItem.getAttributeValue();
                    // Both value slots are reset on each item so that a value from the previous
                    // item cannot leak into this DM_ITEM.
                    anteStrVal = null;
                    anteNumVal = null;
                    
                    // A String value goes to the fourth, string slot. Any other value is cast to
                    // Double and placed in the third, numeric slot, so a value of another type
                    // would fail the cast.
                    if (anteVal instanceof String)
                    {
                      anteStrVal = (String)anteVal;
                    }
                    else
                    {
                      anteNumVal = (Double)anteVal;
                    }

                    // With value "red", the item renders as DM_ITEM( 'name', null, null, 'red')
                    // when its subname is null. With value 42.0, it renders as DM_ITEM( 'name',
                    // null, 42.0, null).
                    anteItemFilterClause.append((i==0 ? "" : ", ")).
                                         append("DM_ITEM( ").
                                         append(anteAttrName==null ? "null" : "'"+anteAttrName.replace("'", "''")+"'").append(", ").
                                         append(anteAttrSubName==null ? "null" : "'"+anteAttrSubName.replace("'", "''")+"'").append(", ").
                                         append(anteNumVal==null ? "null" : anteNumVal.toString()).append(", ").
                                         append(anteStrVal==null ? "null" : "'"+anteStrVal.replace("'", "''")+"'").append(")");                                        
                }//end for

                anteItemFilterClause.append(" )");
                anteParams = anteItemFilterClause.toString();
            }//end if

            if (consItems!=null && consItems.length>0)
            {
                String consAttrName = null;
                String consAttrSubName = null;
                String consStrVal = null;
                Double consNumVal = null;
                Object consVal = null;

                String[] attrNameSplits = null;

                StringBuffer consItemFilterClause = new StringBuffer();
                consItemFilterClause.append("DM_ITEMS( ");
        
                for (int i=0; i<consItems.length; i++)
                {
                    // Consequent items go through the same name split and value-slot choice as
                    // antecedent items, producing the consequent DM_ITEMS argument.
                    OraItemset.OraItem consItem = (OraItemset.OraItem)consItems[i];

                    //get attribute name

                    attrNameSplits = splitAttribute(consItem.getAttributeName(), true);

                    consAttrName = attrNameSplits[0];
                    consAttrSubName = attrNameSplits[1];

                    //get atribute value

                    consVal = consItem.getAttributeValue();
                    consStrVal = null;
                    consNumVal = null;

                    if (consVal instanceof String)
                    {
                      consStrVal = (String)consVal;
                    }
                    else
                    {
                      consNumVal = (Double)consVal;
                    }                               

                    consItemFilterClause.append((i==0 ? "" : ", ")).
                                         append("DM_ITEM( ").
                                         append(consAttrName==null ? "null" : "'"+consAttrName.replace("'", "''")+"'").append(", ").
                                         append(consAttrSubName==null ? "null" : "'"+consAttrSubName.replace("'", "''")+"'").append(", ").
                                         append(consNumVal==null ? "null" : consNumVal.toString()).append(", ").
                                         append(consStrVal==null ? "null" : "'"+consStrVal.replace("'", "''")+"'").append(")");
                }//end for

                consItemFilterClause.append(" )");
                consParams = consItemFilterClause.toString();
            }//end if
        }//end else (!is102())

        // The parameter text lists get_association_rules arguments by position: model name, topN,
        // a literal null, minimum confidence, minimum support, minimum length, maximum length,
        // ordering, antecedent items, consequent items. The highest-positioned condition present
        // decides how far the list goes.
        String params = "?";
        int numParams = 1; //at least the model name is required
                
        // The first matching branch wins. For example, a filter with only minimum support 10 gives
        // "?,?,null,?,?" and numParams 4. The binder then sets the name, a NULL topN, a NULL
        // minimum confidence and 0.1.
        if (consItems!=null)
        {
            numParams = 6;
            // Consequent items force every earlier argument to be written out, including the
            // ordering and antecedent texts, which may be the literal "null".
            params = "?,?,null,?,?,?,?," + orderParams + "," + anteParams
                + "," + consParams;
        }
        else if (anteItems!=null)
        {
            numParams = 6;
            params = "?,?,null,?,?,?,?," + orderParams + "," + anteParams;
        }
        else if (orderingElems!=null)
        {
            numParams = 6;
            params = "?,?,null,?,?,?,?,"+orderParams;
        }
        else if (maxRuleLength!=null)
        {
            // A maximum length needs all six bind positions, because it is the last bound argument
            // before the inline text arguments.
            numParams = 6;
            params = "?,?,null,?,?,?,?";
        }
        else if (minRuleLength!=null)
        {
            numParams = 5;
            params = "?,?,null,?,?,?";
        }
        else if (minSupport!=null)
        {
            numParams = 4;
            params = "?,?,null,?,?";
        }
        else if (minConfidence!=null)
        {
            numParams = 3;
            params = "?,?,null,?";
        }
        else if (topN>0)
        {
            // Only topN was given, so the name and topN are the only arguments. A topN of 0 or
            // less with no other condition leaves the default "?".
            numParams = 2;
            params = "?,?";
        }        
                
        // The final text carries no ORDER BY, unlike the unfiltered getRules, so row order is
        // whatever the query returns.
        String query = getRulesQuery(params);
        
        // numParams tells the binder how many leading placeholders, counted from the model name,
        // it must set.
        return getRules(query, filter, numParams);
    }


  /**
   * Get the attribute name of the given item.
   *
   * @param item
   * @return attribute
   */
    public String getItemAttribute(String item)
    {
        // Strips a trailing numeric bin suffix. "AGE-3" gives "AGE", and "X= 5" gives "X".
        // "COLOR-red" is returned whole because "red" is not an integer.
        getValidationHandler().validateNotNull(item,"item");

        String divider = "-";
        // The last "-" is tried first, and "= " is tried only when no "-" exists at all. So "A=
        // 5-x" is returned whole, because "x" fails to parse.
        int index = item.lastIndexOf(divider);
        if (index==-1)
        {
            divider = "= ";
            index = item.lastIndexOf(divider);
            
            //item of unknown format
            if (index==-1)
            {
                return item;
            }
        }
        
        // A divider at the very end, as in "AGE-", leaves an empty suffix, and the whole item is
        // returned.
        if (item.length()<=index+divider.length())
        {
            return item;
        }
        
        try
        {
            Integer.parseInt(item.substring(index+divider.length()));
        }
        catch (NumberFormatException exp)
        {
            return item;
        }
        
        return item.substring(0,index);
    }



    private boolean compareRuleLength(int thisRuleLength, ComparisonOperator compOp, int ruleLength)
    {
        // A length of 0 or a null operator means no length constraint, and an operator not listed
        // below also accepts the rule. For example, greaterThan with length 2 accepts a rule of
        // length 3.
        if (ruleLength==0 || compOp==null)
        {
            return true;
        }
        
        if (compOp.equals(ComparisonOperator.equal))
        {
            return thisRuleLength==ruleLength;
        }
        
        if (compOp.equals(ComparisonOperator.greaterOrEqual))
        {
            return thisRuleLength>=ruleLength;
        }
        
        if (compOp.equals(ComparisonOperator.greaterThan))
        {
            return thisRuleLength>ruleLength;
        }
        
        if (compOp.equals(ComparisonOperator.lessOrEqual))
        {
            return thisRuleLength<=ruleLength;
        }
        
        if (compOp.equals(ComparisonOperator.lessThan))
        {
            return thisRuleLength<ruleLength;
        }
        
        if (compOp.equals(ComparisonOperator.notEqual))
        {
            return thisRuleLength!=ruleLength;
        }
        
        return true;
    }


  /**
   * get rules
   *
   * @param query
   * @param filter
   * @param numParams
   * @return Collection
   * @exception JDMException
   */
    private Collection getRules(String query, RulesFilter filter, int numParams) throws JDMException
    {
        //Important: all reqularly provided by user parameters are
        //provided as percent (i.e. 10 (%))
        //those that are used internaly in processing (i.e. from table)
        //as frequency (i.e. 0.1)

        int topN = 0;
        Double maxConfidence = null;
        Double minConfidence = null;
        Double maxSupport = null;
        Double minSupport = null;
        Double maxRuleLength = null;
        Double minRuleLength = null;

        // Without a filter, every bound stays null and topN stays 0, so all placeholders beyond
        // the name are bound as NULL and no post-filtering happens.
        if (filter!=null)
        {
            topN = filter.getMaxNumberOfRules();
            maxConfidence = filter.getMaxValue(RuleProperty.confidence);
            minConfidence = filter.getMinValue(RuleProperty.confidence);
            maxSupport = filter.getMaxValue(RuleProperty.support);
            minSupport = filter.getMinValue(RuleProperty.support);
            maxRuleLength = filter.getMaxValue(RuleProperty.length);
            minRuleLength = filter.getMinValue(RuleProperty.length);     
        }
   
        //find if some restriction is not properly specified in
        //SQL MAX stored function
        boolean postFiltering = (maxConfidence!=null && maxConfidence<100) ||
                                (maxSupport!=null && maxSupport<100);
        
        //result container
        Vector ruleSet = new Vector();
        
        //other
        Connection dbConn = getDatabaseConnection();
        // postFiltering, set just above, is true only when a maximum confidence or support below
        // 100 percent was given. These maxima are never passed to SQL and are applied per rule
        // below.
        PreparedStatement pStmt = null;
        ResultSet rs = null;
                
        try
        {                      
            pStmt = dbConn.prepareStatement(query);
            
            // locParam walks the placeholders in the same order that the public getRules wrote
            // them: name, topN, minimum confidence, minimum support, minimum length, maximum
            // length.
            int locParam = 1;
            
            //this should be always non-null            
            pStmt.setString(locParam++, getName());
            
            // Each block binds only while numParams is at least the current position. With
            // numParams 4, the name, topN, minimum confidence and minimum support are bound, and
            // the length blocks are skipped.
            if (numParams>=locParam)
            {
                if (topN == 0)
                {
                    // A topN of 0 is sent as SQL NULL, using type code 0, which is
                    // java.sql.Types.NULL.
                    pStmt.setNull(locParam++, 0);
                }
                else
                {
                  pStmt.setInt(locParam++, topN);
                }
            }
            
            if (numParams>=locParam)
            {
                if (minConfidence==null)
                {
                    pStmt.setNull(locParam++, 0);
                }
                else
                {
                    // User bounds are percentages while the table holds fractions, so 20 becomes
                    // 0.2.
                    pStmt.setDouble(locParam++, minConfidence/100);
                }
            }
            
            if (numParams>=locParam)
            {
                if (minSupport==null)
                {
                    pStmt.setNull(locParam++, 0);
                }
                else
                {
                    pStmt.setDouble(locParam++, minSupport/100);
                }
            }
            
            if (numParams>=locParam)
            {
                if (minRuleLength==null)
                {
                    pStmt.setNull(locParam++, 0);
                }
                else
                {
                  // intValue() truncates a fractional length, so 2.7 is bound as 2.
                  pStmt.setInt(locParam++, (int)minRuleLength.intValue());
                }
            }
            
            if (numParams>=locParam)
            {
                if (maxRuleLength==null)
                {
                    pStmt.setNull(locParam++, 0);
                }
                else
                {
                  pStmt.setInt(locParam++, (int)maxRuleLength.intValue());
                }
            }

            rs = pStmt.executeQuery();  
            
            // The sentinel -1 makes the first row start a new rule, unless a rule id were -1
            // itself.
            int rule_id2 = -1;
            int rule_count = 0;
            int rule_length = 0;
            int num_rules = 0;
            OraAssociationRule rule = null;
            OraItemset antecedent = null;
        
            while (rs.next())
            {
              int rule_id = rs.getInt("rule_id");
              double support = rs.getDouble("rule_support");
              double confidence = rs.getDouble("rule_confidence");

              double lift = 0.0;
              // The lift column exists only in the default template; when is102() holds, the query
              // has no rule_lift and lift stays 0.0.
              if (!is102())
              {
                lift = rs.getDouble("rule_lift");
              }
        
              // A change of rule_id starts a new rule, so rows of one rule must arrive next to
              // each other. The consequent is taken from the first row of the rule only.
              if (rule_id!=rule_id2)
              {
                rule = new OraAssociationRule(getConnection(),rule_id,support,confidence,lift);
                rule_id2 = rule_id;

                String cons_attr_name = rs.getString("cons_attr");

                String cons_op = rs.getString("cons_op");
                
                String cons_str = rs.getString("cons_val");
          
                // Attribute, operator and value are concatenated with no separator, for example
                // "AGE", "<" and "30" give "AGE<30". A null part is appended as the text "null".
                String cons = cons_attr_name + cons_op + cons_str;
          
                OraItemset consequent = new OraItemset(getConnection());
                consequent.addItem(cons);
                rule.setConsequent(consequent);

                antecedent = new OraItemset(getConnection());
                rule.setAntecedent(antecedent);        

                // The counter restarts for each rule and counts the antecedent rows added so far.
                rule_length = 0;
              }//end if
        
              String ante_attr_name = rs.getString("ante_attr");

              String ante_op = rs.getString("ante_op");
                   
              String ante_str = rs.getString("ante_val");
          
              // Every row of the rule, including the first, contributes one antecedent item, built
              // in the same way as the consequent.
              String ante = ante_attr_name + ante_op + ante_str;
          
              antecedent.addItem(ante);
          
              rule_length++;
          
              // The rule is considered complete when the number of rows seen equals the row's
              // rule_length column. Only then is it checked and possibly added.
              if (rule_length == rs.getInt("rule_length"))
              {
                //check if the rule meets the restrictions
              
                boolean addRule = true;
              
                // With a maximum confidence of 80, only rules whose confidence is at most 0.8 are
                // kept. The support check runs only if the confidence check passed.
                if (postFiltering)
                {
                  if (maxConfidence!=null)
                  {
                    addRule = (confidence<= maxConfidence/100);
                  }//end if
                           
                  if (addRule && maxSupport!=null)
                  {
                    addRule = (support<=maxSupport/100);
                  }
                }//end if (postFiltering)                                                                                 
                          
                if (addRule)
                {
                  ruleSet.addElement(rule);
                }
            
                rule_id2 = rule_id;         
              }//end if (rule_length == )
            }//end while
        }//end try for rs
        catch(SQLException sqlExp)
        {
            // SQL failures are reported through createException with message key "2007" and the
            // model name. The rules gathered so far are still returned if that call comes back.
            createException(
                OraJDMBundleKeys.JDM_GENERIC_ERROR,
                null,
                sqlExp,
                "2007",
                new Object[] {getName()});
        }
        finally
        {
          // Both JDBC objects are closed in the finally block, and each close swallows its own
          // failure.
          try{if (rs!=null) rs.close(); }catch(SQLException sqlExp){}

          try{if (pStmt!=null) pStmt.close(); }catch(SQLException sqlExp){}
        }//end finally
      
      return ruleSet;
    }//end getRules


    /**
     * Assembles rules like the filtered variant, but binds only the model name. Length is checked
     * through compareRuleLength, and reading stops once maxRules rules have been collected.
     */
    private Collection getRules(String query, int maxRules, int ruleLength, ComparisonOperator compOp) throws JDMException
    {
        Vector ruleSet = new Vector();

        Connection dbConn = getDatabaseConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
      
        try
        {
            pStmt = dbConn.prepareStatement(query);
      
            //this should be always non-null
            pStmt.setString(1, getName());
        
            rs = pStmt.executeQuery();

            int rule_id2 = -1;
            int rule_count = 0;
            int rule_length = 0;
            int num_rules = 0;
        
            OraAssociationRule rule = null;
            OraItemset antecedent = null;
        
            while (rs.next())
            {
              int rule_id = rs.getInt("rule_id");
              double support = rs.getDouble("rule_support");
              double confidence = rs.getDouble("rule_confidence");
              double lift = rs.getDouble("rule_lift");
        
              if (rule_id!=rule_id2)
              {
                  // A new rule_id means the previous rule is complete. It is added if its length
                  // passes the comparison, and then the cap is checked before the next rule is
                  // started.
                  if (antecedent!=null)
                  {
                      if (compareRuleLength(rule_length,compOp,ruleLength))
                      {
                          ruleSet.addElement(rule);
                          num_rules++;
                      }
                      
                      //check if there are already maxNumRules rules
                      if (num_rules==maxRules)
                      { break;}
                  }
              
                rule = new OraAssociationRule(getConnection(),rule_id,support,confidence,lift);
                rule_id2 = rule_id;
            
                String cons_attr_name = rs.getString("cons_attr");
           
                String cons_op = rs.getString("cons_op");
               
                String cons_str = rs.getString("cons_val");
              
                String cons = cons_attr_name + cons_op + cons_str;
              
                OraItemset consequent = new OraItemset(getConnection());
                consequent.addItem(cons);
                rule.setConsequent(consequent);
            
                antecedent = new OraItemset(getConnection());
                rule.setAntecedent(antecedent);
            
                // The length starts at 1, for the consequent, and grows by one per antecedent row.
                // Antecedents A and B give 3, the same measure as getMaxRuleLength's
                // cardinality+1.
                rule_length = 1;
              }//end if
              else
              {
                rule_id2 = rule_id;
              }
            
              String ante_attr_name = rs.getString("ante_attr");
            
              String ante_op = rs.getString("ante_op");
    
              String ante_str = rs.getString("ante_val");
          
              String ante = ante_attr_name + ante_op + ante_str;
           
              antecedent.addItem(ante);
           
              rule_length++;
            }//end while
        
            // The last rule never meets a following id, so it is handled here. It is added when
            // ruleLength is 0, or when its length equals ruleLength exactly.
            if (num_rules<maxRules && antecedent!=null)
            {
              if ((ruleLength==0 && rule_length>0) ||
                  (ruleLength>0 && rule_length==ruleLength))
              {
                  ruleSet.addElement(rule);
                  num_rules++;  
              }
            }
        }//end try for rs
        catch(SQLException sqlExp)
        {
            createException(
                OraJDMBundleKeys.JDM_GENERIC_ERROR,
                null,
                sqlExp,
                "2007",
                new Object[] {getName()});
        }
        finally
        {
            try{if (rs!=null) rs.close(); }catch(SQLException sqlExp){}
            try{if (pStmt!=null) pStmt.close(); }catch(SQLException sqlExp){}      
        }//end finally
    
        return ruleSet;
    }//end getRules


  /**
   * Get all items.
   * Unless the model is 10.2, items are returned as OraItem objects;
   * for nested attributes the attribute name is obtained as name.subname
   *
   * @return Collection
   * @exception JDMException
   */
    public Collection getItems() throws JDMException
    {
        // Once loaded, the same set is returned on every call, without going back to the database.
        if (m_items!=null)
        {             
            return m_items;
        }
        
        
        Connection dbConn = getDatabaseConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;        
        
        
        try
        {
            // QRY_AR_GET_ITEMS returns name, string value and numeric value in columns 1, 2 and 3.
            // When is102() holds, it returns only column 1.
            pStmt = dbConn.prepareStatement(QRY_AR_GET_ITEMS);

            pStmt.setString(1, getName());

            rs = pStmt.executeQuery();
            
            // The set is created before reading, so a HashSet drops repeated items and the field
            // is non-null from this point.
            m_items = new HashSet();
            
            while (rs.next())            
            {                
                if (is102())
                {
                  String item = rs.getString(1);
                  m_items.add(item);
                }
                else
                {
                  // getObject is checked first because getDouble returns 0.0 for SQL NULL. This
                  // keeps a missing numeric value apart from a real 0.
                  OraItemset.OraItem item = new OraItemset.OraItem(rs.getString(1),
                    rs.getObject(3)==null ? null : new Double(rs.getDouble(3)),
                    rs.getString(2));//order, then attr value
                
                  m_items.add(item);         
                }
            }//end while
        }//end try
        catch (SQLException sqlExp)
        {
            // Read failures are reported under message key "2008" with the model name.
            createException(
                OraJDMBundleKeys.JDM_GENERIC_ERROR, 
                null,
                sqlExp,
                "2008",
                new Object[] {getName()});
        }
        finally
        {
          try{if (rs!=null) rs.close(); }catch(SQLException sqlExp){}
          try{if (pStmt!=null) pStmt.close(); }catch(SQLException sqlExp){}
        }
        
        return m_items;
    }


  /**
   * Get association itemsets
   * NOTE: in case of nested type,
   *      OraItem has attribute name in format "<attr_name>.<attr_subname>"
   *
   * @return Collection
   * @exception JDMException
   */
    public Collection getItemsets() throws JDMException
    {
        // Loading happens only while the vector is empty, so a model with no frequent itemsets
        // runs the query again on each call.
        if (m_itemsets.isEmpty())
        {                         
            getItemsets(QRY_AR_GET_ITEMSETS);
        }

        return m_itemsets;
    }//end getItemsets

  /**
   * Get association itemsets of given size
   *
   * @param itemsetSize
   * @return Collection
   * @exception JDMException
   */
    public Collection getItemsets(int itemsetSize) throws JDMException
    {
        // The requested size is checked by the validation handler, with 1 as its bound, before any
        // loading.
        getValidationHandler().validateNumber(itemsetSize,1,"itemsetSize");
        
        //we need to get all itemsets first anyway, then filter
        if (m_itemsets.isEmpty())
        {                        
            getItemsets(QRY_AR_GET_ITEMSETS);                  
        }

        Vector itemsets = new Vector();
    
        // Itemsets are kept only when getSize() equals the requested size exactly. The cached
        // vector itself is not changed.
        for (int i=0; i<m_itemsets.size(); i++)
        {
            OraItemset itemset = (OraItemset)m_itemsets.elementAt(i);
        
            if (itemset.getSize()==itemsetSize)
            {
                itemsets.add(itemset);
            }
        }
    

        return itemsets;
    }//end getItemsets


  /**
   * This method actually gets itemsets and stores them in m_itemsets
   *
   * @param query
   * @exception JDMException
   */
    private void getItemsets(String query) throws JDMException
    {
        Connection dbConn = getDatabaseConnection();
        OraConnection conn = getConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        
        try
        { 
            pStmt = dbConn.prepareStatement(query);

            pStmt.setString(1, getName());

            rs = pStmt.executeQuery();

            // Rows are grouped by counting down. A new itemset starts whenever item_count is 0 and
            // is then set to itemset_size, so each itemset's rows must be consecutive; the ORDER
            // BY on support and itemset_id keeps them so.
            int itemset_id2 = -1;
            int item_count = 0;
            OraItemset itemset = null;

            while (rs.next())            
            {
                int itemset_id = rs.getInt(1);           
                double support = rs.getDouble(2);
                int itemset_size = rs.getInt(3);
                
                if (is102())
                {
                  String item = rs.getString(4);

                  // For an itemset of size 3, the first row creates it with count 3. Three rows
                  // then add items, bringing the count to 0, so the fourth row starts the next
                  // itemset.
                  if (item_count==0)
                  {
                    itemset = new OraItemset(conn);
                    itemset.setItemsetId(itemset_id);
                    itemset.setSupport(support);
                    m_itemsets.add(itemset);
                    item_count = itemset_size;
                  }
                  
                  itemset.addItem(item);
                  item_count--;
                }
                else
                {
                  String itemAttrName = rs.getString(4);
                  String itemStrValue = rs.getString(5);
                  Double itemNumValue = null;
                  // The numeric value stays null on SQL NULL rather than becoming 0.0, matching
                  // the check done in getItems.
                  if (rs.getObject(6)!=null)
                  {
                    itemNumValue = rs.getDouble(6);
                  }
                  
                  if (item_count==0)
                  {                  
                    itemset = new OraItemset(conn);
                    itemset.setItemsetId(itemset_id);
                    itemset.setSupport(support);
                    m_itemsets.add(itemset);
                    item_count = itemset_size;
                  }
                  
                  // Each item carries its attribute name, numeric value and string value. Names of
                  // nested attributes already arrive as name.subname from the query.
                  itemset.addItem(itemAttrName,itemNumValue,itemStrValue);
                  item_count--;
                }
            }//end while
        }//end try
        catch(SQLException sqlExp)
        {
            createException(
                OraJDMBundleKeys.JDM_GENERIC_ERROR,
                null,
                sqlExp,
                "2008",
                new Object[] {getName()});
        }
        finally
        {
          try{if (rs!=null) rs.close(); }catch(SQLException sqlExp){}
          try{if (pStmt!=null) pStmt.close(); }catch(SQLException sqlExp){}
        }
    }

  /**
   * getMaxTransactionSize
   *
   * @return int
   */
    public int getMaxTransactionSize()
    {
        // The fixed return value is reached only if the unsupported call returns normally. The
        // same pattern is used by the other unsupported getters below.
        unsupported("AssociationModel.getMaxTransactionSize");
        
        return 0;
    }


  /**
   * getAverageTransactionSize
   *
   * @return Double
   */
    public Double getAverageTransactionSize()
    {
        unsupported("AssociationModel.getAverageTransactionSize");
        
        return new Double(0);
    }

  /**
   * getNumberOfTransactions
   *
   * @return long
   */
    public long getNumberOfTransactions()
    {
        unsupported("AssociationModel.getNumberOfTransactions");
        
        return 0;
    }


  /**
   * getNumberOfItems
   *
   * @return int
   */
    public int getNumberOfItems()
    {
        int numItems = 0;

        try
        {
            // getItems loads or reuses the cached set, so the count equals the number of distinct
            // items.
            Collection items = getItems();
        
            numItems = items.size();
        }
        catch(JDMException jdmExp)
        {
            // A JDMException from loading is rethrown as a runtime error with key "2008", because
            // this getter cannot declare checked exceptions.
            createRuntimeException(
                OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR,
                null,
                jdmExp,
                "2008",
                new Object[] {getName()});
        }
        
        
        return numItems;
    }


  /**
   * getNumberOfItemsets
   *
   * @return int
   */
    public int getNumberOfItemsets()
    {
        // No cache is used: every call counts the frequent itemsets again.
        Connection dbConn = getDatabaseConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;
      
        try
        { 
            pStmt = dbConn.prepareCall(QRY_AR_NUM_ITEMSETS);
      
            pStmt.setString(1,getName());
            
            rs = pStmt.executeQuery();
            if (rs.next())
            {
                m_numberOfItemsets = rs.getInt("NUMBER_OF_ITEMSETS");
            }      
        }//end try
        catch(SQLException sqlExp)
        {                
            // A failed count is reported as 0 instead of an error.
            m_numberOfItemsets = 0;        
        }
        finally
        {                
            try{if (rs != null) rs.close(); }catch (SQLException sqlExp){}                   
            try{if (pStmt != null) pStmt.close(); }catch (SQLException sqlExp){}  
        }
        
        return m_numberOfItemsets;
    }

  /**
   * getMinAbsoluteSupport
   *
   * @return int
   */
    public int getMinAbsoluteSupport()
    {
        unsupported("AssociationModel.getMinAbsoluteSupport");
        
        return 0;
    }

  /**
   * getMaxAbsoluteSupport
   *
   * @return int
   */
    public int getMaxAbsoluteSupport()
    {
        unsupported("AssociationModel.getMaxAbsoluteSupport");
        
        return 0;
    }


  /**
   * getMinConfidence
   *
   * @return Double
   */
    public Double getMinConfidence()
    {  
        loadSupportConfidence();
            
        // Stored fractions are returned as percentages, so 0.25 becomes 25.0. The other three
        // bound getters scale the same way after the same lazy load.
        return new Double(m_minConfidence*100);
    }

  /**
   * getMaxConfidence
   *
   * @return Double
   */
    public Double getMaxConfidence()
    {
        loadSupportConfidence();
                        
        return new Double(m_maxConfidence*100);
    }


  /**
   * getMinSupport
   *
   * @return Double
   */
    public Double getMinSupport()
    {
        loadSupportConfidence();
                    
        return new Double(m_minSupport*100);     
    }


  /**
   * getMaxSupport
   *
   * @return Double
   */
    public Double getMaxSupport()
    {
        loadSupportConfidence();
            
        return new Double(m_maxSupport*100);    
    }


   /**
    * getMaxRuleLength
    *
    * @return int
    */
    public int getMaxRuleLength()
    {
        // Zero triggers a query. A model whose query fails or returns nothing stays at 0 and is
        // queried again on the next call.
        if (m_maxRuleLength==0)
        {
      
          Connection dbConn = getDatabaseConnection();
          PreparedStatement pStmt = null;
          ResultSet rs = null;          
          
          try
          {              
              pStmt = dbConn.prepareStatement(QRY_AR_GET_MAX_RULE_LENGTH);

              pStmt.setString(1, getName());

              rs = pStmt.executeQuery();

              if (rs.next())
              {
                  // Column 1 is the longest antecedent plus one, so a longest antecedent of 2
                  // items gives 3.
                  m_maxRuleLength = rs.getInt(1);
              }
          }//end try
          catch(SQLException sqlExp)
          {
              m_maxRuleLength = 0;
          }
          finally
          {
              try{if (rs!=null) rs.close(); }catch(SQLException sqlExp){}
              try{if (pStmt!=null) pStmt.close(); }catch(SQLException sqlExp){}
          }
        }//end if
        
        return m_maxRuleLength;
    }


//Queries

   private String QRY_AR_NUM_ITEMSETS =
    "SELECT count(*) number_of_itemsets " +
    "FROM TABLE( dbms_data_mining.get_frequent_itemsets(?) )";

   /**
    * Produces one aggregate row, whose column names are read by loadSupportConfidence.
    */
   private String QRY_AR_MODEL_CONSTANTS =
    "SELECT max(rule_confidence) max_confidence, min(rule_confidence) min_confidence, " +
    "max(rule_support) max_support, min(rule_support) min_support " +
    "FROM TABLE( dbms_data_mining.get_association_rules(?) )";


    /**
     * Columns are read by position in the private getItemsets: 1 id, 2 support, 3 size, 4 name, 5
     * string value, 6 numeric value. NVL2 joins a name and a non-null subname as name.subname.
     */
    private String QRY_AR_GET_ITEMSETS =
    "SELECT t.itemset_id itemset_id, " +
    "t.support support, " +
    "t.number_of_items itemset_size, " +
    "NVL2( i.attribute_subname, " +
    " i.attribute_name || '.' || i.attribute_subname , " +
    "i.attribute_name) itemAttrName, " +
    "i.attribute_str_value itemStrValue, " +
    "i.attribute_num_value itemNumValue " +
    "FROM TABLE( dbms_data_mining.get_frequent_itemsets(?) ) t, " +
    "TABLE(t.items) i " +
    "ORDER BY support desc, itemset_id asc, " +
    "NVL2( i.attribute_subname, " +
    " i.attribute_name || '.' || i.attribute_subname , " +
    "i.attribute_name) asc, " +
    "number_of_items asc ";

   private String QRY_AR_GET_ITEMSETS_WHERE =
    "WHERE number_of_items = ";


    /**
     * DISTINCT over name, string value and numeric value gives one row per item, no matter how
     * many itemsets contain it.
     */
    private String QRY_AR_GET_ITEMS =
        "SELECT distinct NVL2( i.attribute_subname, " +
        " i.attribute_name || '.' || i.attribute_subname , " +
        "i.attribute_name) itemAttrName, " +
        "i.attribute_str_value itemStrValue, " +
        "i.attribute_num_value itemNumValue " +
        "FROM TABLE( dbms_data_mining.get_frequent_itemsets(?) ) t, " +
        "TABLE(t.items) i";
 


    /**
     * Returns one row per antecedent item and consequent item pair of a rule. NVL picks the string
     * value and falls back to the numeric one. {0} receives the argument list built by
     * getRulesQuery.
     */
    private String QRY_AR_GET_ALL_RULES =
      "SELECT t.rule_id rule_id, " +
      "t.rule_support rule_support, " +
      "t.rule_confidence rule_confidence, " +
      "t.rule_lift rule_lift, " +

      "NVL2( ante.attribute_subname, " +
      " ante.attribute_name || '.' || ante.attribute_subname , " +
      "ante.attribute_name) as ante_attr, " +
      "ante.conditional_operator ante_op, " +
      "NVL(ante.attribute_str_value , ante.attribute_num_value ) ante_val, " +

      "NVL2( cons.attribute_subname, " +
      " cons.attribute_name || '.' || cons.attribute_subname , " +
      "cons.attribute_name) as cons_attr, " +
      "cons.conditional_operator cons_op, " +
      "NVL(cons.attribute_str_value, cons.attribute_num_value) cons_val, " +

      "ante.attribute_support ante_support, " +
      "cons.attribute_support cons_support, " +
      "ante.attribute_confidence ante_conf, " +
      "cons.attribute_confidence cons_conf, " +

      "t.number_of_items rule_length " +

      "FROM TABLE( dbms_data_mining.get_association_rules({0}) ) t, " +
      "TABLE(t.antecedent) ante, " +
      "TABLE(t.consequent) cons ";


    /**
     * The outer joins (+) to label_view replace a value with its label when both the column and
     * the bin match, and otherwise keep the raw value through NVL. The final select keeps the
     * column names that the private getRules reads.
     */
    private String QRY_AR_GET_ALL_RULES_WITH_UNBINNING =
      "WITH  label_view as ( {0} ), " +

      "rules as ( SELECT * FROM TABLE( dbms_data_mining.get_association_rules({1}) ) ), " +

      " ante_pred as ( " +
      "   SELECT rules.rule_id rule_id, " +
      " rules.rule_support rule_support, " +
      " rules.rule_confidence rule_confidence, " +
      "rules.rule_lift rule_lift, " +
      " NVL2( ante.attribute_subname, " +
      " ante.attribute_name || '.' || ante.attribute_subname , " +
      "ante.attribute_name) as ante_attr, " +
      " ante.conditional_operator ante_op, " +
      "  NVL( l.label, NVL(ante.attribute_str_value , ante.attribute_num_value )) ante_val, " +
      "  ante.attribute_support ante_support, " +
      " ante.attribute_confidence ante_conf, " +
      " rules.number_of_items rule_length " +
      "   FROM rules, " +
      "   TABLE(rules.antecedent) ante, " +
      "   label_view l " +
      "   WHERE " +
      "   ante.attribute_name = l.col (+) AND " +
      "   (NVL(ANTE.attribute_str_value, ANTE.attribute_num_value) = l.bin (+)) " +
      "   ) " +


      "SELECT ante.*, " +
      "NVL2( cons.attribute_subname, " +
      " cons.attribute_name || '.' || cons.attribute_subname , " +
      "cons.attribute_name) as cons_attr, " +
      "   cons.conditional_operator cons_op, " +
      "   NVL( l.label, NVL(cons.attribute_str_value ,cons.attribute_num_value )) cons_val, " +
      "   cons.attribute_support cons_support, " +
      "   cons.attribute_confidence cons_conf " +
      "FROM rules, " +
      "   TABLE(rules.consequent) cons, " +
      "   ANTE_PRED ante, " +
      "   label_view l  " +
      "WHERE      rules.rule_id=ante.rule_id (+) AND " +
      "   cons.attribute_name = l.col (+) AND " +
      "   (NVL(CONS.attribute_str_value, CONS.attribute_num_value) = l.bin (+) ) ";


    /**
     * Appended only by the no-argument getRules, which keeps each rule's rows together for the
     * row-folding loop.
     */
    private static String ORDER_BY_RULE_ID =
      "ORDER BY rule_id desc ";


    private static String ORDER_BY_RULE_ID_WITH_BINNING =
      "ORDER BY ante.rule_id desc ";


    /**
     * The added 1 counts the consequent, so the result matches the rule length used by
     * compareRuleLength.
     */
    private static String QRY_AR_GET_MAX_RULE_LENGTH =
      "SELECT max(cardinality(antecedent))+1 max_rule_length FROM TABLE( dbms_data_mining.get_association_rules(?) )";

  
    /**
     * Replaces the query texts with their 10.2 forms when the model is 10.2. The fields belong
     * to this instance, so only this model's queries run with the replaced text. The 10.2 forms select
     * plain attribute names, no rule_lift, and a single item column for itemsets.
     */
    private void setup102()
    {  
      if (is102())
      {
        // This variant selects plain attribute names and no rule_lift column, which is why lift is
        // read only when is102() is false.
        QRY_AR_GET_ALL_RULES =
          "SELECT t.rule_id rule_id, " +
          "t.rule_support rule_support, " +
          "t.rule_confidence rule_confidence, " +
          "ante.attribute_name ante_attr, " +
          "ante.conditional_operator ante_op, " +
          "NVL(ante.attribute_str_value , ante.attribute_num_value ) ante_val, " +

          "cons.attribute_name cons_attr, " +
          "cons.conditional_operator cons_op, " +
          "NVL(cons.attribute_str_value, cons.attribute_num_value) cons_val, " +

          "ante.attribute_support ante_support, " +
          "cons.attribute_support cons_support, " +
          "ante.attribute_confidence ante_conf, " +
          "cons.attribute_confidence cons_conf, " +

          "t.number_of_items rule_length " +

          "FROM TABLE( dbms_data_mining.get_association_rules({0}) ) t, " +
          "TABLE(t.antecedent) ante, " +
          "TABLE(t.consequent) cons ";

        QRY_AR_GET_ALL_RULES_WITH_UNBINNING =
          "WITH  label_view as ( {0} ), " +

          "rules as ( SELECT * FROM TABLE( dbms_data_mining.get_association_rules({1}) ) ), " +

          " ante_pred as ( " +
          "   SELECT rules.rule_id rule_id, " +
          " rules.rule_support rule_support, " +
          " rules.rule_confidence rule_confidence, " +
          " ante.attribute_name ante_attr, " +
          "  ante.conditional_operator ante_op, " +
          "  NVL( l.label, NVL(ante.attribute_str_value , ante.attribute_num_value )) ante_val, " +
          "  ante.attribute_support ante_support, " +
          " ante.attribute_confidence ante_conf, " +
          " rules.number_of_items rule_length " +
          "   FROM rules, " +
          "   TABLE(rules.antecedent) ante, " +
          "   label_view l " +
          "   WHERE " +
          "   ante.attribute_name = l.col (+) AND " +
          "   (NVL(ANTE.attribute_str_value, ANTE.attribute_num_value) = l.bin (+)) " +
          "   ) " +


          "SELECT ante.*, " +
          "cons.attribute_name cons_attr, " +
          "   cons.conditional_operator cons_op, " +
          "   NVL( l.label, NVL(cons.attribute_str_value ,cons.attribute_num_value )) cons_val, " +
          "   cons.attribute_support cons_support, " +
          "   cons.attribute_confidence cons_conf " +
          "FROM rules, " +
          "   TABLE(rules.consequent) cons, " +
          "   ANTE_PRED ante, " +
          "   label_view l  " +
          "WHERE      rules.rule_id=ante.rule_id (+) AND " +
          "   cons.attribute_name = l.col (+) AND " +
          "   (NVL(CONS.attribute_str_value, CONS.attribute_num_value) = l.bin (+) ) ";


        QRY_AR_NUM_ITEMSETS =
          "SELECT count(*) number_of_itemsets " +
          "FROM TABLE( dbms_data_mining.get_frequent_itemsets(?) )";

        QRY_AR_MODEL_CONSTANTS =
          "SELECT max(rule_confidence) max_confidence, min(rule_confidence) min_confidence, " +
          "max(rule_support) max_support, min(rule_support) min_support " +
          "FROM TABLE( dbms_data_mining.get_association_rules(?) )";


        // Here each itemset row has one item column, which the private getItemsets reads as a
        // String in column 4.
        QRY_AR_GET_ITEMSETS =
          "SELECT t.itemset_id itemset_id, " +
          "t.support support, " +
          "t.number_of_items itemset_size, " +
          "i.column_value item " +
          "FROM TABLE( dbms_data_mining.get_frequent_itemsets(?) ) t, " +
          "TABLE(t.items) i " +
          "ORDER BY support desc, itemset_id asc, column_value asc, number_of_items asc ";

        QRY_AR_GET_ITEMSETS_WHERE =
          "WHERE number_of_items = ";


        // Produces a single item column, which getItems stores as a plain String.
        QRY_AR_GET_ITEMS =
          "SELECT distinct i.column_value item " +
          "FROM TABLE( dbms_data_mining.get_frequent_itemsets(?) ) t, " +
          "TABLE(t.items) i";

      }
    }
}
