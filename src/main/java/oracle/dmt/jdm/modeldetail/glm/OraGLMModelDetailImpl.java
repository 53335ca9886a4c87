package oracle.dmt.jdm.modeldetail.glm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.SortOrder;
import javax.datamining.data.Interval;
import javax.datamining.data.IntervalClosure;
import javax.datamining.supervised.classification.ClassificationModel;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.base.OraModelDetail;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * The <code>OraGLMModelDetailImpl</code> class extends the functionality of
 * the <code> OraModelDetail</code> to provide the details of a GLM model.
 */

public class OraGLMModelDetailImpl extends OraModelDetail 
                                                  implements OraGLMModelDetail
{

   /******************** Data Members ********************/
   /** Private **/

   private static String QRY_GLM_GLOBAL   = "SELECT * FROM TABLE(dbms_data_mining.get_model_details_global(?)) ";     
   private static String QRY_GLM          = "SELECT * FROM TABLE(dbms_data_mining.get_model_details_glm(?)) ";
   
   private static List allowedOrderByKeys = 
                                 Arrays.asList(new String[] {COEFFICIENT, 
                                                             STD_ERROR, 
                                                             TEST_STATISTIC, 
                                                             P_VALUE, 
                                                             VIF
                                                             });

   private static List allowedRangeFilterKeys = 
                                 Arrays.asList(new String[] {COEFFICIENT, STD_ERROR, TEST_STATISTIC,
                                                             P_VALUE, VIF, STD_COEFFICIENT,
                                                             LOWER_COEFF_LIMIT, UPPER_COEFF_LIMIT,
                                                             EXP_COEFFICIENT, EXP_LOWER_COEFF_LIMIT,
                                                             EXP_UPPER_COEFF_LIMIT
                                                             });

   
   /***************************** Public Virtual methods ***************************************/
 
    /**
     * Constructs a <code>OraGLMModelDetailImpl</code> object.
     * 
     * @param dmeConn IN a valid connection handle to the database.
     * @param model IN a model object.
     * 
     * @exception JDMException
     */    
    public OraGLMModelDetailImpl(
      OraConnection dmeConn, OraModel model
   ) throws JDMException
    {
      super(dmeConn, model);
    }



   /**
    * returns global detials of glm model.
    * @return global detials of glm model.
    */
   public Map getGlobalDetails()
   {
      Connection dbConn = getDatabaseConnection();
      String modelName = m_model.getName();
      Map globalDeatilsMap  = new HashMap();
      PreparedStatement pStmt = null;
      ResultSet rs = null;

      try
      {
         pStmt = dbConn.prepareStatement(QRY_GLM_GLOBAL);
         pStmt.setString(1, modelName);
         rs = pStmt.executeQuery();

         while(rs.next())
         {
            String key = rs.getString(1);
            double value = rs.getDouble(2);
            globalDeatilsMap.put(key, new Double(value));        
         }
         
      }catch(Exception exp)
      {
         logTrace ("Failed Operation: OraGLMModelDetailImpl.getGlobalDetails", exp);
         globalDeatilsMap = null;
         getConnection().createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR,
                                                  null, exp);
      }
      finally
      {
         try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
         try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
      }
      
      return globalDeatilsMap;
   }

   /**
    * returns a result set after executing supplied model deatils glm queries with supplied filter values.
    * @param targetValuesFilter A values of target
    * @param attributeNamesFilter a valuesof.attributenames
    * @param valueRangeFilters It contains Intervals in range map of name/value pairs that are used to
    * filter the coeiifiecnts returned
    * @param orderBy Specifies the attribute by which the pairs are to be ordered.
    * 
    * @return returns a result set after executing supplied model deatils glm queries with supplied filter values.
    */      
   public ResultSet getAttributeCoefficients(String[] targetValuesFilter, String[] attributeNamesFilter,
                                                    Map valueRangeFilters, Map orderBy) 
   {
      Connection dbConn = getDatabaseConnection();
      String modelName = m_model.getName();

      StringBuffer whereClause = new StringBuffer("WHERE ");
      StringBuffer orderByClause = null;
      Vector intvlRangeFilterVals = new Vector();
      boolean isClassification = false;
      // check model type
      if (m_model instanceof ClassificationModel)
      {
         isClassification = true;
      }
      // prepare where clause for supplied filters.
      // append each where clause condition with AND operator.
      if(isClassification && targetValuesFilter != null && targetValuesFilter.length > 0)
      {
         if (targetValuesFilter.length == 1)
         {
            whereClause.append(" CLASS='").append(OraStringUtils.getReplacedString(targetValuesFilter[0], "'", "''")).append("' ");
         }else
         {
            whereClause.append(" CLASS IN (");
            for(int i=0; i<targetValuesFilter.length; i++)
               whereClause.append("'").append(OraStringUtils.getReplacedString(targetValuesFilter[i], "'", "''"))
               .append(i==targetValuesFilter.length-1 ? "' )": "', ");
         }
      }
      
      if(attributeNamesFilter != null && attributeNamesFilter.length > 0)
      {
         if (whereClause.length() > 6) whereClause.append(" AND ");
         if (attributeNamesFilter.length == 1)
         {
            whereClause.append(" ATTRIBUTE_NAME='").append(OraStringUtils.getReplacedString(attributeNamesFilter[0], "'", "''")).append("' ");
         }
         else
         {
            whereClause.append(" ATTRIBUTE_NAME IN (");
            for(int i=0; i<attributeNamesFilter.length; i++)
               whereClause.append("'").append(OraStringUtils.getReplacedString(attributeNamesFilter[i], "'", "''"))
               .append(i==attributeNamesFilter.length-1 ? "' )": "', ");
         }
      }

      appendRangeFilterToWhereCluse(whereClause, valueRangeFilters, intvlRangeFilterVals);
      
      if (orderBy != null)
      {
         Iterator it = orderBy.keySet().iterator();
         while (it.hasNext())
         {
            String key = (String)it.next();
            if (allowedOrderByKeys.contains(key))
            {
               if (orderByClause == null)
               {
                  orderByClause = new StringBuffer(" ORDER BY ");
               }else
               {
                  orderByClause.append(", ");
               }
               orderByClause.append(key);

               Object val = orderBy.get(key);
               if (SortOrder.descending.equals(val))
               {
                  orderByClause.append(" DESC ");
               }
               else if (SortOrder.ascending.equals(val))
               {
                  orderByClause.append(" ASC ");
               }
            }
         }
      }

      PreparedStatement pStmt = null;
      ResultSet rs = null;

      try
      {

         String query = QRY_GLM;
         if (whereClause.length() > 6) // "WHERE " alone is 6 characters long
            query += whereClause;
         if (orderByClause != null)
            query += orderByClause;
         pStmt = dbConn.prepareStatement(query);
         pStmt.setString(1, modelName);

         //Set value to the remaining settings
         if (intvlRangeFilterVals != null)
         {
            for (int pIx = 0; pIx < intvlRangeFilterVals.size(); pIx ++)
            {
               pStmt.setDouble(pIx + 2, ((Double) intvlRangeFilterVals.elementAt(pIx)).doubleValue());
            }
         }

         rs = pStmt.executeQuery();
      } catch(Exception exp)
      {
         logTrace ("Failed Operation: OraGLMModelDetailImpl.getAttributeCoefficients", exp);
         try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
         getConnection().createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR,
                                                  null, exp);


      }
      return rs;
   }


    /**
     * Append the range filter into the WHERE clause.
     * @param whereClause A WHERE clause builder, StringBuffer, to build the 
     * WHERE clause.  It starts with "WHERE " and may already hold other
     * conditions.
     * @param valRangeFilters A map of column names to Interval objects from
     * which the range conditions are generated. Names other than the
     * numeric columns listed in allowedRangeFilterKeys are skipped.
     * An interval from -INFINITY to +INFINITY adds no condition.
     * @param paramVector The bound values of the conditions will be appended into this vector
     */
    private void appendRangeFilterToWhereCluse(StringBuffer whereClause, Map valRangeFilters,  Vector paramVector)
    {
       // When no filter, just skip the process
       if ((valRangeFilters == null) || (valRangeFilters.size() <= 0))
          return;
       
       // Getting on every pairs
       Set entries = valRangeFilters.entrySet();
       Iterator entryIt = entries.iterator();

       while (entryIt.hasNext())
       {
          // Obtain the param and Interval object
          Map.Entry entry = (Map.Entry) entryIt.next();
          if (!allowedRangeFilterKeys.contains(entry.getKey()))
             continue; // like the order-by keys, only the listed columns are taken
          String param = " " + (String) entry.getKey() + " ";
          Interval intvl = (Interval) entry.getValue();

          // Obtain the raw value of Interval
          double start = intvl.getStartPoint();
          double end = intvl.getEndPoint();
          String startCondition = " >= ";
          String endCondition = " <= ";

          IntervalClosure intvlClosure = intvl.getIntervalClosure();

          // Specify the closure elements in WHERE clause
          if ( start == Double.NEGATIVE_INFINITY && // not lower limit
                end == Double.POSITIVE_INFINITY   // no upper limit
             )
             continue; // unbounded interval adds no condition
          else if (intvlClosure != null)
          {
             if (IntervalClosure.closedClosed.equals(intvlClosure))
             {
                startCondition = " >= ";
                endCondition =   " <= ";
             }
             else if (IntervalClosure.closedOpen.equals(intvlClosure))
             {
                startCondition = " >= ";
                endCondition =   " < ";
             }  
             else if (IntervalClosure.openClosed.equals(intvlClosure))
             {
                startCondition = " > ";
                endCondition =   " <= ";
             }
             else if (IntervalClosure.openOpen.equals(intvlClosure))
             {
                startCondition = " > ";
                endCondition =   " < ";
             }
          }

          // Specify the AND in WHERE Clause
          if (whereClause.length() > 6) // "WHERE " alone is 6 characters long
             whereClause.append(" AND ");
          
          // Specify the range 
          if ( start == Double.NEGATIVE_INFINITY )
          {
             whereClause.append(param).append(endCondition).append("?");
             paramVector.add(new Double(end));
          }
          else if (end == Double.POSITIVE_INFINITY)
          {
             whereClause.append(param).append(startCondition).append("?");
             paramVector.add(new Double(start));
          }
          else
          {
             whereClause.append(param).append(startCondition).append("? AND ").append(param).append(endCondition).append("?");
             paramVector.add(new Double(start));
             paramVector.add(new Double(end));
          }
       }
    }


}//OraGLMModelDetailImpl
