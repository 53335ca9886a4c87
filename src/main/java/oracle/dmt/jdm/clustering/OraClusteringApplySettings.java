package oracle.dmt.jdm.clustering;

import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.clustering.ClusteringApplyContent;
import javax.datamining.clustering.ClusteringApplySettings;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.apply.OraApplySettings;

/**
 * Apply settings for clustering models. toSQL turns the column mappings into a select over the
 * cluster SQL functions, and records the output column names in m_attrNames in the same order as
 * the select list.
 */
public class OraClusteringApplySettings extends OraApplySettings implements ClusteringApplySettings {

    private static final String OP_CLUSTER_ID = "CLUSTER_ID";
    private static final String OP_PROBABILITY = "CLUSTER_PROBABILITY";
    private static final String OP_CLUSTER_SET = "CLUSTER_SET";
    private static final String COLUMN_CLUSTER_ID = "CLUSTER_ID";
    private static final String COLUMN_PROBABILITY = "PROBABILITY";

    /**
     * Row 0 holds content names and row 1 the result column at the same index, so both rows must
     * stay the same length and order. For example, probability maps to PROBABILITY.
     */
    private static final String[][] m_contentColumnMap = {
        {ClusteringApplyContent.clusterIdentifier.name(),
         ClusteringApplyContent.probability.name()},
        {COLUMN_CLUSTER_ID, COLUMN_PROBABILITY}
    };


    /**
     * Returns the result column for the content mapped to destAttrName, such as CLUSTER_ID for
     * clusterIdentifier. Returns null when the content has no entry in m_contentColumnMap or when
     * the lookup throws JDMException, which is swallowed.
     */
    protected String getPredictionColName(String destAttrName)
    {
        String columnName = null;
        try
        {
            ClusteringApplyContent content = getContent(destAttrName);
            String contentType = content.name();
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
            // do nothing
        }
        return columnName;
    }


    /**
     * Returns SQL statement as a string array.
     */
    protected String[] toSQL(String modelName)
        throws JDMException
    {
        // Reset on every call so names from an earlier call do not carry over into this
        // statement's list.
        m_attrNames = new Vector<String>();
        // Element 0 is the select text. Element 1 is the trailing text after the nested
        // CLUSTER_SET select, and stays null in the per-column branches.
        String[] sqlStats = {null, null};
        StringBuffer sqlStat = new StringBuffer("select ");

        // distribute mapping to columns
        ClusteringApplyContent[] contents = getMappedContents();
        // Every branch sets m_attrMapping: 1 for one column per mapped content, 4 for the rank
        // mapping, 3 for output mode 4, and 2 for the remaining modes.
        switch (m_applyOutputMode)
        {
        // One select item per (cluster identifier, content) pair, each aliased to its mapped
        // destination name.
        case 2:
        {
            // one column per mapped cluster identifier and content
            m_attrMapping = 1;
            int[] clusterIds = getMappedClusterIdentifiers();
            for (int i = 0; i < clusterIds.length; i++)
            {
                ClusteringApplyContent[] clusterContents = getContentsByCluster(clusterIds[i]);
                for (int j = 0; j < clusterContents.length; j++)
                {
                    // A comma goes before every item except the very first one, at i = 0 and j =
                    // 0.
                    if (i + j > 0)
                        sqlStat.append(", ");

                    // The identifier is emitted as a literal constant column. For example, cluster
                    // 3 gives "3 as <name>".
                    if (clusterContents[j].equals(ClusteringApplyContent.clusterIdentifier))
                        sqlStat.append(clusterIds[i]);
                    else if (clusterContents[j].equals(ClusteringApplyContent.probability))
                    {
                        // For model M and cluster 3 this gives "CLUSTER_PROBABILITY(M, 3 USING *)
                        // as <name>".
                        sqlStat.append(OP_PROBABILITY).append("(").append(modelName);
                        sqlStat.append(", ").append(clusterIds[i]).append(" USING *)");
                    }
                    else
                        unsupported("ClusteringApplyContent." + clusterContents[j].name());

                    // The alias and the m_attrNames entry use the same lookup, so the column order
                    // and the name order stay aligned.
                    sqlStat.append(" as ").append(
                        getMappedDestinationAttrName(new Integer(clusterIds[i]), clusterContents[j]));
                    m_attrNames.add(getMappedDestinationAttrName(new Integer(clusterIds[i]), clusterContents[j]));
                }
            }
            break;
        }
        // With a rank mapping, CLUSTER_SET returns the top N clusters as a nested table, where N
        // is getRanks(). The rows are unnested and sorted by probability.
        case 3:
            if (m_rankContentMap != null)
            {
                // top is mapped to CLUSTER_SET because output is ordered based on rank

                // construct top SQL statement
                // NOTE: sql statement has two parts originated from nested table from
                //       part a is select statement
                //       part b is keyword "table(xx)" followed by order by clause

                m_attrMapping = 4;

                // sql part a, columns and nested table
                sqlStat.append("s.").append(COLUMN_CLUSTER_ID).append(" ");
                sqlStat.append(COLUMN_CLUSTER_ID).append(", ");
                sqlStat.append("s.").append(COLUMN_PROBABILITY).append(" ");
                sqlStat.append(COLUMN_PROBABILITY);
                sqlStat.append(" from (select ").append(OP_CLUSTER_SET).append("(");
                // With model M and 2 ranks, part a ends with "from (select CLUSTER_SET(M, 2 USING
                // *) pset". The inner select has no FROM clause, so the data source must be placed
                // between sqlStats[0] and sqlStats[1].
                sqlStat.append(modelName).append(", ").append(getRanks().toString()).append(" USING *) pset");

                // sql part b, table function name and order by clause
                sqlStats[1] = ") t, TABLE(t.pset) " +
                    "s " +
                    "order by " +
                    COLUMN_PROBABILITY +
                    " desc";

                // construct attribute names
                Integer ranks = getRanks();
                // loop each top prediction
                ClusteringApplyContent[] mappedContents = getMappedContents();
                // m_attrNames holds, for each rank from 1 to N, a count followed by that many
                // names. For example, with 2 ranks, where rank 1 maps id and probability and rank
                // 2 maps only probability, it holds ["2", a, b, "1", c].
                for (int iRank = 1; iRank < ranks.intValue() + 1; iRank++)
                {
                    // attrNum, a1, ..., a[attrNum]
                    Vector attrNames = new Vector<String>();
                    for (int jj = 0; jj < mappedContents.length; jj++)
                    {
                        String attrName = getMappedDestinationAttrName(iRank, mappedContents[jj]);
                        // Contents with no mapping for this rank are skipped, so the count covers
                        // only the names that exist. A rank with nothing mapped contributes just
                        // "0".
                        if (attrName != null)
                        {
                            attrNames.add(attrName);
                        }
                    }
                    m_attrNames.add(Integer.toString(attrNames.size()));
                    for (int kk = 0; kk < attrNames.size(); kk++)
                    {
                        m_attrNames.add(attrNames.elementAt(kk));
                    }
                }
                break;
            }
            // no rank mapping: one column per mapped content
            m_attrMapping = 1;
            // For model M this gives, for example, "CLUSTER_ID(M USING *) as X,
            // CLUSTER_PROBABILITY(M USING *) as Y". These are single-value functions with no
            // cluster argument.
            for (int i = 0; i < contents.length; i++)
            {
                if (i > 0)
                    sqlStat.append(", ");

                String op = null;
                if (contents[i].equals(ClusteringApplyContent.clusterIdentifier))
                    op = OP_CLUSTER_ID;
                else if (contents[i].equals(ClusteringApplyContent.probability))
                    op = OP_PROBABILITY;
                else
                    unsupported("ClusteringApplyContent." + contents[i].name());

                // construct attribute names
                m_attrNames.add(getMappedDestinationAttrName(contents[i]));
                sqlStat.append(op).append("(").append(modelName).
                    append(" USING *) as ");
                sqlStat.append(getMappedDestinationAttrName(contents[i]));
            }
            break;
        // Every mode other than 2 and 3 returns all clusters from CLUSTER_SET with no count
        // argument, as CLUSTER_ID and PROBABILITY rows.
        default:
            String idCol = COLUMN_CLUSTER_ID;

            // Only mode 4 takes the output names from the base mappings. The other modes use the
            // fixed result column names.
            if (m_applyOutputMode == 4)
            {
                m_attrMapping = 3;
                idCol = getMappedBaseDestinationAttributeName(ClusteringApplyContent.clusterIdentifier);

            }
            else
            {
                m_attrMapping = 2;
            }

            // construct destination attribute names
            m_attrNames.add(idCol);

            // sql part a, columns and nested table
            sqlStat.append("s.").append(COLUMN_CLUSTER_ID).append(" ");
            sqlStat.append(COLUMN_CLUSTER_ID).append(", ");
            sqlStat.append("s.").append(COLUMN_PROBABILITY).append(" ");
            sqlStat.append(COLUMN_PROBABILITY);

            // m_attrNames
            String probCol = getMappedBaseDestinationAttributeName(ClusteringApplyContent.probability);
            // Outside mode 4 the probability column is always named PROBABILITY. In mode 4 it is
            // added only when a base name is mapped for probability, so m_attrNames ends up with
            // one or two entries.
            if (m_applyOutputMode != 4)
                probCol = COLUMN_PROBABILITY;
            if (probCol != null)
            {
                m_attrNames.add(probCol);
            }

            // sql part a, columns and nested table
            sqlStat.append(" from (select ").append(OP_CLUSTER_SET).append("(");
            // The trailing part sorts by PROBABILITY descending, so the most probable cluster
            // comes first in each result.
            sqlStat.append(modelName).append(" USING *) pset");
            // sql part b, table function name and order by clause
            sqlStats[1] = ") t, TABLE(t.pset) " +
                "s " +
                "order by " +
                COLUMN_PROBABILITY +
                " desc";
            break;
        }

        sqlStats[0] = sqlStat.toString();
        return sqlStats;
    }


    /**
     *  Map the top cluster rank to the specified output columns.
     *
     *  The mapping from the top cluster rank is prefered over the
     *  values ALL_PREDICTIONS_PROBABILITIES and
     *  ALL_PREDICTIONS_PROBABILITIES_DETAILS of the output mode
     *  setting (see
     *  ClusteringApplySettings.setApplyOutputMode(int)).
     *
     *  @param content - the top cluster content;
     *                   either ClusteringApplyContent.clusterIdentifier,
     *                   ClusteringApplyContent.probability, or null for
     *                   all contents.
     *  @param destPhysAttrNameArray - the array of
     *                                 output/column names. Each
     *                                 output/column name must be
     *                                 unique and may be null only if
     *                                 the content is not null.
     *  @param fromTop - true, if the columns are mapped
     *                   starting from the top rank;
     *                   false, otherwise.
     *
     *  @exception JDMException if either the cluster identifier,
     *                          the content, or the destination physical
     *                          attribute name are invalid.
     */
    public void mapByRank(
                          ClusteringApplyContent content,
                          String[] destPhysAttrNameArray,
                          boolean fromTop
                          )
        throws JDMException
    {
        // Rank mappings are kept by the shared apply settings. getRanks and getContentsByRank read
        // them back.
        super.mapByRank(content, destPhysAttrNameArray, fromTop);
    }

    /**
     *  Map the specified output column name to the cluster
     *  identifier and its apply content type.
     *
     *  More than one output column names can be mapped to the same
     *  cluster identifier and the same apply content type.
     *
     *  More than one output column names can be mapped to
     *  different apply content types for the same cluster identifier.
     *
     *  An output column name can be mapped only to one cluster
     *  identifier.
     *
     *  The mapping from the top cluster rank is prefered over the
     *  values ALL_PREDICTIONS_PROBABILITIES and
     *  ALL_PREDICTIONS_PROBABILITIES_DETAILS of the output mode
     *  setting (see
     *  ClusteringApplySettings.setApplyOutputMode(int)).
     *
     *  @param clusterIdentifier - the cluster identifier
     *  @param content - the cluster content
     *  @param destPhysAttrName - the output column name
     *
     *  @exception JDMException if either the cluster identifier,
     *                          the content, or the destination physical
     *                          attribute name are invalid.
     */
    public void mapByClusterIdentifier(
                                       ClusteringApplyContent content,
                                       int clusterIdentifier,
                                       String destPhysAttrName
                                       )
        throws JDMException
    {

        // The cluster identifier is boxed because the shared mapping stores categories as objects.
        // getMappedClusterIdentifiers and getMappedClusterIdentifier convert it back to int.
        super.mapByCategory(content, new Integer(clusterIdentifier),
                            destPhysAttrName);
    }


    /**
     *  Map the supplied base output column name to all clusters for
     *  the specified cluster uniquely identified with its
     *  content type.
     *
     *  The suffix of the cluster identifier to the base output
     *  column name is used to construct the destination physical
     *  attribute name for each cluster.
     *
     *  More than one output column names can be mapped to
     *  different apply content types for all clusters.
     *
     *  The mapping from the top cluster rank is prefered over the
     *  values ALL_PREDICTIONS_PROBABILITIES and
     *  ALL_PREDICTIONS_PROBABILITIES_DETAILS of the output mode
     *  setting (see
     *  ClusteringApplySettings.setApplyOutputMode(int)).
     *
     *  @param content - the cluster content
     *  @param baseDestPhysAttrName - the base output column name
     *
     */
    public void mapClusters(
                            ClusteringApplyContent content,
                            String baseDestPhysAttrName
                            )
    {
        // Mapping to all clusters uses the shared per-prediction mapping with a base column name.
        super.mapPredictions(content, baseDestPhysAttrName);
    }

    /**
     *  Map the output column name to the top cluster content.
     *
     *  The mapping from the top cluster rank is prefered over the
     *  values ALL_PREDICTIONS_PROBABILITIES and
     *  ALL_PREDICTIONS_PROBABILITIES_DETAILS of the output mode
     *  setting (see
     *  ClusteringApplySettings.setApplyOutputMode(int)).
     *
     *  @param content - the top cluster content;
     *                   either ClusteringApplyContent.clusterIdentifer,
     *                   ClusteringApplyContent.probability, or
     *                   null for all contents
     *  @param destPhysAttrName - the output column name
     */
    public void mapTopCluster(
                              ClusteringApplyContent content,
                              String destPhysAttrName
                              )
    {
        super.mapTopPrediction(content, destPhysAttrName);
    }

    /**
     *  Accesses the top cluster rank mapped to the specified
     *  output column name.
     *
     *  The mapping from the top cluster rank is prefered over the
     *  values ALL_PREDICTIONS_PROBABILITIES and
     *  ALL_PREDICTIONS_PROBABILITIES_DETAILS of the output mode
     *  setting (see
     *  ClusteringApplySettings.setApplyOutputMode(int)).
     *
     *  @param destinationAttrName - the output column name
     *
     *  @return the top cluster rank or null if it is not mapped
     */
    public Integer getRank(String destinationAttrName)
        throws JDMException
    {
        // An invalid name is reported as null, the same as an unmapped name, so callers cannot
        // tell the two apart.
        try
        {
            return super.getRank(destinationAttrName);
        }
        catch (JDMException exp)
        {
            return null;
        }
    }

    /**
     *  Gets the specified, or default, number of top categories to
     *  output.
     *
     *  It is only valid if the mapping from the top tank is
     *  specified.
     *
     *  The mapping from the rank is prefered over the values ALL and
     *  ALL_0 of the output mode setting (see
     *  ClusteringApplySettings.setApplyOutputMode(int)).
     *
     *  @return the number of ranks if the mapping from the top rank
     *          is specified; null, otherwise
     */
    public Integer getRanks()
    {
        return super.getRanks();
    }

    /**
     *  Returns true if the mapping from the top is specified;
     *  false, if the mapping from the bottom is specified.
     *
     *  It is only valid if the mapping from the top tank is
     *  specified.
     *
     *  The mapping from the rank is prefered over the values ALL and
     *  ALL_0 of the output mode setting (see
     *  ClusteringApplySettings.setApplyOutputMode(int)).
     *
     *  @return true if the mapping from the top is specified;
     *          false, if the mapping from the bottom is specified.
     */
    public boolean isFromTop()
    {
        return super.isFromTop();
    }

    /**
     *  Accesses the cluster content for the specified output column
     *  name.
     *
     *  @param destPhysAttrName - the output column name
     *
     *  @return the cluster content or null if it is not mapped to a
     *          cluster
     *
     *  @exception JDMException if the destination physical
     *                          attribute name is invalid.
     */
    public ClusteringApplyContent getContent(String destPhysAttrName)
        throws JDMException
    {
        return (ClusteringApplyContent) super.getContentEnum(destPhysAttrName);
    }


    /**
     *  Gets all the apply contents that are mapped to a cluster
     *  with the specified identifier.
     *
     *  @param clusterIdentifier - the cluster identifier
     *
     *  @return array of contents
     *
     *  @exception JDMException if the cluster identifier is
     *                          invalid.
     */
    public ClusteringApplyContent[] getContentsByCluster(int clusterIdentifier)
        throws JDMException
    {
        // The untyped result is copied into a typed array. When nothing is mapped, whether the
        // result is null or empty, this returns null rather than an empty array.
        Object[] objs = super.getContentsByCategoryEnums(new Integer(clusterIdentifier));
        ClusteringApplyContent[] enums = null;
        if (objs != null && objs.length > 0)
        {
            enums = new ClusteringApplyContent[objs.length];
            System.arraycopy(objs, 0, enums, 0, objs.length);
        }
        return enums;
    }

    /**
     *  Gets all the apply contents that are mapped to a top
     *  cluster with the specified rank.
     *
     *  It is only valid if the mapping from the top cluster rank is
     *  specified.
     *
     *  The mapping from the top cluster rank is prefered over the
     *  values ALL_PREDICTIONS_PROBABILITIES and
     *  ALL_PREDICTIONS_PROBABILITIES_DETAILS of the output mode
     *  setting (see
     *  ClusteringApplySettings.setApplyOutputMode(int)).
     *
     *  @param rank - the rank for the top mapping.
     *
     *  @return array of contents
     *
     *  @exception JDMException if the rank is invalid.
     */
    public ClusteringApplyContent[] getContentsByRank(int rank)
        throws JDMException
    {
        // The rank is checked in two steps. The lower bound of 1 always applies. The upper bound
        // needs a rank mapping, because it comes from getRanks().
        getValidationHandler().validateNumber(rank, 1, "rank");
        Integer ranks = super.getRanks();
        if (ranks == null)
        {
            getExceptionHandler().createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT, new Object[] {"rank"}, null);
        }
        getValidationHandler().validateNumber(rank, 1, ranks.intValue(), "rank");
        Object[] contents = super.getContentsByRankEnums(rank);
        // A null result passes through. An empty result is copied as an empty array, unlike
        // getContentsByCluster, which returns null in that case.
        if (contents == null)
            return null;
        ClusteringApplyContent[] clusteringContents = new ClusteringApplyContent[contents.length];
        System.arraycopy(contents, 0, clusteringContents, 0, contents.length);
        return clusteringContents;
    }

    /**
     *  Gets the list of cluster identifiers that are mapped (both
     *  the bottom and the top cluster mappings).
     *
     *  @return array of cluster identifiers
     */
    public int[] getMappedClusterIdentifiers()
    {
        // Identifiers are stored as Number objects and are narrowed to int here. Returns null when
        // no categories are mapped.
        Object[] clusterIdArray = (Object[]) super.getMappedCategories();
        if (clusterIdArray == null)
            return null;
        int[] intArray = new int[clusterIdArray.length];
        for (int i = 0; i < clusterIdArray.length; i++)
        {
            intArray[i] = ((Number) clusterIdArray[i]).intValue();
        }
        return intArray;
    }

    /**
     *  Given the name of a destination physical attribute, returns
     *  the mapped cluster identifier. If that destination physical
     *  attribute does not have an associated mapped cluster
     *  identifier, the method returns null.
     *
     *  @param destPhysAttrName - a destination physical attribute
     *                              name
     *
     *  @return the cluster identifier or null if it is not mapped
     *
     *  @exception JDMException if the destination physical
     *                          attribute name is invalid.  */
    public Integer getMappedClusterIdentifier(String destPhysAttrName)
        throws JDMException
    {
        // Returns null when the name has no mapped identifier. Otherwise the stored Number is
        // narrowed to int.
        Object clusterIdVal = super.getContentAttrValue(destPhysAttrName);
        if (clusterIdVal == null)
            return null;
        return new Integer(((Number) clusterIdVal).intValue());

    }

    /**
     *  Returns the destination physical attribute name mapped to the
     *  specified cluster identifier and cluster content.  For output
     *  column names mapped to all clusters (via the mapClusters
     *  method), the syntax is: baseColumnName_identifier
     *
     *  @param clusterIdentifier - a cluster identifier
     *  @param contentType - the cluster content
     *
     *  @return the output column name
     *
     */
    public String getMappedDestinationAttrName(
                                               Integer clusterIdentifier,
                                               ClusteringApplyContent contentType
                                               )
        throws JDMException
    {
        return super.getMappedDestinationAttrName(clusterIdentifier, contentType);
    }



    protected OraClusteringApplySettings(OraConnection dmeConn, OraFactory factory)
        throws JDMException
    {
        // Binds these settings to the clustering mining function.
        super(dmeConn, factory, MiningFunction.clustering);
    }

    public String getMappedBaseDestinationAttributeName(ClusteringApplyContent content)
    {
        return super.getMappedBaseDestinationAttributeName(content);
    }


    /**
     *  Accesses all destination physical attribute names that are
     *  mapped to the cluster content.
     *
     *  @param content - the content
     *
     *  @return array of destination physical attribute names at the
     *          other end of the mapping for the specified content
     */
    public String[] getMappedDestinationAttributeNames(ClusteringApplyContent content)
    {
        return super.getMappedDestinationAttributeNames(content);
    }

    /**
     *  Gets all the predicted apply contents that have been mapped.
     *
     *  @return array of contents, or null if none is mapped
     */

    public ClusteringApplyContent[] getMappedContents()
    {
        // Returns null rather than an empty array when no content is mapped.
        Object[] objs = super.getMappedContentsEnums();
        ClusteringApplyContent[] enums = null;
        if (objs != null && objs.length > 0)
        {
            enums = new ClusteringApplyContent[objs.length];
            System.arraycopy(objs, 0, enums, 0, objs.length);
        }
        return enums;
    }

    /**
     *  Given a top cluster rank and a cluster content, returns the
     *  corresponding mapped destination physical attribute name.
     *
     *  @param clusterRank - a top cluster rank
     *  @param contentType - the cluster content
     *
     *  @return the destination physical attribute name
     */
    public String getMappedDestinationAttrName(int clusterRank, ClusteringApplyContent contentType)
        throws JDMException
    {
        // Ranks count from 1. Returns the name mapped by mapByRank for that rank and content.
        return super.getMappedDestinationAttrName(clusterRank, contentType);
    }

}
