package oracle.dmt.jdm;

import java.util.Hashtable;

import javax.datamining.ComparisonOperator;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.algorithm.tree.TreeHomogeneityMetric;
import javax.datamining.clustering.ClusteringApplyContent;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.AttributeType;
import javax.datamining.supervised.classification.ClassificationApplyContent;
import javax.datamining.supervised.regression.RegressionApplyContent;

import oracle.dmt.jdm.algorithm.kmeans.OraClusteringDistanceFunction;
import oracle.dmt.jdm.data.OraAttributeDataType;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplyContent;
import oracle.dmt.jdm.supervised.classification.OraClassificationApplyContent;
import oracle.dmt.jdm.supervised.regression.OraRegressionApplyContent;

/**
 * Utility mappings for converting between JDM Enums and string values
 * (PL/SQL constants)
 */
public class OraPLSQLMappings implements OraPLSQLConstants {
    /**
     * Keys are matched exactly and case-sensitively, so "number" or "Varchar2" is not found. A
     * null key throws NullPointerException from Hashtable.
     */
    private static Hashtable m_oracleToJDMAttributeTypeMap = new Hashtable();
    private static Hashtable m_oracleToJDMDataTypeMap;
    private static Hashtable m_nestedMap;
    private static Hashtable m_plsqlConstants;

    static {
	    // Only these six names map to a type. Names that have a data type below, such as
	    // "INTEGER", "VARCHAR" or "BINARY_FLOAT", still get notSpecified from getAttributeType.
	    m_oracleToJDMAttributeTypeMap.put("NUMBER", AttributeType.numerical);
	    m_oracleToJDMAttributeTypeMap.put("FLOAT", AttributeType.numerical);
	    m_oracleToJDMAttributeTypeMap.put("NUMERICAL", AttributeType.numerical);
	    m_oracleToJDMAttributeTypeMap.put("CHAR", AttributeType.categorical);
    	m_oracleToJDMAttributeTypeMap.put("VARCHAR2", AttributeType.categorical);
	    m_oracleToJDMAttributeTypeMap.put("CATEGORICAL", AttributeType.categorical);

        m_oracleToJDMDataTypeMap = new Hashtable();
	    m_oracleToJDMDataTypeMap.put("NUMBER", AttributeDataType.doubleType);
	    m_oracleToJDMDataTypeMap.put("FLOAT", AttributeDataType.doubleType);
	    m_oracleToJDMDataTypeMap.put("INTEGER", AttributeDataType.doubleType);
        // The key contains a space, so the caller's type string must carry it exactly the same
        // way.
        m_oracleToJDMDataTypeMap.put("NESTED TABLE", OraAttributeDataType.nestedTable);
	    m_oracleToJDMDataTypeMap.put("NUMERICAL", AttributeDataType.doubleType);
	    m_oracleToJDMDataTypeMap.put("CHAR", AttributeDataType.stringType);
	    m_oracleToJDMDataTypeMap.put("VARCHAR2", AttributeDataType.stringType);
	    m_oracleToJDMDataTypeMap.put("VARCHAR", AttributeDataType.stringType);
	    m_oracleToJDMDataTypeMap.put("CATEGORICAL", AttributeDataType.stringType);
	    m_oracleToJDMDataTypeMap.put("BINARY_FLOAT", AttributeDataType.doubleType);
	    m_oracleToJDMDataTypeMap.put("BINARY_DOUBLE", AttributeDataType.doubleType);

        // Only these six names are keys. isNested on any other name, or on null, fails.
        m_nestedMap = new Hashtable();
	    m_nestedMap.put("NUMBER", Boolean.FALSE);
	    m_nestedMap.put("FLOAT", Boolean.FALSE);
        m_nestedMap.put("DM_NESTED_NUMERICALS", Boolean.TRUE);
        m_nestedMap.put("CHAR", Boolean.FALSE);
        m_nestedMap.put("VARCHAR2", Boolean.FALSE);
        m_nestedMap.put("DM_NESTED_CATEGORICALS", Boolean.TRUE);
        
        m_plsqlConstants = new Hashtable();
        // The trailing space is part of the key. getComparisonOperatorValue emits "= " for equal,
        // and a plain "=" would look up to null.
        m_plsqlConstants.put("= ", ComparisonOperator.equal);
        m_plsqlConstants.put("!=", ComparisonOperator.notEqual);
        m_plsqlConstants.put("<", ComparisonOperator.lessThan);
        m_plsqlConstants.put(">", ComparisonOperator.greaterThan);
        m_plsqlConstants.put("<=", ComparisonOperator.lessOrEqual);
        m_plsqlConstants.put(">=", ComparisonOperator.greaterOrEqual);
        m_plsqlConstants.put("IN", ComparisonOperator.in);
        m_plsqlConstants.put("NOT IN", ComparisonOperator.notIn);
    }
    /**
     * Precondition: oracleType must be one of the six keys in m_nestedMap. Otherwise get returns
     * null and booleanValue throws NullPointerException.
     */
    public static boolean isNested(String oracleType)
    {
        Boolean bNested = (Boolean)m_nestedMap.get(oracleType);
        return bNested.booleanValue();
    }
  /**
   * Get a PL/SQL constant for the MiningFunction
   * @param func the MiningFunction
   * @return the PL/SQL constant mapping for the given MiningFunction
   */
  public static String getPLSQLConstant(MiningFunction func)
  {
    // A null func throws NullPointerException. A function not listed here returns null.
    if (func.equals(MiningFunction.classification))
    {
      return "CLASSIFICATION";
    }
    else if (func.equals(MiningFunction.regression))
    {
      return "REGRESSION";
    }
    else if (func.equals(MiningFunction.clustering))
    {
      return "CLUSTERING";
    }
    else if (func.equals(MiningFunction.association))
    {
      return "ASSOCIATION";
    }
    else if (func.equals(MiningFunction.attributeImportance))
    {
      return "ATTRIBUTE_IMPORTANCE";
    }
    else if (func.equals(OraMiningFunction.featureExtraction))
    {
      return "FEATURE_EXTRACTION";
    }
    return null;
  }

  /**
   * Get a MiningFunction from the PL/SQL constant
   * @param plsqlConstant the PL/SQL constant
   * @return the MiningFunction for the given PL/SQL constant mapping
   */
  public static MiningFunction getMiningFunction(String plsqlConstant)
  {
    // Both "ASSOCIATION_RULES" and "ASSOCIATION" map to association. The reverse mapping always
    // produces "ASSOCIATION".
    if (plsqlConstant.equals("CLASSIFICATION"))
    {
      return MiningFunction.classification;
    }
    else if (plsqlConstant.equals("REGRESSION"))
    {
      return MiningFunction.regression;
    }
    else if (plsqlConstant.equals("CLUSTERING"))
    {
      return MiningFunction.clustering;
    }
    else if (plsqlConstant.equals("ASSOCIATION_RULES") ||
             plsqlConstant.equals("ASSOCIATION") )
    {
      return MiningFunction.association;
    }
    else if (plsqlConstant.equals("ATTRIBUTE_IMPORTANCE"))
    {
      return MiningFunction.attributeImportance;
    }
    else if (plsqlConstant.equals("FEATURE_EXTRACTION"))
    {
      return OraMiningFunction.featureExtraction;
    }
    else return null;
  }

  /**
   * Get a PL/SQL constant for the MiningAlgorithm
   * @param algo the MiningAlgorithm
   * @return the PL/SQL constant mapping for the given MiningAlgorithm
   */
  public static String getPLSQLConstant(MiningAlgorithm algo)
  {
    // svmClassification and svmRegression share one constant. Converting back therefore cannot
    // tell them apart.
    if (algo.equals(MiningAlgorithm.naiveBayes))
      return "ALGO_NAIVE_BAYES";
    else if (algo.equals(MiningAlgorithm.svmClassification))
      return "ALGO_SUPPORT_VECTOR_MACHINES";
    else if (algo.equals(MiningAlgorithm.svmRegression))
      return "ALGO_SUPPORT_VECTOR_MACHINES";
    else if (algo.equals(MiningAlgorithm.kMeans))
      return "ALGO_KMEANS";
    else if (algo.equals(MiningAlgorithm.decisionTree))
      return "ALGO_DECISION_TREE";
    else if (algo.equals(OraMiningAlgorithm.adaptiveBayesNetwork))
      return "ALGO_ADAPTIVE_BAYES_NETWORK";
    else if (algo.equals(OraMiningAlgorithm.aprioriAssociationRules))
      return "ALGO_APRIORI_ASSOCIATION_RULES";
    else if (algo.equals(OraMiningAlgorithm.nonNegativeMatrixFactorization))
      return "ALGO_NONNEGATIVE_MATRIX_FACTOR";
    else if (algo.equals(OraMiningAlgorithm.minimumDescriptionLength))
      return "ALGO_AI_MDL";
    else if (algo.equals(OraMiningAlgorithm.oCluster))
      return "ALGO_O_CLUSTER";
    else if (algo.equals(OraMiningAlgorithm.generalizedLinearModel))
      return "ALGO_GENERALIZED_LINEAR_MODEL";
    // Unlisted algorithms return null, which getDBDictionaryName passes on.
    return null;
  }

  /**
   * Get a MiningAlgorithm from the PL/SQL constant
   * @param plsqlConstant the PL/SQL constant
   * @return the MiningAlgorithm for the given PL/SQL constant mapping
   */
  public static MiningAlgorithm getMiningAlgorithm(String plsqlConstant)
  {
    // "ALGO_SUPPORT_VECTOR_MACHINES" always comes back as svmClassification, never svmRegression.
    // A null argument throws NullPointerException.
    if (plsqlConstant.equals("ALGO_NAIVE_BAYES") )
      return MiningAlgorithm.naiveBayes;
    else if (plsqlConstant.equals("ALGO_SUPPORT_VECTOR_MACHINES") )
      return MiningAlgorithm.svmClassification;
    else if (plsqlConstant.equals("ALGO_KMEANS") )
      return MiningAlgorithm.kMeans;
    else if (plsqlConstant.equals("ALGO_DECISION_TREE") )
      return MiningAlgorithm.decisionTree;
    else if (plsqlConstant.equals("ALGO_ADAPTIVE_BAYES_NETWORK") )
      return OraMiningAlgorithm.adaptiveBayesNetwork;
    else if (plsqlConstant.equals("ALGO_NONNEGATIVE_MATRIX_FACTOR") )
      return OraMiningAlgorithm.nonNegativeMatrixFactorization;
    else if (plsqlConstant.equals("ALGO_MINIMUM_DESCRIPTION_LENGTH") ||
             plsqlConstant.equals("ALGO_AI_MDL") )
      return OraMiningAlgorithm.minimumDescriptionLength;
    else if (plsqlConstant.equals("ALGO_APRIORI_ASSOCIATION_RULES") )
      return OraMiningAlgorithm.aprioriAssociationRules;
    else if (plsqlConstant.equals("ALGO_O_CLUSTER") )
      return OraMiningAlgorithm.oCluster;
    else if (plsqlConstant.equals("ALGO_GENERALIZED_LINEAR_MODEL") )
      return OraMiningAlgorithm.generalizedLinearModel;
    return null;
  }

  /**
   * Get a KernelFunction from the PL/SQL constant
   * @param plsqlConstant the PL/SQL constant
   * @return the KernelFunction for the given PL/SQL constant mapping
   */
  public static KernelFunction getKernelFunction(String plsqlConstant)
  {
    // Only the linear and gaussian kernels are recognised. Any other string yields null, and null
    // input throws.
    if (plsqlConstant.equals("SVMS_LINEAR") )
      return KernelFunction.kLinear;
    else if (plsqlConstant.equals("SVMS_GAUSSIAN") )
      return KernelFunction.kGaussian;
    return null;
  }

  /**
   * Get a PL/SQL constant for the KernelFunction
   * @param kf the KernelFunction
   * @return the PL/SQL constant mapping for the given KernelFunction
   */
  public static String getPLSQLConstant(KernelFunction kf)
  {
    if (kf.equals(KernelFunction.kLinear) )
      return "SVMS_LINEAR";
    else if (kf.equals(KernelFunction.kGaussian) )
      return "SVMS_GAUSSIAN";
    return null;
  }

  /**
   * Get boolean value for Active Learning from PL/SQL constant
   * @param plsqlConstant the PL/SQL constant
   * @return the boolean value for Active Learning for the given PL/SQL constant
   */
  public static boolean getActiveLearning(String plsqlConstant)
  {
    // Only "SVMS_AL_DISABLE" gives false. Enable and any unrecognised string both give true.
    if (plsqlConstant.equals("SVMS_AL_ENABLE") )
      return true;
    else if (plsqlConstant.equals("SVMS_AL_DISABLE") )
      return false;
    return true;
  }

  /**
   * Get a ComparisonOperator for the PL/SQL constant
   * @param plsqlConstant the PL/SQL constant
   * @return the ComparisonOperator for the given PL/SQL constant
   */
  public static ComparisonOperator getComparisonOperator(String plsqlConstant)
  {
    // Null maps to equal, which mirrors getComparisonOperatorValue writing "= " for a null
    // operator. Unknown strings give null.
    if (plsqlConstant == null)
      return ComparisonOperator.equal;
      
    return (ComparisonOperator)m_plsqlConstants.get(plsqlConstant); 
  } 

  /**
     * Get a corresponding PL/SQL constant for the ComparisonOperator
     * @param op the ComparisonOperator
     * @return the PL/SQL constant for the given ComparisonOperator
     */
  public static String getComparisonOperatorValue(ComparisonOperator op)
  {
    // A null operator is written as equality rather than rejected.
    if (op == null)
      return "= ";

    if (op.equals(ComparisonOperator.equal))
      return "= ";
    else if (op.equals(ComparisonOperator.notEqual))
      return "!=";
    else if (op.equals(ComparisonOperator.lessThan))
      return "<";
    else if (op.equals(ComparisonOperator.greaterThan))
      return ">";
    else if (op.equals(ComparisonOperator.lessOrEqual))
      return "<=";
    else if (op.equals(ComparisonOperator.greaterOrEqual))
      return ">=";
    else if (op.equals(ComparisonOperator.notIn))
      return "NOT IN";
    else if (op.equals(ComparisonOperator.in))
      return "IN";

    return null;
  }

   /**
   * Get a ComparisonOperator for the PL/SQL constant - for tree model
   * @param plsqlConstant the PL/SQL constant
   * @return the ComparisonOperator for the given PL/SQL constant
   */
   public static ComparisonOperator getComparisonOperator_tree(String plsqlConstant)
   {
     // The tree form uses word names compared without regard to case, not SQL symbols. "isIn" and
     // "notIsIn" stand for in and notIn. A null argument throws NullPointerException.
     if (plsqlConstant.compareToIgnoreCase("equal") == 0)
       return ComparisonOperator.equal;
     else if (plsqlConstant.compareToIgnoreCase("notEqual") == 0)
       return ComparisonOperator.notEqual;
     else if (plsqlConstant.compareToIgnoreCase("lessThan") == 0)
       return ComparisonOperator.lessThan;
     else if (plsqlConstant.compareToIgnoreCase("greaterThan") == 0)
       return ComparisonOperator.greaterThan;
     else if (plsqlConstant.compareToIgnoreCase("lessOrEqual") == 0)
       return ComparisonOperator.lessOrEqual;
     else if (plsqlConstant.compareToIgnoreCase("greaterOrEqual") == 0)
       return ComparisonOperator.greaterOrEqual;
     else if (plsqlConstant.compareToIgnoreCase("isIn") == 0)
       return ComparisonOperator.in;
     else if (plsqlConstant.compareToIgnoreCase("notIsIn") == 0)
       return ComparisonOperator.notIn;
 
     return null;
   }
 
   /**
       * Get a corresponding PL/SQL constant for the ComparisonOperator - for tree model
       * @param op the ComparisonOperator
       * @return the PL/SQL constant for the given ComparisonOperator
       */
   public static String getComparisonOperatorValue_tree(ComparisonOperator op)
   {
     // Unlike getComparisonOperatorValue, a null operator gives null here, not the equality
     // constant.
     if (op == null)
       return null;
 
     // These strings must stay the same as those accepted by getComparisonOperator_tree so that
     // values can round-trip.
     if (op.equals(ComparisonOperator.equal))
       return "equal";
     else if (op.equals(ComparisonOperator.notEqual))
       return "notEqual";
     else if (op.equals(ComparisonOperator.lessThan))
       return "lessThan";
     else if (op.equals(ComparisonOperator.greaterThan))
       return "greaterThan";
     else if (op.equals(ComparisonOperator.lessOrEqual))
       return "lessOrEqual";
     else if (op.equals(ComparisonOperator.greaterOrEqual))
       return "greaterOrEqual";
     else if (op.equals(ComparisonOperator.notIn))
       return "notIsIn";
     else if (op.equals(ComparisonOperator.in))
       return "isIn";
 
     return null;
   }

 /**
   * Get an AttributeType from the Oracle data type
   * @param oracleType the Oracle data type as string
   * @return the AttributeType for the given Oracle data type as string
   */
  public static AttributeType getAttributeType(String oracleType) {
    // Unknown names fall back to notSpecified instead of null.
    Object obj = m_oracleToJDMAttributeTypeMap.get(oracleType);
    return obj != null ? (AttributeType)obj : AttributeType.notSpecified;
  }

  /**
     * Get an AttributeDataType from the Oracle data type
     * @param oracleType the Oracle data type as string
     * @return the AttributeDataType for the given Oracle data type as string
     */
  public static AttributeDataType getAttributeDataType(String oracleType) {
    // Unknown names fall back to unknownType instead of null.
    Object obj = m_oracleToJDMDataTypeMap.get(oracleType);
     return obj != null ? (AttributeDataType)obj : AttributeDataType.unknownType;
  }

  /**
   * Get the name for the settings dictionary of a supported algorithm
   * @param algo the MiningAlgorithm
   * @return the name of the settings dictionary
   */
  public static String getDBDictionaryName(MiningAlgorithm algo)
  {
    // Relies on every constant from getPLSQLConstant(MiningAlgorithm) starting with the five
    // characters "ALGO_".
    String plsqlConstantName = getPLSQLConstant(algo);
    if (plsqlConstantName != null)
      return plsqlConstantName.substring(5,plsqlConstantName.length()); // The dictionary name is the same as algo name except algo name has "ALGO_" in front of the dictionary name
    return null;

  }

  /**
     * Get the kmeans distance metrics from the input distance function
     * @param dFunction the distance function
     * @return string value of the kmeans distance metrics
     */
    public static String getKmeansDistance(ClusteringDistanceFunction dFunction) {
        // Any function other than cosine or fastCosine, including euclidean, gives the Euclidean
        // constant. A null dFunction throws NullPointerException.
        if (dFunction.equals(OraClusteringDistanceFunction.cosine))
            return "KMNS_COSINE";
        else if (dFunction.equals(OraClusteringDistanceFunction.fastCosine))
            return "KMNS_FAST_COSINE";

        return "KMNS_EUCLIDEAN";
    }

  /**
   * Get tree homogeneity metric for PL/SQL constant
   * @param plsqlConstant the PL/SQL constant
   * @return the tree homogeneity metric for the given PL/SQL constant
   */
  public static TreeHomogeneityMetric getTreeHomogeneityMetric(String plsqlConstant)
  {
    // The comparison ignores case, so "tree_impurity_gini" is accepted. Other strings give null,
    // and null input throws.
    if (plsqlConstant.compareToIgnoreCase("TREE_IMPURITY_GINI") == 0)
      return TreeHomogeneityMetric.gini;
    else if (plsqlConstant.compareToIgnoreCase("TREE_IMPURITY_ENTROPY") == 0)
      return TreeHomogeneityMetric.entropy;
    return null;
  }

  /**
   * Get a PL/SQL constant for the Tree Homogeneity Metric
   * @param metric the Tree Homogeneity Metric
   * @return the PL/SQL constant mapping for the given Tree Homogeneity Metric
   */
  public static String getPLSQLConstant(TreeHomogeneityMetric metric) {
    // A null metric throws NullPointerException. The output is upper case and parses back through
    // getTreeHomogeneityMetric.
    if (metric.equals(TreeHomogeneityMetric.gini))
      return "TREE_IMPURITY_GINI";
    else if (metric.equals(TreeHomogeneityMetric.entropy))
      return "TREE_IMPURITY_ENTROPY";
    return null;
  }

    /**
     * Get a PL/SQL constant for the ClassificationApplyContent
     * @param applyContent the ClassificationApplyContent
     * @return the PL/SQL constant mapping for the given ClassificationApplyContent
     */
    public static int getPLSQLConstant(ClassificationApplyContent applyContent) {
        // The codes are 1 probability, 2 cost, 3 predicted category, 4 node id, 5 lower bound and
        // 6 upper bound. equals is called on the constant, so a null applyContent gives -1 rather
        // than throwing.
        if (ClassificationApplyContent.cost.equals(applyContent))
            return 2;
        else if (ClassificationApplyContent.probability.equals(applyContent))
            return 1;
        else if (ClassificationApplyContent.predictedCategory.equals(applyContent))
            return 3;
        else if (ClassificationApplyContent.nodeId.equals(applyContent))
            return 4;
        else if (OraClassificationApplyContent.probabilityLowerBound.equals(applyContent))
            return 5;
        else if (OraClassificationApplyContent.probabilityUpperBound.equals(applyContent))
            return 6;

        // -1 marks content that has no code.
        return -1;
    }

    /**
     * Get a PL/SQL constant for the RegressionApplyContent
     * @param applyContent the RegressionApplyContent
     * @return the PL/SQL constant mapping for the given RegressionApplyContent
     */
    public static int getPLSQLConstant(RegressionApplyContent applyContent) {
        // Codes follow the classification numbering: 3 is the prediction, 1 the confidence, and 5
        // and 6 the bounds. A null argument gives -1.
        if (RegressionApplyContent.predictedValue.equals(applyContent))
            return 3;
        else if (RegressionApplyContent.confidence.equals(applyContent))
            return 1;
        else if (OraRegressionApplyContent.predictionLowerBound.equals(applyContent))
            return 5;
        else if (OraRegressionApplyContent.predictionUpperBound.equals(applyContent))
            return 6;
        
        return -1;
    }
    
    /**
     * Get a PL/SQL constant for the ClusteringApplyContent
     * @param applyContent the ClusteringApplyContent
     * @return the PL/SQL constant mapping for the given ClusteringApplyContent
     */
    public static int getPLSQLConstant(ClusteringApplyContent applyContent) {
        // 3 is the cluster id and 1 the probability, matching the shared numbering. A null
        // argument gives -1.
        if (ClusteringApplyContent.clusterIdentifier.equals(applyContent))
            return 3;
        else if (ClusteringApplyContent.probability.equals(applyContent))
            return 1;

        return -1;
    }

    /**
     * Get a PL/SQL constant for the Feature Extraction's Apply Content
     * @param applyContent the Feature Extraction's Apply Content
     * @return the PL/SQL constant mapping for the given Feature Extraction's Apply Content
     */
    public static int getPLSQLConstant(OraFeatureExtractionApplyContent applyContent) {
        // 3 is the feature id and 1 the match quality, matching the shared numbering. A null
        // argument gives -1.
        if (OraFeatureExtractionApplyContent.featureIdentifier.equals(applyContent))
            return 3;
        else if (OraFeatureExtractionApplyContent.matchQuality.equals(applyContent))
            return 1;

        return -1;
    }    

    

    /**
     * Get the ClassificationApplyContent that corresponds to the PL/SQL constant 
     * @param plsqlConstant the PL/SQL constant
     * @return the ClassificationApplyContent for the given PL/SQL constant mapping
     */
    public static ClassificationApplyContent getClassificationApplyContent(int plsqlConstant) {
        // This is the inverse of getPLSQLConstant(ClassificationApplyContent), and both must
        // change together. Codes outside 1–6, including -1, give null.
        if (plsqlConstant == 2)
            return ClassificationApplyContent.cost;
        else if (plsqlConstant == 1)
            return ClassificationApplyContent.probability;
        else if (plsqlConstant == 4)
            return ClassificationApplyContent.nodeId;
        else if (plsqlConstant == 3)
            return ClassificationApplyContent.predictedCategory;
        else if (plsqlConstant == 5)
            return OraClassificationApplyContent.probabilityLowerBound;
        else if (plsqlConstant == 6)
            return OraClassificationApplyContent.probabilityUpperBound;
        return null;
    }

    /**
     * Get the RegressionApplyContent that corresponds to the PL/SQL constant 
     * @param plsqlConstant the PL/SQL constant
     * @return the RegressionApplyContent for the given PL/SQL constant mapping
     */
    public static RegressionApplyContent getRegressionApplyContent(int plsqlConstant) {
        // This is the inverse of getPLSQLConstant(RegressionApplyContent). Codes 2 and 4 have no
        // regression meaning and give null.
        if (plsqlConstant == 3)
            return RegressionApplyContent.predictedValue;
        else if (plsqlConstant == 1)
            return  RegressionApplyContent.confidence;
        else if (plsqlConstant == 5)
            return OraRegressionApplyContent.predictionLowerBound;
        else if (plsqlConstant == 6)
            return OraRegressionApplyContent.predictionUpperBound;
        return null;
    }

    /**
     * Get the ClusteringApplyContent that corresponds to the PL/SQL constant 
     * @param plsqlConstant the PL/SQL constant
     * @return the ClusteringApplyContent for the given PL/SQL constant mapping
     */
    public static ClusteringApplyContent getClusteringApplyContent(int plsqlConstant) {
        // This is the inverse of getPLSQLConstant(ClusteringApplyContent). Only 1 and 3 are
        // recognised.
        if (plsqlConstant == 3)
            return ClusteringApplyContent.clusterIdentifier;
        else if (plsqlConstant == 1)
            return ClusteringApplyContent.probability;

        return null;
    }

    /**
     * Get the Feature Extraction ApplyContent that corresponds to the PL/SQL constant 
     * @param plsqlConstant the PL/SQL constant
     * @return the Feature Extraction ApplyContent for the given PL/SQL constant mapping
     */
    public static OraFeatureExtractionApplyContent getFeatureExtractionApplyContent(int plsqlConstant) {
        // This is the inverse of getPLSQLConstant(OraFeatureExtractionApplyContent). Only 1 and 3
        // are recognised.
        if (plsqlConstant == 3)
            return OraFeatureExtractionApplyContent.featureIdentifier;
        else if (plsqlConstant == 1)
            return OraFeatureExtractionApplyContent.matchQuality;

        return null;
    }

}
