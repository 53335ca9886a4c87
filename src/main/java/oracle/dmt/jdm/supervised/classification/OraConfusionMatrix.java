package oracle.dmt.jdm.supervised.classification;

import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.CategoryProperty;
import javax.datamining.supervised.classification.ConfusionMatrix;

import oracle.dmt.jdm.data.OraCategoryMatrix;
import oracle.dmt.jdm.data.OraCategorySet;
import oracle.dmt.jdm.data.OraCategorySetFactory;
import oracle.dmt.jdm.resource.OraConnection;

public class OraConfusionMatrix extends OraCategoryMatrix implements ConfusionMatrix {
  private double m_accuracy;
  
  /**
   * Creates a confusion matrix metric.
   */
  OraConfusionMatrix(OraConnection dmeConn) {
    super(dmeConn, null);
  }
  
  void setAccuracy(double accuracy){
	  m_accuracy = accuracy;
  }
  
  /**
   * Records the count of the predictions for a pair of actual target value and
   * predicted target value.
   */
  void addEntry(Object actualTarget, Object predictedTarget, int predictionCount)
    throws JDMException {
	  
	getValidationHandler().validateCategory(actualTarget, "actualTarget");
    getValidationHandler().validateCategory(predictedTarget, "predictedTarget");

    // initialize the category set
    if (m_categorySet == null) {
      // If the factory fails, the set stays null, category tracking is skipped, and counts are
      // still recorded below.
      try{
        OraCategorySetFactory csFactory =
          (OraCategorySetFactory) getConnection().getFactory("javax.datamining.data.CategorySet");

        AttributeDataType dataType = AttributeDataType.stringType;
        // The type of the category set comes from the first actual target only: Integer gives
        // integer, Double gives double, and anything else gives string.
        if (actualTarget instanceof Integer) {
          dataType = AttributeDataType.integerType;
        } else if (actualTarget instanceof Double) {
          dataType = AttributeDataType.doubleType;
        }

        m_categorySet = (OraCategorySet) csFactory.create(dataType);
        m_categorySet.setDefaultProperty(CategoryProperty.valid);
      }catch(JDMException jdmExp){
        // leave the category set unset
      }
    }
    
    // add entry to category set
    if(m_categorySet != null)
    {
      boolean actualExist = false;
      // When predicted equals actual, the category is added only once; on an empty set, both
      // values are added.
      boolean predictedExist = predictedTarget.equals(actualTarget);
      
      if(m_categorySet.getSize() > 0) {
        Object[] values = m_categorySet.getValues();
        int actualIndex = 0;
        while( actualExist == false && actualIndex < values.length) {
          actualExist = values[actualIndex].equals(actualTarget);
          actualIndex++;
        }
        
        int predictedIndex = 0;
        while( predictedExist == false && predictedIndex < values.length) 
        {
          predictedExist = values[predictedIndex].equals(predictedTarget);
          predictedIndex++;
        }
      }
      
      if(!actualExist) {
        m_categorySet.addCategory(actualTarget, CategoryProperty.valid);
      }
      
      if(!predictedExist) {
        m_categorySet.addCategory(predictedTarget, CategoryProperty.valid);
      }
    }

    if(actualTarget != null) 
      m_targetSet.add(actualTarget);
    if(predictedTarget != null) 
      m_targetSet.add(predictedTarget);

    // add entry to the internal maps

    // first add the actual target to the main map, if it does not exist
    if(!m_rowMap.containsKey(actualTarget))
    {
      m_rowMap.put(actualTarget, new Vector<Object>());
      m_countMap.put(actualTarget, new Vector<Integer>());
    }

    // then add the predicted target key to the map that contains the actual category
    // key and its predicted count key/value map
    Vector colList = (Vector) m_rowMap.get(actualTarget);
    // Each row keeps predicted values and counts in parallel vectors that share an index, so keep
    // both in step.
    boolean isNewPredicted = !colList.contains(predictedTarget);
    
    if(isNewPredicted){//new
      colList.addElement(predictedTarget);
      m_rowMap.put(actualTarget, colList);
    }
    int index = colList.indexOf(predictedTarget);
    Vector countList = (Vector)m_countMap.get(actualTarget);
    if(isNewPredicted) {
      countList.addElement(new Integer(predictionCount));
    } else  {
      // A repeated pair replaces its count rather than adding to it; for example, (a, b, 3) then
      // (a, b, 5) leaves 5.
      countList.setElementAt(new Integer(predictionCount), index);
    }
  }
  
  /**
   * Gets the accuracy of the model.
   * 
   * @return returns the accuracy of the model.
   */
  public double getAccuracy() {
    
	  return m_accuracy;
  }
  
  /**
   * Gets the error of the model, computed as one minus the accuracy.
   * 
   * @return returns the error of the model.
   */
  public double getError() {
    // Accuracy is 0 until setAccuracy is called, so the error starts at 1.0; an accuracy of 0.85
    // gives an error of 0.15.
    return 1 - m_accuracy;
  }
  
  /**
   * Returns the number of predictions of the given predicted category value
   * when the actual target has the specified category value.
   */
  public long getNumberOfPredictions(Object actualCategoryValue, 
                                     Object predictedCategoryValue) 
                                     throws JDMException{
    Double count = getValue(actualCategoryValue, predictedCategoryValue);
    
    // A pair that was never recorded counts as 0 predictions.
    if(count == null) return 0;
    
    return count.longValue();
  }
}
