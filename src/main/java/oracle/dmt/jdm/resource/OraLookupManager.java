/*
 * Declares the lookup operations of a mining repository: fetching stored objects by name and type,
 * and listing objects or names within a creation-date window or by a sort criterion. It also
 * covers listing models by function and algorithm and reading task execution handles. No
 * implementation is given here, so date, ordering and null behaviour rest with each implementing
 * class.
 */
package oracle.dmt.jdm.resource;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.Date;

import javax.datamining.ExecutionHandle;
import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;

public interface OraLookupManager
{
   /**
    * The overload below omits the object type, leaving it to the implementation to find the object
    * by name alone.
    */
   public MiningObject retrieveObject(String name, NamedObject objectType)
      throws JDMException;
   
   public MiningObject retrieveObject(String name)
      throws JDMException;

   public Collection retrieveObjects(
      Date creationDateEarliest,
      Date creationDateLatest,
      NamedObject objectType)
      throws JDMException;
   
   public Collection retrieveObjects(
      NamedObject objectType,
      javax.datamining.Enum criterion,
      Date startDate,
      Date endDate)
      throws JDMException;
   
   public Collection getObjectNames(NamedObject objectType)
      throws JDMException;
   
   public Collection getObjectNames(
      Date creationDateEarliest,
      Date creationDateLatest,
      NamedObject objectType)
      throws JDMException;
   
   public Collection getObjectNames(
      NamedObject objectType,
      javax.datamining.Enum order, Date startDate, Date endDate)
      throws JDMException;
      
   /**
    * Unlike most lookups here, this one declares no JDMException, so an implementation can report
    * failure only with unchecked exceptions.
    */
   public Collection getModelNames(
      MiningFunction function,
      MiningAlgorithm algorithm, 
      Date creationDateEarliest,
      Date creationDateLatest); 

   public Date getCreationDate(String objectName, NamedObject objectType)
      throws JDMException;
   
   public Collection retrieveModelObjects(
      MiningFunction function,
      MiningAlgorithm algorithm,
      Date creationDateEarliest,
      Date creationDateLatest)
      throws JDMException;

   public ExecutionHandle getLastExecutionHandle(String taskName)
      throws JDMException;

   public ExecutionHandle [] getExecutionHandles(String taskName)
      throws JDMException;

   public boolean doesObjectExist(String name, NamedObject objectType)
      throws JDMException;
      
   /**
    * Returns a JDBC ResultSet rather than a Collection and, like getModelNames, declares no
    * checked exception, so failures must surface as unchecked exceptions.
    */
   public ResultSet getObjectNames( 
      String      schemaName,
      NamedObject objectType,
      String      objectNamePattern,
      javax.datamining.Enum sortBy, 
      javax.datamining.Enum orderBy);
}
