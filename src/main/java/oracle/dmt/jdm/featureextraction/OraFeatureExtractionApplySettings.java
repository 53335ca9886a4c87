package oracle.dmt.jdm.featureextraction;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.apply.OraApplySettings;

/**
 * Apply settings for Feature Extraction models.
 *
 * <p>
 * Contents (feature identifier and match quality) can be mapped by feature,
 * by rank, for the top feature or for all features. The mappings are turned
 * into a SQL select list built on the FEATURE_ID, FEATURE_VALUE and
 * FEATURE_SET functions.
 * </p>
 */
public class OraFeatureExtractionApplySettings extends OraApplySettings
{
  /**
   * The name of the SQL function that returns the feature identifier.
   */
  private static final String OP_FEATURE_ID = "FEATURE_ID";


  /**
   * The name of the SQL function that returns the match quality (value) of a feature.
   */
  private static final String OP_FEATURE_VALUE = "FEATURE_VALUE";


  /**
   * The name of the SQL table function that returns a set of features with their values
   * for a record. Its result is unnested with TABLE(...) and ordered by value descending.
   */
  private static final String OP_FEATURE_SET = "FEATURE_SET";


  /**
   * The name of the column part of the generated output of the table function for feature identifiers.
   */
  private static final String COLUMN_FEATURE_ID = "FEATURE_ID";


  /**
   * The name of the column part of the generated output of the table function for match quality.
   */
  private static final String COLUMN_MATCH_QUALITY = "VALUE";


  /**
   * Maps content names to the table function column names.
   * m_contentColumnMap[0] holds the content names and m_contentColumnMap[1]
   * the column names at the same index.
   */
  private static final String[][] m_contentColumnMap =
    { { OraFeatureExtractionApplyContent.featureIdentifier.name(),
        OraFeatureExtractionApplyContent.matchQuality.name() },
      { COLUMN_FEATURE_ID,
        COLUMN_MATCH_QUALITY } };


  /**
   * @see OraApplySettings#getPredictionColName(java.lang.String)
   */
  protected String getPredictionColName(String destAttrName)
  {
    // Stays null when the content lookup fails or the content has no entry in m_contentColumnMap.
    String columnName = null;

    try
    {
      // A JDMException from the lookup is caught below, so an unknown destination name yields null
      // rather than an error.
      OraFeatureExtractionApplyContent content = getContent(destAttrName);
      String contentType = content.name();
      // The loop has no break, so if a content name appeared twice the last matching column would
      // win.
      for (int i = 0; i < m_contentColumnMap[0].length; i++)
      {
        if (contentType.compareTo(m_contentColumnMap[0][i]) == 0)
        {
          columnName = m_contentColumnMap[1][i];
        }
      }
    }
    catch (JDMException jdmExp)
    {
      // Intentionally ignore. Return null for column name
    }

    return columnName;
  }


  /**
   * Return the set of <code>OraFeatureExtractionApplyContent</code> items
   * mapped for a particular feature.
   *
   * @param featureIdentifier the feature for which the associated enums are desired
   * @return the set of <code>OraFeatureExtractionApplyContent</code> items mapped to the
   *         specified feature, or null if there are none
   * @throws JDMException  if the contents cannot be retrieved
   */
  public OraFeatureExtractionApplyContent[] getContentsByFeature(int featureIdentifier)
    throws JDMException
  {
    // The feature identifier is boxed as an Integer key, matching the Integer keys that
    // mapByFeature stores and getMappedDestinationAttrName reads.
    Object[] objs = (Object[]) getContentsByCategoryEnums(new Integer(featureIdentifier));
    OraFeatureExtractionApplyContent[] enums = null;
    // A null or empty result is returned as null, not as an empty array.
    if (objs != null && objs.length > 0)
    {
      // Copied into a typed array because the stored contents come back as Object[].
      enums = new OraFeatureExtractionApplyContent[objs.length];
      java.lang.System.arraycopy(objs, 0, enums, 0, objs.length);
    }

    return enums;
  }


  /**
   * Return the list of mapped <code>OraFeatureExtractionApplyContent</code> items.
   *
   * @return the mapped contents set, or null if there are none
   */
  public OraFeatureExtractionApplyContent[] getMappedContents()
  {
    Object[] objs = (Object[]) super.getMappedContentsEnums();
    OraFeatureExtractionApplyContent[] enums = null;
    if (objs != null && objs.length > 0)
    {
      enums = new OraFeatureExtractionApplyContent[objs.length];
      java.lang.System.arraycopy(objs, 0, enums, 0, objs.length);
    }

    return enums;
  }


  /**
   * Generate SQL statements from ApplySettings for Feature Extraction apply operation.
   *
   * @param modelName  Name of the model used for apply
   * @return  The first string is the select part of the statement.
   *          The second string closes the inline view of the FEATURE_SET table function
   *          and orders by value; it is null for modes that do not use the table function.
   * @throws JDMException if a mapped content is not supported.
   */
  protected String[] toSQL(String modelName)
    throws JDMException
  {
    // Reset on every call so repeated toSQL calls do not accumulate names from earlier runs.
    m_attrNames = new java.util.Vector();
    // The second entry stays null unless a branch below sets it.
    String[] sqlStats = { null, null};
    StringBuffer sqlStat = new StringBuffer("select ");

    OraFeatureExtractionApplyContent[] contents = getMappedContents();
    int i, j;

    switch (m_applyOutputMode)
    {
    case 2:
    {
      m_attrMapping = 1;

      // mapped feature identifiers
      int[] featureIds = getMappedFeatureIdentifiers();
      // This branch emits one select item per content mapped for each feature identifier.
      for (i = 0; i < featureIds.length; i++)
      {
        // for each feature
        OraFeatureExtractionApplyContent[] contents2 = getContentsByFeature(featureIds[i]);

        for (j = 0; j < contents2.length; j++)
        {
          // separate the select list items
          if (i + j > 0)
          {
            sqlStat.append(", ");
          }

          if (contents2[j].equals(OraFeatureExtractionApplyContent.featureIdentifier))
          {
            // The identifier is written as a literal because the feature is fixed by the mapping,
            // for example "5 as FEAT5_ID".
            sqlStat.append(featureIds[i]);
          }
          else if (contents2[j].equals(OraFeatureExtractionApplyContent.matchQuality))
          {
            // For feature 5 this gives "FEATURE_VALUE(model, 5 USING *)", the value of that one
            // feature.
            sqlStat.append(OP_FEATURE_VALUE + "(" + modelName);
            sqlStat.append(", ").append(featureIds[i]).append(" USING *)");
          }
          else
          {
            unsupported("OraFeatureExtractionApplyContent." + contents2[j].name());
          }
          sqlStat.append(" as ").append(getMappedDestinationAttrName(new Integer(featureIds[i]), contents2[j]));
          // m_attrNames is filled in the same order as the select list, so the two stay aligned by
          // position.
          m_attrNames.add(getMappedDestinationAttrName(new Integer(featureIds[i]), contents2[j]));
        }
      }
      break;
    }

    case 3:
    {
      // without rank mappings, one function call per mapped content
      if (m_rankContentMap == null)
      {
        // Without rank mappings each content becomes one scalar call, such as "FEATURE_ID(model
        // USING *) as FID".
        m_attrMapping = 1;

        // loop over the contents and construct the select list
        for (i = 0; i < contents.length; i++)
        {
          if (i > 0)
          {
            sqlStat.append(", ");
          }

          // determine the correct output word to use
          String op = null;
          // op is left null for any content other than the two handled here.
          if (contents[i].equals(OraFeatureExtractionApplyContent.featureIdentifier))
          {
            op = OP_FEATURE_ID;
          }
          else if (contents[i].equals(OraFeatureExtractionApplyContent.matchQuality))
          {
            op = OP_FEATURE_VALUE;
          }
          else
          {
            unsupported("OraFeatureExtractionApplyContent." + contents[i].name());
          }

          // add the column name to the resultset
          m_attrNames.add(getMappedDestinationAttrName(contents[i]));

          // output column value to the select list
          sqlStat.append(op).append("(").append(modelName).append(" USING *) as ");
          sqlStat.append(getMappedDestinationAttrName(contents[i]));
        }

        break;
      }

      // With rank mappings, rows come from the FEATURE_SET table function instead of scalar calls.
      m_attrMapping = 4;

      // output feature identifiers
      sqlStat.append("s.").append(COLUMN_FEATURE_ID).append(" ").append(COLUMN_FEATURE_ID).append(", ");

      // output match quality
      sqlStat.append("s.").append(COLUMN_MATCH_QUALITY).append(" ").append(COLUMN_MATCH_QUALITY);

      // Begin FROM LIST with an inline view
      sqlStat.append(" from (select ").append(OP_FEATURE_SET).append("(");
      // The rank count is passed as the number of features to return, so 3 ranks gives
      // "FEATURE_SET(model, 3 USING *)".
      sqlStat.append(modelName).append(", ").append(getRanks().toString());
      sqlStat.append(" USING *) pset");

      // The inline view is referenced from the FROM LIST and tables are joined to it
      String[] from = new String[1];
      from[0] = "TABLE(t.pset) s";

      // sqlStats[0] ends inside the inline view, so anything placed between the two strings
      // becomes part of that view; this suffix closes it as t, unnests t.pset as s and sorts by
      // VALUE descending.
      sqlStats[1] = ") t, " + from[0] + " order by " + COLUMN_MATCH_QUALITY + " desc";

      // set up the attribute names
      Integer ranks = getRanks();
      // For each rank from 1 to getRanks(), m_attrNames receives the count of names for that rank
      // followed by those names. With 2 ranks, where rank 1 maps two contents and rank 2 maps one,
      // it holds "2", a, b, "1", c.
      OraFeatureExtractionApplyContent[] mappedContents =
        (OraFeatureExtractionApplyContent[]) getMappedContents();
      // update the attribute names
      for (int iRank = 1; iRank < (ranks.intValue() + 1); iRank++)
      {
        // only include the attrNames that are not null
        java.util.Vector<String> attrNames = new java.util.Vector<String>();
        for (int jj = 0; jj < mappedContents.length; jj++)
        {
          // Null for a content not mapped at this rank; such entries are skipped so the count
          // matches the names that follow.
          String attrName = getMappedDestinationAttrName(iRank, mappedContents[jj]);

          // add only the attr names that have a value
          if (attrName != null)
          {
            attrNames.add(attrName);
          }
        }

        // record how many attr names follow for this rank
        m_attrNames.add(Integer.toString(attrNames.size()));

        // add in attr names to the list
        for (int kk = 0; kk < attrNames.size(); kk++)
        {
          m_attrNames.add((String) attrNames.elementAt(kk));
        }
      }

      break;
    }

    default:
    {
      int bpcTopCase;
      String featureIdCol = OP_FEATURE_ID;

      // Only this mode takes the feature identifier column name from the base destination name and
      // uses attrMapping 3; every other mode here uses FEATURE_ID and attrMapping 2.
      if (m_applyOutputMode == 4)
      {
        // Get the destination attribute name for the featureIdentifier column
        bpcTopCase = 3;
        featureIdCol = getMappedBaseDestinationAttributeName(OraFeatureExtractionApplyContent.featureIdentifier);
      }
      else
      {
        bpcTopCase = 2;
      }

      m_attrMapping = bpcTopCase;

      // add the feature ID column name to the resultset
      m_attrNames.add(featureIdCol);
      // The select list always aliases the columns as FEATURE_ID and VALUE; destination names are
      // recorded only in m_attrNames.
      sqlStat.append("s.").append(COLUMN_FEATURE_ID).append(" ").append(COLUMN_FEATURE_ID).append(", ");

      // output match quality
      sqlStat.append("s.").append(COLUMN_MATCH_QUALITY).append(" ").append(COLUMN_MATCH_QUALITY);

      // add the column value to the resultset
      String rankCol = getMappedBaseDestinationAttributeName(OraFeatureExtractionApplyContent.matchQuality);
      // Outside mode 4 the value column is always VALUE. In mode 4 it is null when matchQuality
      // has no base name, and then it is left out of m_attrNames.
      if (m_applyOutputMode != 4)
      {
        rankCol = COLUMN_MATCH_QUALITY;
      }

      if (rankCol != null)
      {
        m_attrNames.add(rankCol);
      }

      // Begin FROM LIST with an inline view
      sqlStat.append(" from (select ").append(OP_FEATURE_SET).append("(");
      // No count argument is passed, so FEATURE_SET is not limited to a number of top features
      // here.
      sqlStat.append(modelName).append(" USING *) pset");

      // The inline view is referenced from the FROM LIST and tables are joined to it
      String[] from = new String[1];
      from[0] = "TABLE(t.pset) s";

      // complete the from with the join and order by
      sqlStats[1] = ") t, " + from[0] + " order by " + COLUMN_MATCH_QUALITY + " desc";
    }

    }

    sqlStats[0] = sqlStat.toString();
    return (sqlStats);
  }


  ///////////////////// MAPBYRANK METHODS ////////////////////////
  /**
   *  Map a content by rank.
   *
   * @param content       The content to map
   * @param destPhysAttrNameArray   The array names of the ranked attributes to be written for the content. Array
   *                 index i corresponds to the (i+1)th rank
   * @param fromTop   True if ranks are counted from the top, false if from the bottom
   * @throws JDMException  if the mapping is not valid
   */
  public void mapByRank(OraFeatureExtractionApplyContent content, String[] destPhysAttrNameArray,
                        boolean fromTop)
    throws JDMException
  {
    super.mapByRank(content, destPhysAttrNameArray, fromTop);
  }


  /**
   * Map a content for a feature identifier to the destination attribute
   * <code>destinationAttrName</code>.
   *
   * @param   content  One of specified content for the feature
   * @param   featureId  Identifier of the feature
   * @param   destinationAttrName Destination attribute name
   * @throws  JDMException  if the mapping is not valid
   * @see     OraApplySettings#mapByCategory
   */
  public void mapByFeature(OraFeatureExtractionApplyContent content, int featureId,
                           String destinationAttrName)
    throws JDMException
  {
    // Boxed as Integer so the key matches the lookups in getContentsByFeature and toSQL.
    super.mapByCategory(content, new Integer(featureId), destinationAttrName);
  }


  /**
   * Map a content of the top feature.
   * Therefore, only one column will be produced.
   *
   * @param  content One of specified content for the input case.
   * @param  destPhysAttrName  The destination attribute name for this content.
   * @throws JDMException  if the mapping is not valid
   */
  public void mapTopFeature(OraFeatureExtractionApplyContent content, String destPhysAttrName)
    throws JDMException
  {
    super.mapTopPrediction(content, destPhysAttrName);
  }


  /**
   *  Map a content for all the features.
   *
   * @param  content One of specified content for the input case.
   * @param  baseDestPhysAttrName  The base destination attribute name for writing this content.
   * @throws JDMException if the mapping is not valid
   * @see OraApplySettings#mapPredictions
   */
  public void mapFeatures(OraFeatureExtractionApplyContent content,
                          String baseDestPhysAttrName)
    throws JDMException
  {
    super.mapPredictions(content, baseDestPhysAttrName);
  }


  ////////////////////// GET APPLY SETTINGS ATTRIBUTES  ////////////////////////////
  /**
   * Get the rank for a destination attribute.
   *
   * @param  destinationAttrName  destination attribute name whose rank is desired
   * @return The rank of the attribute being queried
   * @throws JDMException  if the rank cannot be retrieved
   */
  public Integer getRank(String destinationAttrName)
    throws JDMException
  {
    return super.getRank(destinationAttrName);
  }


  /**
   * Get the number of ranks for which information is read.
   *
   * @return number of ranks for which information is read
   */
  public Integer getRanks()
  {
    return super.getRanks();
  }


  /**
   * Returns true if rank is from the top (features), false if from bottom .
   *
   * @return true if rank is from the top (features), false if from bottom
   */
  public boolean isFromTop()
  {
    return super.isFromTop();
  }


  /**
   * Get the mapped feature identifiers.
   *
   * @return the array of feature identifiers, or null if none are mapped
   */
  public int[] getMappedFeatureIdentifiers()
  {
    // Null when no feature is mapped; each stored key is converted through Number.
    Object[] featureIdArray = (Object[]) super.getMappedCategories();

    if (featureIdArray == null)
    {
      return null;
    }

    int[] intArray = new int[featureIdArray.length];
    for (int i = 0; i < featureIdArray.length; i++)
    {
      intArray[i] = ((Number) featureIdArray[i]).intValue();
    }

    return intArray;
  }


  /**
   * Returns the destination attribute name for a content and feature identifier combination.
   *
   * @param  featureIdentifier the mapped feature identifier
   * @param  contentType The mapped content
   * @return The name of the destination attribute.
   * @throws JDMException if the name cannot be retrieved
   */
  public String getMappedDestinationAttrName(Integer featureIdentifier,
                                             OraFeatureExtractionApplyContent contentType)
    throws JDMException
  {
    return super.getMappedDestinationAttrName(featureIdentifier, contentType);
  }


  /**
   * Returns the destination attribute name for a content and rank combination.
   *
   * @param  featureRank the mapped rank
   * @param  contentType The mapped content
   * @return The name of the destination attribute.
   * @throws JDMException if the name cannot be retrieved
   */
  public String getMappedDestinationAttrName(int featureRank,
                                             OraFeatureExtractionApplyContent contentType)
    throws JDMException
  {
    return super.getMappedDestinationAttrName(featureRank, contentType);
  }


  /**
   * Get the content for a destination attribute name.
   *
   * @param destAttrName  the attribute name whose associated content is desired
   * @return  Feature Extraction Apply content
   * @throws JDMException if the content cannot be retrieved
   */
  public OraFeatureExtractionApplyContent getContent(String destAttrName)
    throws JDMException
  {
    return (OraFeatureExtractionApplyContent) super.getContentEnum(destAttrName);
  }


  /**
   * Return the contents to be produced at a given rank.
   *
   * @param rank rank whose mapped contents are desired
   * @return contents mapped at the rank, or null
   * @throws JDMException if the contents cannot be retrieved
   */
  public OraFeatureExtractionApplyContent[] getContents(int rank)
    throws JDMException
  {
    Object[] contents = (Object[]) super.getContentsByRankEnums(rank);
    // Returned without copying, so the cast needs the stored array to already be
    // OraFeatureExtractionApplyContent[]; getMappedContents copies instead.
    return (contents != null) ?
           ((OraFeatureExtractionApplyContent[]) (OraFeatureExtractionApplyContent[]) contents) : null;
  }


  /**
   * Class constructor
   *
   * @param dmeConn the Oracle Data Mining connection to use
   * @param factory the factory creating this object
   */
  protected OraFeatureExtractionApplySettings(OraConnection dmeConn, OraFactory factory)
    throws JDMException
  {
    super(dmeConn, factory, OraMiningFunction.featureExtraction);
  }
}
