/*
 * Holds clustering build settings on top of OraBuildSettings and checks them against the chosen
 * mining algorithm. The cluster count lives in the inherited key-value store under
 * CLUS_NUM_CLUSTERS and is seeded to 10 by the constructor, while the aggregation and attribute
 * comparison functions are kept in fields of this object. The aggregation and comparison accessors
 * and verify() each read the algorithm from getAlgorithmSettings(). kMeans additionally allows
 * euclidean aggregation and delta comparison, while both kMeans and oCluster allow systemDefault
 * and systemDetermined. Case-count, level and similarity-matrix accessors pass an
 * unsupported-feature key to createRuntimeException, and getDefaultAlgorithmSettings supplies
 * kMeans settings when none are given.
 */
package oracle.dmt.jdm.clustering;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.VerificationReport;
import javax.datamining.algorithm.kmeans.KMeansSettings;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.clustering.AggregationFunction;
import javax.datamining.clustering.AttributeComparisonFunction;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.clustering.SimilarityMatrix;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraVerificationReport;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettingsFactory;
import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;

public class OraClusteringSettings extends OraBuildSettings
  implements ClusteringSettings {

    // attributes
    private AggregationFunction m_aggregationFunction =
       AggregationFunction.systemDefault;
    /**
     * Only one comparison function is held; setAttributeComparisonFunction overwrites it whatever
     * attribute name is passed, and the getter returns it for any name.
     */
    private AttributeComparisonFunction m_comparisonFunction =
       AttributeComparisonFunction.systemDefault;
    /**
     * The two case-count fields are read only by their getters, after the unsupported-feature
     * call, and no setter changes them.
     */
    private long m_minClusterCaseCount = 5; //hard wired
    private long m_maxClusterCaseCount = 1; //hard wired

    /**
     * Cluster count the constructor writes into the settings store before any caller can set one.
     */
    private static final int MAX_NUMBER_LEAF_CLUSTERS = 10;

    public int getMaxNumberOfClusters()
    {
        // Parses the string stored under CLUS_NUM_CLUSTERS; without a setter call this is the "10"
        // written by the constructor, so the result is 10.
        String maxNumberOfClusters =
            getValue("CLUS_NUM_CLUSTERS");
        return Integer.parseInt(maxNumberOfClusters);
    }

    public void setMaxNumberOfClusters(int maxClusters)
    {
        // Checks the count against a lower bound of 1 before storing it as a decimal string, e.g.
        // 25 is stored as "25" and read back as 25.
        getValidationHandler().validateNumber(maxClusters, 1, "maxClusters");
        setValue("CLUS_NUM_CLUSTERS",
              Integer.toString(maxClusters));
    }

    public long getMinClusterCaseCount()
    {
        // Passes the unsupported-feature key and the method name to createRuntimeException; the
        // return below is reached only if that call returns normally.
        createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
               new String[] {"method", "getMinClusterCaseCount"}, null);
        return m_minClusterCaseCount;
    }

    public void setMinClusterCaseCount(long minCaseCount)
    {
        createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
               new String[] {"method", "setMinClusterCaseCount"}, null);
    }

    public long getMaxClusterCaseCount()
    {
        createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
               new String[] {"method", "OraClusteringSettings.getMaxClusterCaseCount"}, null);
        return m_maxClusterCaseCount;
    }

    public void setMaxClusterCaseCount(long maxCount)
    {
        createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
               new String[] {"method", "OraClusteringSettings.setMaxClusterCaseCount"}, null);
    }

    public AggregationFunction getAggregationFunction()
    {
        boolean bError = false;
        MiningAlgorithm ma = getAlgorithmSettings().getMiningAlgorithm();
        // Rechecks the stored value against the current algorithm, so euclidean stored under
        // kMeans is reported as unsupported if the algorithm is now oCluster.
        if (ma.equals(MiningAlgorithm.kMeans))
        {
            //support euclidean, systemDefault, systemDetermined
            if(!m_aggregationFunction.equals(AggregationFunction.euclidean)
               && !m_aggregationFunction.equals(AggregationFunction.systemDefault)
               && !m_aggregationFunction.equals(AggregationFunction.systemDetermined))
                bError = true;
        }
        else
        {
            // For an algorithm other than kMeans or oCluster neither check runs and the stored
            // value is returned as is.
            if (ma.equals(OraMiningAlgorithm.oCluster))
                //support systemDefault, systemDetermined
                if (!m_aggregationFunction.equals(AggregationFunction.systemDefault)
                    && !m_aggregationFunction.equals(AggregationFunction.systemDetermined))
                    bError = true;
        }
        if(bError)
        {
            createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
               new String[] {"method", "OraClusteringSettings.getAggregationFunction"}, null);
        }
        return m_aggregationFunction;
    }

    public void setAggregationFunction(AggregationFunction function)
    {
        boolean bError = false;
        MiningAlgorithm ma = getAlgorithmSettings().getMiningAlgorithm();
        // The value is stored only when it passes the check for the current algorithm; a rejected
        // value leaves the previous one in place. A null function throws NullPointerException on
        // the first equals call here.
        if (ma.equals(MiningAlgorithm.kMeans))
        {
            //support euclidean, systemDefault, systemDetermined
            if(!function.equals(AggregationFunction.euclidean)
               && !function.equals(AggregationFunction.systemDefault)
               && !function.equals(AggregationFunction.systemDetermined))
               bError = true;
            else
               m_aggregationFunction = function;
        }
        else
        {
            // For any algorithm other than kMeans or oCluster nothing is stored and no error is
            // raised.
            if (ma.equals(OraMiningAlgorithm.oCluster))
                //support systemDefault, systemDetermined
                if (!function.equals(AggregationFunction.systemDefault)
                    && !function.equals(AggregationFunction.systemDetermined))
                    bError = true;
                else
                    m_aggregationFunction = function;
        }
        if(bError)
        {
            createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
               new String[] {"method", "OraClusteringSettings.setAggregationFunction"}, null);
        }
    }

    public VerificationReport verify()
    {
        // Collects every mismatch into one buffer, each line tab-prefixed and newline-terminated,
        // so aggregation and comparison problems are reported together rather than stopping at the
        // first.
        StringBuffer error = new StringBuffer();
        boolean bError = false;
        MiningAlgorithm ma = getAlgorithmSettings().getMiningAlgorithm();
        if (ma.equals(MiningAlgorithm.kMeans))
        {
            //support euclidean, systemDefault, systemDetermined
            if(!m_aggregationFunction.equals(AggregationFunction.euclidean)
               && !m_aggregationFunction.equals(AggregationFunction.systemDefault)
               && !m_aggregationFunction.equals(AggregationFunction.systemDetermined))
            {
                error.append("\tAggregationFunction:"+
                      m_aggregationFunction.name() + " does not match MiningAlgorithm kMeans\n");
                bError = true;
            }
        }
        else
        {
            if (ma.equals(OraMiningAlgorithm.oCluster))
                //support systemDefault, systemDetermined
                if (!m_aggregationFunction.equals(AggregationFunction.systemDefault)
                    && !m_aggregationFunction.equals(AggregationFunction.systemDetermined))
                {
                    error.append("\tAggregationFunction:"+
                         m_aggregationFunction.name() + " does not match MiningAlgorithm oCluster\n");
                    bError = true;
                }
        }
        // Checked separately from the aggregation test above, so both failures can appear in the
        // same report.
        if (ma.equals(MiningAlgorithm.kMeans))
        {
            //support delta, systemDefault, systemDetermined
            if(!m_comparisonFunction.equals(AttributeComparisonFunction.delta)
               && !m_comparisonFunction.equals(AttributeComparisonFunction.systemDefault)
               && !m_comparisonFunction.equals(AttributeComparisonFunction.systemDetermined))
            {
                error.append("\tAttributeComparisonFunction:"+
                      m_comparisonFunction.name() + " does not match MiningAlgorithm kMeans\n");
                bError = true;
            }
        }
        else
        {
            if (ma.equals(OraMiningAlgorithm.oCluster))
                //support systemDefault, systemDetermined
                if (!m_comparisonFunction.equals(AttributeComparisonFunction.systemDefault)
                    && !m_comparisonFunction.equals(AttributeComparisonFunction.systemDetermined))
                {
                    error.append("\tAttributeComparisonFunction:"+
                         m_comparisonFunction.name() + " does not match MiningAlgorithm oCluster\n");
                    bError = true;
                }
        }

        // Returns null when everything matches. For example, oCluster with euclidean aggregation
        // yields a report whose text ends with "AggregationFunction:euclidean does not match
        // MiningAlgorithm oCluster".
        return bError?new OraVerificationReport(
           "ERROR: failed to verify ClusterngSetting:"+error.toString()):null;
    }

    public AttributeComparisonFunction getAttributeComparisonFunction(String logicalAttributeName)
        throws JDMException
    {
        boolean bError = false;
        MiningAlgorithm ma = getAlgorithmSettings().getMiningAlgorithm();
        // Same rules as the aggregation getter, with delta taking the place of euclidean as the
        // kMeans-only value.
        if (ma.equals(MiningAlgorithm.kMeans))
        {
            //support delta, systemDefault, systemDetermined
            if(!m_comparisonFunction.equals(AttributeComparisonFunction.delta)
               && !m_comparisonFunction.equals(AttributeComparisonFunction.systemDefault)
               && !m_comparisonFunction.equals(AttributeComparisonFunction.systemDetermined))
                bError = true;
        }
        else
        {
            if (ma.equals(OraMiningAlgorithm.oCluster))
                //support systemDefault, systemDetermined
                if (!m_comparisonFunction.equals(AttributeComparisonFunction.systemDefault)
                    && !m_comparisonFunction.equals(AttributeComparisonFunction.systemDetermined))
                    bError = true;
        }
        if(bError)
        {
            createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
               new String[] {"method", "OraClusteringSettings.getAttributeComparisonFunction"}, null);
        }

        return m_comparisonFunction;
    }

    public void setAttributeComparisonFunction(String logicalAttributeName,
                AttributeComparisonFunction function)
        throws JDMException
    {
        boolean bError = false;
        MiningAlgorithm ma = getAlgorithmSettings().getMiningAlgorithm();
        // As in setAggregationFunction, only an accepted value replaces the field; a null function
        // throws NullPointerException when the algorithm is kMeans or oCluster.
        if (ma.equals(MiningAlgorithm.kMeans))
        {
            //support delta, systemDefault, systemDetermined
            if(!function.equals(AttributeComparisonFunction.delta)
               && !function.equals(AttributeComparisonFunction.systemDefault)
               && !function.equals(AttributeComparisonFunction.systemDetermined))
               bError = true;
            else
               m_comparisonFunction = function;
        }
        else
        {
            if (ma.equals(OraMiningAlgorithm.oCluster))
                //support systemDefault, systemDetermined
                if (!function.equals(AttributeComparisonFunction.systemDefault)
                    && !function.equals(AttributeComparisonFunction.systemDetermined))
                    bError = true;
                else
                    m_comparisonFunction = function;
        }
        if(bError)
        {
            createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
               new String[] {"method", "OraClusteringSettings.setAttributeComparisonFunction"}, null);
        }

    }

    public int getMaxLevels()
    {
        // Hierarchy depth is not supported; 0 is returned only if createRuntimeException returns
        // normally.
        createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
               new String[] {"method", "getMaxLevels"}, null);
        return 0;
    }

    public void setMaxLevels(int numberOfLevels)
    {
        createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
               new String[] {"method", "setMaxLevels"}, null);
    }

    public SimilarityMatrix getSimilarityMatrix(String logicalAttributeName)
        throws JDMException
    {
        // Similarity matrices are not supported for any attribute; null is returned only if
        // createRuntimeException returns normally.
        createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
               new String[] {"method", "getSimilarityMatrix"}, null);
        return null;
    }

    public void setSimilarityMatrix(String logicalAttributeName, SimilarityMatrix matrix)
        throws JDMException
    {
        createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE,
               new String[] {"method", "setSimilarityMatrix"}, null);

    }

    /********************** OraBuildSettings overrides ****/
    protected boolean isSupported(AlgorithmSettings algoSettings)
    {
        // Admits exactly the two algorithms that the aggregation and comparison checks in this
        // class know about.
        MiningAlgorithm miningAlgo = algoSettings.getMiningAlgorithm();
        return (miningAlgo.equals(MiningAlgorithm.kMeans)) || (miningAlgo.equals(OraMiningAlgorithm.oCluster));
    }

    protected AlgorithmSettings getDefaultAlgorithmSettings() {
        KMeansSettings kmSettings = null;

        try
        {
            // Looks up the kMeans settings factory registered on the connection under the
            // KMeansSettings interface name and casts it to the Oracle factory type.
            OraKMeansSettingsFactory kmeansFactory = (OraKMeansSettingsFactory)
               getConnection().getFactory("javax.datamining.algorithm.kmeans.KMeansSettings");
            kmSettings = kmeansFactory.create();
        }catch(Exception e)
        {
            kmSettings = null;
            logSevere("Failed to instantiate {0} in the {1}",
                  new String[] {"KMeansSettings", "OraClusteringSettings"});
        }

        return kmSettings;
    }

    protected OraClusteringSettings(OraConnection dmeConn, OraFactory factory)
        throws JDMException
    {
        super(dmeConn, factory, MiningFunction.clustering);
        // Seeds the cluster count right after construction so getMaxNumberOfClusters has a
        // parsable value before any setter call.
        setValue("CLUS_NUM_CLUSTERS",
                       Integer.toString(MAX_NUMBER_LEAF_CLUSTERS));
    }
}
