package oracle.dmt.jdm.resource;

import javax.datamining.JDMException;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;

/**
 * Saves, removes and renames mining objects, and keeps their descriptions, in the
 * in-memory repositories of the connection for transient types and in the database
 * for persistent types.
 */
public interface OraPersistanceManager
{
   public void saveObject(String objectName, MiningObject object, boolean replace)
      throws JDMException;

   public void removeObject(String objectName, NamedObject objectType)
      throws JDMException;

   public void renameObject(String oldObjectName, String newObjectName,
                            NamedObject objectType)
      throws JDMException;

   public String getDescription(String objectName, NamedObject objectType)
      throws JDMException;

   public void setDescription(String objectName, NamedObject objectType,
                              String description)
      throws JDMException;

   public int getMaxNameLength();

   public int getMaxDescriptionLength();
}
