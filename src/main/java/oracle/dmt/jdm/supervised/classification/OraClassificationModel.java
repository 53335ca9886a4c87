/*
 * Wraps a classification model stored in the database. getTargetCategorySet lists the target
 * classes with one PREDICTION_SET query, turns numeric values into Integer or Double, and caches
 * the resulting set. getModelDetail builds a detail object chosen by the model's algorithm and
 * caches it; the two static methods call DBMS_DATA_MINING to attach or detach a cost matrix after
 * checking through the connection that the named objects exist. Both caches are per instance and
 * are filled on first use.
 */
package oracle.dmt.jdm.supervised.classification;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.base.ModelDetail;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.CategoryProperty;
import javax.datamining.data.CategorySet;
import javax.datamining.data.CategorySetFactory;
import javax.datamining.supervised.classification.ClassificationModel;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.modeldetail.abn.OraABNModelDetailImpl;
import oracle.dmt.jdm.modeldetail.glm.OraGLMModelDetailImpl;
import oracle.dmt.jdm.modeldetail.naivebayes.OraNaiveBayesModelDetail;
import oracle.dmt.jdm.modeldetail.svm.OraSVMClassificationModelDetail;
import oracle.dmt.jdm.modeldetail.tree.OraTreeModelDetail;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.OraSupervisedModel;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl;

public  class OraClassificationModel extends OraSupervisedModel 
                                     implements ClassificationModel
{
  /**
   * This cache stays null until a query returns at least one row, and it is reset to null after an
   * SQL failure.
   */
  private CategorySet m_categorySet = null;
  
  public double getClassificationError()
  {
    // The call always reports an unsupported feature; 0.0 is reached only if that report returns.
    createRuntimeException(
      OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE, 
      new String[] { "method", "ClassificationModel.getClassificationError" }, 
      null
    );
    return 0.0d;
  }

  public CategorySet getTargetCategorySet()
  {
    if (m_categorySet == null)
    {
    	Connection dbConn = getDatabaseConnection();
    	
    	PreparedStatement pStmt = null;
        ResultSet rs = null;

        try
    	{
          // The model name is concatenated into the text, and the empty USING clause makes
          // PREDICTION_SET list every class the model knows, one per row.
          pStmt = dbConn.prepareCall(
                  "select prediction from TABLE(" +
            	  "PREDICTION_SET(" + getName() + " USING))"
            	);
          rs = pStmt.executeQuery();
          
          while (rs.next())
          {
        	Object value = rs.getObject(1);
        	// Numeric classes arrive as BigDecimal. Scale 0 becomes Integer, so 3 gives 3, and any
        	// other scale becomes Double, so 2.5 gives 2.5. BigDecimal.intValue keeps only the
        	// low-order bits of values outside the int range.
        	if (value instanceof BigDecimal)
        	{
        		BigDecimal decValue = (BigDecimal)value;
        		if (decValue.scale() == 0)
        			value = new Integer(decValue.intValue());
        		else
        			value = new Double(decValue.doubleValue());
        	}
        	
        	// The first row alone fixes the set's data type; later rows are added to that set
        	// whatever their type.
        	if (m_categorySet == null)
        	{
        		AttributeDataType targetAttrType = AttributeDataType.stringType;
        		if (value instanceof Double)
        		{
        		  targetAttrType = AttributeDataType.doubleType;	
        		}
        		else if (value instanceof Integer)
        		{
        		  targetAttrType = AttributeDataType.integerType;	
        		}
        		
        		CategorySetFactory catFactory = 
        			(CategorySetFactory)getConnection().getFactory("javax.datamining.data.CategorySet");
        		m_categorySet = 
        			catFactory.create(targetAttrType);	
        	}
        	
        	m_categorySet.addCategory(value, CategoryProperty.valid);
          }
    	}
    	catch (SQLException sqlExp)
    	{
    	  // Clearing the partly filled set makes the next call run the query again. The
    	  // JDMException path below keeps whatever was added before the failure.
    	  m_categorySet = null;
    	  createRuntimeException(
          OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, sqlExp);
    	}
    	catch (JDMException jdmExp)
    	{
    	  createRuntimeException(
          OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, jdmExp);	
    	}
    	finally
    	{
        // The two closes are in separate try blocks so that a failure closing the result set still
        // lets the statement close.
        try 
        {
          if (rs != null)
            rs.close();
        } catch (SQLException sqlExp1) {}

        try 
        {
          if (pStmt != null)
            pStmt.close();
        } catch (SQLException sqlExp1) {}
    	}
    }

    // A query that returns no rows leaves the cache null, so each later call queries again.
    return m_categorySet;
  }

  public boolean wasCostMatrixUsed()
  {
    // Only decision trees consult isCostMatrixSpecified, and that returns false, so this method
    // yields false for every algorithm.
    if (MiningAlgorithm.decisionTree.equals(getMiningAlgorithm()))
    {
       return isCostMatrixSpecified();
    }

    return false;
  }
  
  public OraClassificationModel(OraConnection dmeConn, String name, String targetAttrName)
  throws JDMException
  {
    super(dmeConn, name, MiningFunction.classification, targetAttrName);
  }
  
  private boolean isCostMatrixSpecified()
  {
    // unsupported ...
    return false;
  }
  
  /**
   * This cache is filled once by getModelDetail.
   */
  private ModelDetail m_modelDetail = null;
  
  @Override
  public ModelDetail getModelDetail()
  {
    if (m_modelDetail == null)
    {
      try
      {
        // Naive Bayes and ABN expect m_buildTransform to be a binning transform and SVM a
        // normalize transform. Other algorithms, or a JDMException during construction, leave the
        // cache null, so later calls try again.
        if (getMiningAlgorithm().equals(MiningAlgorithm.naiveBayes))
        {
          m_modelDetail = new OraNaiveBayesModelDetail(getConnection(), this,
                           (OraBinningTransform)m_buildTransform);
        }
        else if (getMiningAlgorithm().equals(MiningAlgorithm.svmClassification))
        {
          m_modelDetail = new OraSVMClassificationModelDetail(getConnection(), this,
                           (OraNormalizeTransformImpl)m_buildTransform);
        }
        else if (getMiningAlgorithm().equals(MiningAlgorithm.decisionTree))
        {
          m_modelDetail = new OraTreeModelDetail(getConnection(), this);
        }
        else if (getMiningAlgorithm().equals(OraMiningAlgorithm.adaptiveBayesNetwork))
        {
          m_modelDetail = new OraABNModelDetailImpl(getConnection(), this,
                           (OraBinningTransform)m_buildTransform);
        }
        else if (getMiningAlgorithm().equals(OraMiningAlgorithm.generalizedLinearModel))
        {
          m_modelDetail = new OraGLMModelDetailImpl(getConnection(), this);
        }
      } catch (JDMException jdmExp) {
          // ignore...
      }
    }
    
    return m_modelDetail;
  }
  
  
  public static void addCostMatrix(javax.datamining.resource.Connection dmeConn, 
      String modelName, String costMatrixName)
  throws JDMException
  {
    OraConnection oraDMEConn = (OraConnection)dmeConn;
    Connection dbConn = oraDMEConn.getDatabaseConnection();
    
    // The model and the cost matrix must both exist before the procedure runs.
    if (oraDMEConn.doesObjectExist(modelName, NamedObject.model) &&
        oraDMEConn.doesObjectExist(costMatrixName, NamedObject.costMatrix)
        )
    {  
      CallableStatement cStmt = null;
  
      try
      {
        cStmt = dbConn.prepareCall
        (
          "{call DBMS_DATA_MINING.ADD_COST_MATRIX (?, ?, ?) }"
        );
  
        cStmt.setString(1, modelName);
        
        // OraDataURI splits the name into table and schema parts; when there is no schema part,
        // the third argument is bound as SQL NULL.
        OraDataURI costMatrixURI = new OraDataURI(costMatrixName);
        
        String costMatrixTableName = costMatrixURI.getTableName();
        String costMatrixSchemaName = costMatrixURI.getSchemaName();
        
        cStmt.setString(2, costMatrixTableName);
        
        if (costMatrixSchemaName == null)
          cStmt.setNull(3, java.sql.Types.VARCHAR);
        else
          cStmt.setString(3, costMatrixSchemaName);
        
        cStmt.execute();
      }
      catch (SQLException sqlExp)
      {
        oraDMEConn.createRuntimeException(
          OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, sqlExp);
      } finally
      {
        try
        {
          if (cStmt != null)
            cStmt.close();
        } catch (SQLException sqlExp) {}
      }
    }
    else
    {
      // The message joins both object types and both names, such as "model/costMatrix" with "M/C",
      // without saying which one was missing.
      oraDMEConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND,
         new String[] { NamedObject.model.name() + "/" + NamedObject.costMatrix.name(), 
                        modelName + "/" + costMatrixName },
                       null);
    }
  }
  
  /**
   * Only the model's existence is checked, since the procedure takes just the model name.
   */
  public static void removeCostMatrix(javax.datamining.resource.Connection dmeConn, 
      String modelName)
  throws JDMException
  {
    OraConnection oraDMEConn = (OraConnection)dmeConn;
    Connection dbConn = oraDMEConn.getDatabaseConnection();
    
    if (oraDMEConn.doesObjectExist(modelName, NamedObject.model))
    {  
      CallableStatement cStmt = null;
  
      try
      {
        cStmt = dbConn.prepareCall
        (
          "{call DBMS_DATA_MINING.REMOVE_COST_MATRIX (?) }"
        );
  
        cStmt.setString(1, modelName);
        
        cStmt.execute();
      }
      catch (SQLException sqlExp)
      {
        oraDMEConn.createRuntimeException(
          OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, sqlExp);
      } finally
      {
        try
        {
          if (cStmt != null)
            cStmt.close();
        } catch (SQLException sqlExp) {}
      }
    }
    else
    {
      oraDMEConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND,
         new String[] { NamedObject.model.name(), 
                        modelName },
                       null);
    }
  }
}
