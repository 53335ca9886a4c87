/*
 * Holds static tables describing what the data mining backend supports, along with two
 * case-insensitive name lookups for subclasses. The tables are parallel by position. Entry i of
 * SUPPORTRED_FUNCTIONS names the function whose algorithms are row i of SUPPORTRED_FUNC_ALGORITHMS
 * and whose tasks are row i of SUPPORTED_FUNC_TASKS. Entry i of SUPPORTED_ALGO_TASKS_INDEX names
 * the algorithm whose tasks are row i of SUPPORTRED_ALGO_TASKS, and entry i of PERSISTENCE_OPTIONS
 * pairs with row i of OBJECT_PERSISTENCE. getIndex turns a name into such a position and getMatch
 * tests whether a name appears in one row, so adding or reordering an entry in one array without
 * its partner misaligns every later pair.
 */
package oracle.dmt.jdm.resource;

import javax.datamining.JDMUnsupportedFeatureException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningTask;
import javax.datamining.NamedObject;
import javax.datamining.resource.PersistenceOption;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.OraNamedObject;

/**
 * This class stores all backend capabilities of DME
 */
public abstract class OraCapabilities 
{
  /* Vendor specific constants */
  protected static final int MAX_OBJECT_NAME_LENGTH = 25; 
  /**
   * These length limits are declared only as protected constants, and none of the methods in this
   * class reads them.
   */
  protected static final int MAX_SCHEMA_NAME_LENGTH = 30;
  protected static final int MAX_DESCRIPTION_LENGTH = 128; 
  protected static final int MAX_COLUMN_NAME_LENGTH = 30;
  protected static final int MAX_ARRAY_LENGTH = 1000000;
  
  
  /* Packages supported */
  protected static final String[] SUPPORTRED_PACKAGES = {
    "javax.datamining",             
    "javax.datamining.base",         
    "javax.datamining.data",         
    "javax.datamining.resource",         
    "javax.datamining.rule",        
    "javax.datamining.statistics",        
    "javax.datamining.task",        
    "javax.datamining.task.apply",        
    "javax.datamining.association",
    "javax.datamining.clustering",
    "javax.datamining.attributeimportance",
    "javax.datamining.supervised",
    "javax.datamining.classification",
    "javax.datamining.regression",
    "javax.datamining.modeldetail",
    "javax.datamining.modeldetail.decisiontree",
    "javax.datamining.modeldetail.naivebayes",
    "javax.datamining.modeldetail.svm",
    "javax.datamining.algorithm",
    "javax.datamining.algorithm.kmeans",
    "javax.datamining.algorithm.naivebayes",
    "javax.datamining.algorithm.tree",
    "javax.datamining.algorithm.svm",
    "javax.datamining.algorithm.svm.classification",
    "javax.datamining.algorithm.svm.regression"};
  
  /* What functions are supported (and not supported). */
  protected static final String [] SUPPORTRED_FUNCTIONS = { 
          MiningFunction.association.name(), 
          MiningFunction.clustering.name(), 
          MiningFunction.attributeImportance.name(), 
          MiningFunction.classification.name(), 
          MiningFunction.regression.name(),
          OraMiningFunction.featureExtraction.name()};

  
  /* What algorithms and functions are supported (and not supported). */
  protected static final String[][] SUPPORTRED_FUNC_ALGORITHMS = {
          { OraMiningAlgorithm.aprioriAssociationRules.name() }, 
          { MiningAlgorithm.kMeans.name(), OraMiningAlgorithm.oCluster.name()}, 
          { OraMiningAlgorithm.minimumDescriptionLength.name() }, 
          { MiningAlgorithm.naiveBayes.name(), 
            MiningAlgorithm.svmClassification.name(),
            MiningAlgorithm.decisionTree.name(),
            OraMiningAlgorithm.adaptiveBayesNetwork.name() },
          { MiningAlgorithm.svmRegression.name() },
          { OraMiningAlgorithm.nonNegativeMatrixFactorization.name() }};
  
  
  /* Supported algorithms name array */
  protected static final String[] SUPPORTED_ALGO_TASKS_INDEX = {
          OraMiningAlgorithm.aprioriAssociationRules.name(),
          OraMiningAlgorithm.minimumDescriptionLength.name(),
          MiningAlgorithm.naiveBayes.name(),
          OraMiningAlgorithm.adaptiveBayesNetwork.name(),
          MiningAlgorithm.decisionTree.name(),
          MiningAlgorithm.svmClassification.name(),
          MiningAlgorithm.kMeans.name(),
          OraMiningAlgorithm.oCluster.name(),
          MiningAlgorithm.svmRegression.name(),
          OraMiningAlgorithm.nonNegativeMatrixFactorization.name()};
  
  /* Tasks that are supported for each algorithm */
  protected static final String[][] SUPPORTRED_ALGO_TASKS = {
          // Apriori 
          { MiningTask.buildTask.name(), MiningTask.exportTask.name(), MiningTask.importTask.name()}, 
          // MDL  
          { MiningTask.buildTask.name(), MiningTask.exportTask.name(), MiningTask.importTask.name()}, 
          // NB 
          { MiningTask.buildTask.name(), MiningTask.testTask.name(), MiningTask.applyTask.name(), 
            MiningTask.exportTask.name(), MiningTask.importTask.name()},
          // ABN   
          { MiningTask.buildTask.name(), MiningTask.testTask.name(), MiningTask.applyTask.name(), 
            MiningTask.exportTask.name(), MiningTask.importTask.name()},
          // DT   
          { MiningTask.buildTask.name(), MiningTask.testTask.name(), MiningTask.applyTask.name(), 
            MiningTask.exportTask.name(), MiningTask.importTask.name()},
          // SVM_C 
          { MiningTask.buildTask.name(), MiningTask.testTask.name(), MiningTask.applyTask.name(), 
            MiningTask.exportTask.name(), MiningTask.importTask.name()},
          // KM 
          { MiningTask.buildTask.name(), MiningTask.applyTask.name(), 
            MiningTask.exportTask.name(), MiningTask.importTask.name()},
          // OC   
          { MiningTask.buildTask.name(), MiningTask.applyTask.name(), 
            MiningTask.exportTask.name(), MiningTask.importTask.name()},
          // SVM_R  
          { MiningTask.buildTask.name(), MiningTask.testTask.name(), MiningTask.applyTask.name(), 
            MiningTask.exportTask.name(), MiningTask.importTask.name()},
          // NMF   
          { MiningTask.buildTask.name(), MiningTask.applyTask.name(), 
            MiningTask.exportTask.name(), MiningTask.importTask.name()}
          };


  
  /* Tasks that are supported for each function */
  protected static final String[][] SUPPORTED_FUNC_TASKS = {
          // Association
          { MiningTask.buildTask.name(), MiningTask.exportTask.name(), MiningTask.importTask.name()}, 
          // Clustering
          { MiningTask.buildTask.name(), MiningTask.applyTask.name(), 
            MiningTask.exportTask.name(), MiningTask.importTask.name()},
          // Attribute Importance
          { MiningTask.buildTask.name(), MiningTask.exportTask.name(), MiningTask.importTask.name()},
          // Classification
          { MiningTask.buildTask.name(), MiningTask.testTask.name(), MiningTask.applyTask.name(), 
            MiningTask.exportTask.name(), MiningTask.importTask.name()},
          // Regression
          { MiningTask.buildTask.name(), MiningTask.testTask.name(), MiningTask.applyTask.name(), 
            MiningTask.exportTask.name(), MiningTask.importTask.name()},
          // Feature Extraction
          { MiningTask.buildTask.name(), MiningTask.applyTask.name(), 
            MiningTask.exportTask.name(), MiningTask.importTask.name()} 
          };
  
  
   
  /* Persistence options supported */
  protected static final String[] PERSISTENCE_OPTIONS = {
    PersistenceOption.persistentObject.name(),       
    PersistenceOption.transientObject.name()};
  
    /* Object types for each persistence option */
  protected static final String[][] OBJECT_PERSISTENCE = {{
    NamedObject.buildSettings.name(),   
    NamedObject.model.name(), 
    NamedObject.task.name(),   
    NamedObject.testMetrics.name(),   
    NamedObject.costMatrix.name(),
    OraNamedObject.transformationSequence.name()},{    
    NamedObject.applySettings.name(),      
    NamedObject.physicalDataSet.name()
  }};

  /* Object types that are not supported */
  protected static final String[] UNSUPPORTED_OBJECTS = {
    NamedObject.logicalData.name(),
    NamedObject.taxonomy.name()};


  /**
   * Returns the position of the first entry equal to enumName, ignoring case, which selects the
   * partner row in a parallel table. For example, MiningAlgorithm.kMeans.name() in
   * SUPPORTED_ALGO_TASKS_INDEX gives 6, and row 6 of SUPPORTRED_ALGO_TASKS lists build, apply,
   * export and import but not test.
   */
  protected int getIndex(String[] enumArray, String enumName) 
  {
    for (int i = 0; i < enumArray.length; i++) 
    {
      // compareToIgnoreCase is called on enumName, so a null name throws NullPointerException
      // instead of the unsupported-feature exception, and a null array entry does the same.
      if (enumName.compareToIgnoreCase(enumArray[i]) == 0) 
      {
        return i;
      }
    }
    // Reached on no match, including an empty array; the exception is unchecked, which is why the
    // method declares no throws clause.
    throw new JDMUnsupportedFeatureException("unsupported feature " +enumName);
  }
  
  /**
   * Same case-insensitive membership test as getIndex, but it answers false for a missing name or
   * an empty array instead of throwing, and only the yes/no result is returned.
   */
  protected boolean getMatch(String[] enumArray, String enumName) 
  {
    boolean found = false;
    int i=0;
    
    // The loop stops at the first match because found is tested before each step, so duplicates
    // later in the array are never compared.
    while(!found && i < enumArray.length)
    {
      found = (enumName.compareToIgnoreCase(enumArray[i]) == 0);
      i++;
    }
    return found;
  }


  /**
   * Empty and protected: the class is abstract and all its data is static, so a subclass instance
   * needs no setup here.
   */
  protected OraCapabilities()
  {
  }
}
