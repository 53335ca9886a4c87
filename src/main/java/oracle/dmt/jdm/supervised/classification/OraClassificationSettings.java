package oracle.dmt.jdm.supervised.classification;

import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.supervised.classification.ClassificationSettings;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.algorithm.abn.OraABNSettingsImpl;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettings;
import oracle.dmt.jdm.algorithm.naivebayes.OraNaiveBayesSettings;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings;
import oracle.dmt.jdm.algorithm.tree.OraTreeSettings;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.OraSupervisedSettings;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * this class provides some common funtionalities for classification algorithm settings.
 * it has methods to support cost matrix and prior probabilities specification.
 */
public class OraClassificationSettings extends OraSupervisedSettings 
                                       implements ClassificationSettings
{
  // cost matrix name
  protected String m_costMatrixName = null;
  
  // flag to be set by user to indicate whether to use priors or not
  protected boolean m_usePriors = false;
  
  /**
   * constructor
   * @param dmeConn connection used to communicate with DME server.
   * @param factory factory that was used to create this object.
   * @throws JDMException
   */
  OraClassificationSettings(
                            OraConnection dmeConn, 
                            OraClassificationSettingsFactory factory)
    throws JDMException
  {
    // Fixes the mining function to classification for every instance.
    super(dmeConn, factory, 
          MiningFunction.classification);
  }
  
  /*
   * @see oracle.dmt.jdm.supervised.OraSupervisedSettings#getDefaultAlgorithmSettings()
   * naive bayes will be the default supervised model
   */
  @Override
  protected AlgorithmSettings getDefaultAlgorithmSettings()
  {
    // Any failure to obtain the naive bayes factory yields null rather than an exception.
    try
    {
      // The factory is looked up by the NaiveBayesSettings interface name, and the result is cast
      // to its factory type.
      NaiveBayesSettingsFactory nbFactory = (NaiveBayesSettingsFactory) 
         getConnection().getFactory(
           "javax.datamining.algorithm.naivebayes.NaiveBayesSettings");
      return nbFactory.create();
    }
    catch(JDMException jdmExp)
    {
      return null;
    }

  }
  
  /*
   * @see oracle.dmt.jdm.supervised.OraSupervisedSettings#isSupported(javax.datamining.base.AlgorithmSettings)
   */
  @Override
  protected boolean isSupported(AlgorithmSettings algoSettings)
  {
    // Only these five algorithm settings types are accepted for classification.
    return algoSettings instanceof OraNaiveBayesSettings ||
           algoSettings instanceof OraSVMClassificationSettings ||
           algoSettings instanceof OraABNSettingsImpl ||
           algoSettings instanceof OraTreeSettings||
           algoSettings instanceof OraGLMSettings;
  }

  
  /**
   * sets the name of the cost matrix that should be 
   * used during training. if null is passed, then no
   * cost matrix will be used during training.
   * @param costMatrixName cost matrix name.
   */
  public void setCostMatrixName(String costMatrixName)
  {
    // Cost matrices are accepted only when a decision tree algorithm is set. With no algorithm
    // settings at all, the call is reported as unsupported.
    if((m_algoSettings!=null) &&
       MiningAlgorithm.decisionTree.equals(
         m_algoSettings.getMiningAlgorithm()))
    {
      // Passing null clears both the field and the CLAS_COST_TABLE_NAME setting.
      if(costMatrixName == null)
      {
        m_costMatrixName = null;
        this.setValue("CLAS_COST_TABLE_NAME", m_costMatrixName);
      }
      else
      {
        // The name is validated before it is stored, so an invalid name never reaches the field or
        // the CLAS_COST_TABLE_NAME setting.
        getValidationHandler().validateObjectName(costMatrixName, "costMatrixName",
            NamedObject.costMatrix);
        m_costMatrixName = costMatrixName;
        this.setValue("CLAS_COST_TABLE_NAME", m_costMatrixName);
      }
    } 
    else
    {
      unsupported("setCostMatrixName");
    }
  }
  
  /**
   * gets the name of the cost matrix that should be 
   * used during training. null will be returned if no 
   * cost matrix.
   * @returns cost matrix name.
   */
  public String getCostMatrixName()
  {
    // A name set through this object takes precedence over the CLAS_COST_TABLE_NAME setting value.
    if(m_costMatrixName!=null)
      return m_costMatrixName;
    else
      return this.getValue("CLAS_COST_TABLE_NAME");
  }
  

  /**
   * gets the map associated with the attribute specified
   * @param attributeName attribute name.
   * @returns map associated with attribute.
   */
  public Map getPriorProbabilitiesMap(String attributeName)
    throws JDMException
  {
    getValidationHandler().validateTableColumnName(attributeName, "attributeName");
    return getPriorsMap(attributeName);
  }
  
  /**
   * sets the map associated with given attribute
   * @param attributeName attribute name.
   * @param priorsMap map containing prior probabilities.
   * @throws JDMException
   */
  public void setPriorProbabilitiesMap(String attributeName, Map priorsMap)
    throws JDMException
  {
    getValidationHandler().validateTableColumnName(attributeName, "attributeName");
    getValidationHandler().validateNotNull(priorsMap, "priorsMap");
    
    // Priors are rejected when no algorithm is set, and for decision trees, which take a cost
    // matrix through setCostMatrixName instead.
    if((m_algoSettings == null) || 
       (MiningAlgorithm.decisionTree.equals(m_algoSettings.getMiningAlgorithm())))
      unsupported("setPriorProbabilitiesMap");
    
    // single quotes are doubled for the key of the priors map
    String processedAttributeName = OraStringUtils.getReplacedString(attributeName, "'", "''");
    
    // The target name reads back as it was set, so an attribute a'b matches a target a'b.
    if(attributeName.equals(getTargetAttributeName()))
      {
        m_usePriors = true;
        // The map is keyed by the escaped name, and supplying it also switches usePriors on.
        setPriorsMap(processedAttributeName, priorsMap);
      }
      else 
        unsupported("setPriorProbabilitiesMap. ", "3506", null);
  }
  
  /**
   * specifies whether to use priors. 
   * @param usePriors true if priors should be used, false otherwise.
   */
  public void usePriors(boolean usePriors)
  {
    m_usePriors = usePriors;
  }

  /**
   * specifies whether priors should be used or not.
   * @returns true if priors should be used. false, otherwise.
   */
  public boolean getUsePriors()
  {
    return m_usePriors;
  }

  /**
   * gets the desired execution time in minutes.
   * @returns desired execution time.
   */
  @Override
  public int getDesiredExecutionTimeInMinutes()
  {
    int noOfMinutes = 0;
    // Only adaptive bayes network settings carry a build time limit, and the cast below relies on
    // this check.
    if((m_algoSettings != null) &&
      OraMiningAlgorithm.adaptiveBayesNetwork.equals(
        m_algoSettings.getMiningAlgorithm()))
      noOfMinutes = ((OraABNSettingsImpl)m_algoSettings).getMaxBuildMinutes();
    else
      unsupported("DesiredExecutionTimeInMinutes");
    
    return noOfMinutes;
  }
  
  /**
   * sets the desired execution time in minutes.
   * this is applicable only if ABN is the 
   * algorithm used; it is reported as unsupported
   * otherwise.
   * @param minutes time in minutes.
   */
  @Override
  public void setDesiredExecutionTimeInMinutes(int minutes)
  {
    // The value is handed to the ABN settings unchanged, with no range check here.
    if((m_algoSettings != null) &&
       OraMiningAlgorithm.adaptiveBayesNetwork.equals(
          m_algoSettings.getMiningAlgorithm()))
      ((OraABNSettingsImpl)m_algoSettings).setMaxBuildMinutes(minutes);
    else
      unsupported("DesiredExecutionTimeInMinutes");
  }
  
  /**
   * sets the prior probabilities table name
   */
  public void setPriorProbabilitiesName(String priorTableName)
  {
     // Unlike the other setters, this one stores the name without validation or an algorithm
     // check.
     m_priorTableName = priorTableName;
  }
  
  public String getPriorProbabilitiesName()
  {
    // The CLAS_PRIORS_TABLE_NAME setting is read only while no name is held, and it is then cached
    // in the field.
    if (m_priorTableName == null)
      m_priorTableName = this.getValue("CLAS_PRIORS_TABLE_NAME");
    return m_priorTableName;
  }
  
   public void setTargetWeightsTableName(String targetWeightsTable)
   {
     // Target weights are accepted only for a generalized linear model when is102() is false.
     if((!is102() && (m_algoSettings != null) &&
       OraMiningAlgorithm.generalizedLinearModel.equals(
          m_algoSettings.getMiningAlgorithm())))
       m_targetWeightsTableName = targetWeightsTable;
    else
      unsupported("BuildSettings.setTargetWeightsTableName");
   }
   
   public String getTargetWeightsTableName()
   {
     if((!is102() && (m_algoSettings != null) &&
       OraMiningAlgorithm.generalizedLinearModel.equals(
          m_algoSettings.getMiningAlgorithm()))) {
      if (m_targetWeightsTableName == null)
         m_targetWeightsTableName = this.getValue("CLAS_WEIGHTS_TABLE_NAME");
     } else
         unsupported("BuildSettings.setTargetWeightsTableName");
    return m_targetWeightsTableName; 
   }
   
   public void setTargetWeightsMap(Map targetWeightsMap)
   {
     // A null map is rejected before the algorithm is checked.
     getValidationHandler().validateNotNull(targetWeightsMap, "targetWeightsMap");
     if((!is102() && (m_algoSettings != null) &&
       OraMiningAlgorithm.generalizedLinearModel.equals(
          m_algoSettings.getMiningAlgorithm())))
       m_targetWeightsMap = targetWeightsMap;
    else
      unsupported("BuildSettings.setTargetWeightsMap");
   }
   public Map getTargetWeightsMap()
   {
     if((!is102() && (m_algoSettings != null) &&
       OraMiningAlgorithm.generalizedLinearModel.equals(
          m_algoSettings.getMiningAlgorithm())))
         return m_targetWeightsMap;
      else
         unsupported("BuildSettings.getTargetWeightsMap");
     return null;
   }
}
