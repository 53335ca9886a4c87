/*
 * Turns the output mappings of a classification apply task into SQL that scores a named model, and
 * records which output columns that SQL produces. The public mapping and getter methods pass
 * straight to OraApplySettings, so the mappings they record are what toSQL later reads back
 * through getMappedContents, getMappedCategories, getContentsByCategory and the destination-name
 * getters. toSQL picks one of several query shapes from m_applyOutputMode. As side effects it
 * rebuilds m_attrNames and sets m_attrMapping, so any code that reads those must run after toSQL.
 * It returns a two-element array: the select text, and a trailing fragment that only the
 * PREDICTION_SET paths fill in.
 */
package oracle.dmt.jdm.supervised.classification;

import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.supervised.classification.ClassificationApplyContent;
import javax.datamining.supervised.classification.ClassificationApplySettings;

import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.apply.OraApplySettings;

public class OraClassificationApplySettings extends OraApplySettings
                                            implements ClassificationApplySettings 
{
  /**
   * Two parallel rows: row 0 holds the content enum names and row 1 the output column at the same
   * index, so for example probability pairs with "PROBABILITY" and nodeId with "NODE_ID".
   */
  private static final String[][] m_contentColumnMap = {
    {
    ClassificationApplyContent.predictedCategory.name(),
    ClassificationApplyContent.probability.name(),
    ClassificationApplyContent.cost.name(),
    ClassificationApplyContent.nodeId.name()
    },
    {
    "PREDICTION",
    "PROBABILITY",
    "COST",
    "NODE_ID"
    }
  };

  /**
   * Scans row 0 of m_contentColumnMap for the content mapped to destAttrName and returns the
   * matching row 1 entry. The result is null when nothing matches or when getContent throws,
   * because that exception is swallowed here.
   */
  @Override
  protected String getPredictionColName(String destAttrName) 
  {
      String columnName = null;
      try 
      {
          ClassificationApplyContent content = getContent(destAttrName);
          // map the content name to its output column name
          String contentType = content.name(); 
          for (int i = 0; i < m_contentColumnMap[0].length; i++) {
              if (contentType.compareTo(m_contentColumnMap[0][i]) == 0)
                  columnName = m_contentColumnMap[1][i];
          }
          
      } 
      catch (JDMException jdmExp) 
      {
          // ignore...
      }
      return columnName;
  }

  /**
   * Delegates to OraApplySettings while fixing the content type to ClassificationApplyContent; the
   * rank and category mappings recorded here feed the rank and category branches of toSQL.
   */
  public void mapByRank(ClassificationApplyContent content, String[] destPhysAttrNameArray, boolean fromTop)
  throws JDMException
  {
    super.mapByRank(content, destPhysAttrNameArray, fromTop);
  }
  
  public void mapByCategory(ClassificationApplyContent content, Object categoryValue, 
                            String destinationAttrName)
  throws JDMException
  {
    super.mapByCategory(content, categoryValue, destinationAttrName);  
  }  
  
  public void mapTopPrediction(ClassificationApplyContent content, String destPhysAttrName)
  {
    super.mapTopPrediction(content, destPhysAttrName);
  }
  
  public void mapPredictions(ClassificationApplyContent content, String baseDestPhysAttrName)
  {
    super.mapPredictions(content, baseDestPhysAttrName);
  }
  
  @Override
  public Integer getRank(String destinationAttrName)
  throws JDMException
  {
    return super.getRank(destinationAttrName);
  }
  
  @Override
  public Integer getRanks()
  {
    return super.getRanks();
  }

  @Override
  public boolean isFromTop()
  {
    return super.isFromTop();
  }
  
  @Override
  public Object[] getMappedCategories()
  {
    return super.getMappedCategories();
  }
  
  public String getMappedDestinationAttrName(Object categoryValue, ClassificationApplyContent contentType)
  throws JDMException
  {
    return super.getMappedDestinationAttrName(categoryValue, contentType);
  }
  
  public String getMappedBaseDestinationAttributeName(ClassificationApplyContent content)
  {
    return super.getMappedBaseDestinationAttributeName(content);
  }
  
  public String[] getMappedDestinationAttributeNames(ClassificationApplyContent content)
  {
    return super.getMappedDestinationAttributeNames(content);
  }
  
  /**
   * Narrows the parent's generic content enum to the classification type.
   */
  public ClassificationApplyContent getContent(String destinationAttrName)
  throws JDMException
  {
    return (ClassificationApplyContent)super.getContentEnum(destinationAttrName);
  }
  

  @Override
  public void setCostMatrixName(String costMatrixName)
  throws JDMException
  {
    super.setCostMatrixName(costMatrixName);
  }
  
  @Override
  public String getCostMatrixName()
  {
    return super.getCostMatrixName();
  }
  
  /**
   * m_useCostMatrixFromModel is an int flag held by the parent, and any nonzero value reads as
   * true.
   */
  public boolean useCostMatrixFromModel()
  {
    return (m_useCostMatrixFromModel != 0);
  }
  
  /**
   * Stores the flag as 1 or 0, so the getter above round-trips the boolean.
   */
  public void useCostMatrixFromModel(boolean useCostrMatrixFromModel)
  {
    m_useCostMatrixFromModel = useCostrMatrixFromModel ? 1 : 0;
  }
  
  protected OraClassificationApplySettings(OraConnection dmeConn, 
                                           OraClassificationApplySettingsFactory factory)
  throws JDMException
  {
    // Fixes the mining function to classification for every instance.
    super(dmeConn, factory, MiningFunction.classification);    
  }    

  /**
   * Copies the parent's Object[] into a typed array; returns null, not an empty array, when no
   * content is mapped.
   */
  public ClassificationApplyContent[] getMappedContents()
  {
    Object[] obs = super.getMappedContentsEnums();
    ClassificationApplyContent[] enums = null; 
    if (obs != null && obs.length > 0)
    {
      enums = new ClassificationApplyContent[obs.length];
      System.arraycopy(obs, 0, enums, 0, obs.length);
    }
    return enums;
  }

  public ClassificationApplyContent[] getContentsByCategory(Object categoryValue)
  throws JDMException
  {
    // Checks the category first, then reports JDMR_INVALID_ARGUMENT when that category has no
    // mapped contents.
    getValidationHandler().validateCategory(categoryValue, "categoryValue");
    
    Object[] obs = super.getContentsByCategoryEnums(categoryValue);
    if (obs == null || obs.length == 0)
    {
      getExceptionHandler().createRuntimeException(
        OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, 
        new Object[] { "categoryValue" }, null 
      );
    }
      
    ClassificationApplyContent[] enums = null;
    {
      enums = new ClassificationApplyContent[obs.length];
      System.arraycopy(obs, 0, enums, 0, obs.length);
    }
    return enums;
  }

  /**
   * The rank must be at least 1, a rank count must already be set, and the rank must not exceed
   * it; with getRanks() at 3, rank 4 is rejected. The result is null when nothing is mapped at
   * that rank.
   */
  public ClassificationApplyContent[] getContentsByRank(int rank)
  throws JDMException
  {
    getValidationHandler().validateNumber(rank, 1, "rank");
    
    Integer ranks = super.getRanks();
    if (ranks == null)
    {
      getExceptionHandler().createRuntimeException(
        OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, 
        new Object[] { "rank" }, null 
      );
    }
    
    getValidationHandler().validateNumber(rank, 1, ranks.intValue(), "rank");
        
    Object[] obs = super.getContentsByRankEnums(rank);
    ClassificationApplyContent[] enums = null;
    if (obs != null && obs.length > 0)
    {
      enums = new ClassificationApplyContent[obs.length];
      System.arraycopy(obs, 0, enums, 0, obs.length);
    }
    return enums;
  }

  @Override
  protected String[] toSQL(String modelName) throws JDMException 
  {
   // define which attributes are mapped to another output.
   m_attrNames = new Vector();

   // Slot 0 receives the select built below; slot 1 is set only by the PREDICTION_SET branches and
   // otherwise stays null.
   String[] sqlStats = new String[] {null, null};
   StringBuffer sqlStat;
   {
      sqlStat = new StringBuffer("select ");
   }
   
   // One pass over the mapped contents decides whether cost and node id are wanted. Once cost is
   // seen, costModel becomes " COST MODEL", which is inserted before every " USING *" emitted
   // later.
   boolean useCost = false;
   boolean outputNode = false;
   String costModel = "";
   
   ClassificationApplyContent[] contents = getMappedContents();
   if (contents != null) 
   {
     for (int i=0; i<contents.length; ++i)
     {
       if (!useCost)
         useCost = contents[i].equals(ClassificationApplyContent.cost);
       if (!outputNode)
           outputNode = contents[i].equals(ClassificationApplyContent.nodeId);
       // stop once both cost and node id have been found
       if (useCost) 
       {
         costModel = " COST MODEL";
         if (outputNode)
           break;
       }
     } // for i...
   } 

   
   
   // Mode 2 maps by category, mode 3 by rank, and every other mode falls to the default, where 4
   // means top n. m_attrMapping tells later readers how m_attrNames is laid out: 1 for one name
   // per column, 4 for per-rank groups, 3 for top n, and 2 for the remaining default.
   switch (m_applyOutputMode)
   {
     
   case 2: // by category
     m_attrMapping = 1;
     
     Object[] categories = getMappedCategories();

     for (int i=0; i<categories.length; ++i)
     {
       // The i+j>0 test puts a comma before every item except the very first of the whole select
       // list.
       ClassificationApplyContent[] contents2 = getContentsByCategory(categories[i]);
       boolean stringCat = categories[i] instanceof String;
       // quotes inside string categories are doubled for the SQL literal
       String catValue = stringCat ? categories[i].toString().replace("'", "''")
                                   : categories[i].toString();
       for (int j=0; j<contents2.length; ++j)
       {
         if (i+j > 0)
           sqlStat.append(", ");

         String op = null;
         // The predicted category is emitted as a constant literal rather than a function call.
         // For string category A mapped to predictedCategory and probability this builds "'A' as
         // X, PREDICTION_PROBABILITY(M, 'A' USING *) as Y".
         if (contents2[j].equals(ClassificationApplyContent.predictedCategory))
         {
           if (stringCat)
             sqlStat.append("'");
           
           sqlStat.append(catValue);
           
           if (stringCat)
               sqlStat.append("'");
         }
         else 
         {
           if (contents2[j].equals(ClassificationApplyContent.probability))
             op = "PREDICTION_PROBABILITY";
           else if (contents2[j].equals(ClassificationApplyContent.cost))
             op = "PREDICTION_COST";
           else if (_enableNodeId && contents2[j].equals(ClassificationApplyContent.nodeId))
               op = "EXTRACTVALUE(PREDICTION_DETAILS";
           else
             unsupported("ClassificationApplyContent."+contents2[j].name());         
           
           sqlStat.append(op).append("(").append(modelName);
           
           // The node-id call takes no category argument; the suffix below closes it as
           // EXTRACTVALUE(PREDICTION_DETAILS(M USING *) , '/Node/@id').
           if (!contents2[j].equals(ClassificationApplyContent.nodeId))
           {
             if (stringCat)
               sqlStat.append(", '").append(catValue).append("'");
             else
               sqlStat.append(", ").append(catValue);
           }
           sqlStat.append(costModel).append(" USING *)");
           if (_enableNodeId && contents2[j].equals(ClassificationApplyContent.nodeId))
               sqlStat.append(" , '/Node/@id')");
         }
         
         // The alias and the m_attrNames entry use the same mapped name, so the name list follows
         // the select columns in order.
         sqlStat.append(" as ").append(getMappedDestinationAttrName(categories[i], contents2[j]));
         m_attrNames.add(getMappedDestinationAttrName(categories[i], contents2[j]));  
       } 
     } 
     break;
     
   case 3: // by rank
       // A non-null m_rankContentMap selects the PREDICTION_SET form, with m_attrMapping 4.
       if (m_rankContentMap !=null)
       {
           m_attrMapping = 4;

           if (_enableNodeId && outputNode) {
               // This replaces the "select " prefix. The fragment starts with a comma and reads
               // FROM a_record, so it only forms a query when placed after text that defines
               // a_record.
               sqlStat = new StringBuffer(",   pset as ( SELECT * ")
                       .append("     FROM Table(SELECT prediction_set(")
                       .append(modelName)
                       .append(costModel).append(" USING *) ")
                       .append("     FROM a_record) ), ")
                      .append("   node as (SELECT extractvalue(prediction_details(")
                      .append(modelName)   
                      .append(" USING *),    '/Node/@id') node_id ")
                      .append("FROM a_record) ")
                      .append("SELECT TO_NUMBER(PREDICTION) AS ")
                      .append("PREDICTION, TO_NUMBER(PROBABILITY) AS PROBABILITY, TO_CHAR(NODE_ID) AS NODE_ID ")
                      .append("FROM pset, node order by")
                      .append(useCost ? " cost asc" : " probability desc");
           } else {
               // Without node id this yields, for ranks 2 and no cost, "select s.prediction
               // prediction, s.probability probability from (select PREDICTION_SET(M, 2 USING *)
               // pset". The tail in slot 1 closes it, ordering by cost ascending when cost is
               // mapped and by probability descending otherwise.
               sqlStat.append("s.prediction prediction, s.probability probability");
               if (useCost)
                   sqlStat.append(", s.cost cost");
               sqlStat.append(" from (select PREDICTION_SET(")
                      .append(modelName);
                      sqlStat.append(", "+getRanks().toString());
                      sqlStat.append(costModel).append(" USING *) pset");
                        sqlStats[1] = ") t, TABLE(t.pset) s order by" + (useCost ? " cost asc" : " probability desc");;
           }
             Integer ranks = getRanks();         
         // for each rank, record the number of mapped attributes followed by their names
         ClassificationApplyContent[] mappedContents = getMappedContents();
         String attrName;
         // m_attrNames holds, for each rank, a count followed by that many names. Example: rank 1
         // maps P1 and PR1 and rank 2 maps only P2, giving ["2","P1","PR1","1","P2"].
         for (int iRank=1; iRank<ranks+1; iRank++) 
         {
           Vector<String> attrNames = new Vector<String>();
           for (int jj=0; jj< mappedContents.length; jj++) 
           {
               // The rank goes, boxed, into the category-value parameter. A null result means this
               // content is not mapped at this rank, and it is skipped.
               attrName = getMappedDestinationAttrName(iRank, mappedContents[jj]);
               if (attrName != null)
                   attrNames.add(attrName);
           } 
           m_attrNames.add(Integer.toString(attrNames.size()));
           for (int kk=0;kk<attrNames.size();kk++) {
               m_attrNames.add(attrNames.elementAt(kk));                 
           }
         }
         
         break; 
       }
       else
       {
         // build by prediction content/attrib name
         m_attrMapping = 1;
         // Each mapped content becomes one scoring function over the model with no category
         // argument, e.g. "PREDICTION_PROBABILITY(M USING *)  as NAME".
         for (int i=0; i<contents.length; ++i)
         {
           if (i > 0)
             sqlStat.append(", ");

           String op = null;
           if (contents[i].equals(ClassificationApplyContent.predictedCategory))
             op = "PREDICTION";
           else if (contents[i].equals(ClassificationApplyContent.probability))
             op = "PREDICTION_PROBABILITY";
           else if (contents[i].equals(ClassificationApplyContent.cost))
             op = "PREDICTION_COST";
           else if (_enableNodeId && contents[i].equals(ClassificationApplyContent.nodeId))
             op = "EXTRACTVALUE(PREDICTION_DETAILS";
           else
             unsupported("ClassificationApplyContent."+contents[i].name());

           // The name is recorded before the select text is appended, but in the same order as the
           // columns.
           m_attrNames.add(getMappedDestinationAttrName(contents[i]));
           sqlStat.append(op).append("(").append(modelName);
           sqlStat.append(costModel).append(" USING *) ");
           if (_enableNodeId && contents[i].equals(ClassificationApplyContent.nodeId))
             sqlStat.append(" , '/Node/@id')");
           sqlStat.append(" as ").append(getMappedDestinationAttrName(contents[i]));
         }
       }       
       break;
   default:       

   {
       String predCol = "PREDICTION";
       // Top n takes its names from the base destination mappings; the other default modes use the
       // fixed names PREDICTION and PROBABILITY.
       if (m_applyOutputMode == 4) // top n
       {
         m_attrMapping = 3;
         predCol = getMappedBaseDestinationAttributeName(ClassificationApplyContent.predictedCategory);
       }
       else
         m_attrMapping = 2;
       
       // add the predictions first
       m_attrNames.add(predCol);
       
       String probCol = getMappedBaseDestinationAttributeName(ClassificationApplyContent.probability);
       if (m_applyOutputMode != 4) 
       {
         probCol = "PROBABILITY";
       } 
       // In top n mode, a probability with no base mapping is left out of m_attrNames.
       if (probCol != null) 
         m_attrNames.add(probCol);
       
      if (_enableNodeId) {
          // add the nodeId
          String nodeCol = getMappedBaseDestinationAttributeName(ClassificationApplyContent.nodeId);
          if (m_applyOutputMode != 4) 
          {
              nodeCol = "NODE_ID";
          } 
          if (nodeCol != null) 
              m_attrNames.add(nodeCol);
          // This is the same node-id fragment as in the rank branch, and it likewise discards the
          // "select " prefix.
          sqlStat = new StringBuffer(",   pset as ( SELECT * ")
                  .append("     FROM Table(SELECT prediction_set(")
                  .append(modelName)
                  .append(costModel).append(" USING *) ")
                  .append("     FROM a_record) ), ")
                 .append("   node as (SELECT extractvalue(prediction_details(")
                 .append(modelName)   
                 .append(" USING *),    '/Node/@id') node_id ")
                 .append("   FROM a_record) ")
                 .append("SELECT TO_NUMBER(PREDICTION) AS ")
                 .append("PREDICTION, TO_NUMBER(PROBABILITY) AS PROBABILITY, TO_CHAR(NODE_ID) AS NODE_ID ")
                 .append("FROM pset, node order by")
                 .append(useCost ? " cost asc" : " probability desc");
      } else {            
          // PREDICTION_SET gets no count here, unlike in the rank branch.
          sqlStat.append("s.prediction prediction, s.probability probability");
          if (useCost)
          {
              sqlStat.append(", s.cost cost");
              // A cost column is added only when cost is mapped, and its name comes from the base
              // mapping.
              m_attrNames.add(getMappedBaseDestinationAttributeName(ClassificationApplyContent.cost));  
          }
          
          sqlStat.append(" from (select PREDICTION_SET(")
              .append(modelName);
          sqlStat.append(costModel).append(" USING *) pset");
          // return predictions in descending order of probability
          sqlStats[1] = ") t, TABLE(t.pset) s order by probability desc"; 
      }
      break;
   } 
   }
   // Every branch, including the replaced node-id fragments, ends up in slot 0.
   sqlStats[0] = sqlStat.toString();
   
   return sqlStats;
 }
}
