package oracle.dmt.jdm;

import java.util.Date;

import javax.datamining.JDMException;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;

import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;

/**
 *MiningObject is the root class of all mining objects. This class manages the basic attributes of
 *the mining objects like the object's type, name , description ,
 * creator info and creation date
 */
public abstract class OraMiningObject extends OraDMObject implements MiningObject
{

  /** Attributes **/
  /**
   * Object type holding the object passed
   */
  private NamedObject m_objectType = null;
  /**
   * Name attribute of the object
   */
  private String m_name = null;
  /**
   * Object description
   */
  protected String m_description = null;
  /**
   * Info on the creator of the object
   */
  private String m_creatorInfo = null;
  /**
   * Object creation date
   */
  private Date m_creationDate = null;
  /**
   * A unique name if need to be distinguished in the DM's global space
   */
  private String m_identifier= null;

  /** The Delimiter that is used to break up the description string into Description and Process Info**/
  public static final String DESCRIPTION_DELIMITER = ";Description:";
  private static final String TABLE_EXIST = "SELECT COUNT(*) FROM USER_TABLES WHERE TABLE_NAME =?";
  private static final String VIEW_EXIST = "SELECT COUNT(*) FROM USER_VIEWS WHERE VIEW_NAME =?";

  /**
   * Initializes the connection and the parent factory of the <category>OraDMObject</category>
   * @param dmeConn connection
   * @param parentFactory factory
   * @param objectType object type
   * @throws JDMException if related exceptions
   */
  protected OraMiningObject(OraConnection dmeConn, OraFactory parentFactory, NamedObject objectType) throws JDMException
  {
    super(dmeConn, parentFactory);
    m_objectType = objectType;
    m_creationDate = new Date();
  }

  /**
   * Sets the name of the object
   * @param name name of this object 
   * @throws JDMException if any related exceptions
   */
  protected void setName(String name) throws JDMException
  {
    // Null and naming rules are checked before anything changes, so a rejected name leaves the
    // object untouched.
    getValidationHandler().validateNotNull(name, "name");
    getValidationHandler().validateObjectName(name, "name", getObjectType());

    m_name = name;
    // The identifier is rebuilt from type and name, e.g. type model with name M1 gives model_M1,
    // replacing any value from setObjectIdentifier.
    m_identifier = getObjectType().name() + "_" + name;
  }

  /**
   * <p> To set the creator of the object
   * 
   * @param creatorInfo object creator
   * @throws JDMException if any related exception
   */
  protected void setCreatorInfo(String creatorInfo) throws JDMException
  {
    m_creatorInfo = creatorInfo;
  }

  /**
   * To set the object's creation date
   *
   * @param creationDate object creation date
   * @throws JDMException thrown on failures
   */
  protected void setCreationDate(Date creationDate) throws JDMException
  {
    m_creationDate = creationDate;
  }

  /**
   * To set the unique name of the object to be identified in the global space. 
   *
   * @param identifier object's unique id
   * @throws JDMException if any related exceptions
   */
  protected void setObjectIdentifier(String identifier) throws JDMException
  {
    m_identifier = identifier;
  }

  /**
   * <p> To be called when the object is being stored to backend</p>
   *
   * @param name object name
   * @throws JDMException thrown on failures
   */
  public void doBeforeStore(String name) throws JDMException
  {
    // Name validation errors propagate; failures from the two steps below are only traced.
    setName(name);
    try
    {
      // The date is set before the user lookup, so it changes even when that lookup fails; the
      // creator info is then left as it was.
      setCreationDate(new Date());
      setCreatorInfo(getDatabaseConnection().getMetaData().getUserName());
    }
    catch (Exception anyExp)
    {
      logTrace("Failed Operation: doBeforeStore: " + getObjectType() + ": " + name, anyExp);
    }
  }

  /**
   * <p> Internal method used to store this object into the DB
   * if object exist in  DB, then replace or exception depending on the replace flag
   *
   * @param dmeConn connection
   * @param name Mining object name
   * @param replace should be replace if exists
   * @throws JDMException thrown on failures
   */
  public void saveObjectInDatabase(Connection dmeConn, String name,
                                   boolean replace) throws JDMException
  {
    // Determine if another object has same name in database.
    if (dmeConn.doesObjectExist(name, getObjectType())) {
      // Only an existing object is removed, and only when replace is true.
      if (replace) {
        try {
          dmeConn.removeObject(name, getObjectType());
        } catch (JDMException anyJDMExp) {
          // A failed removal is only traced; the store is attempted anyway
          logTrace("Failed Operation: saveObjectInDatabase: " + getObjectType() + ": " + name, anyJDMExp);
        }
      } else {
        // Without replace, an existing name is reported as an error before any store is attempted.
        createException(OraJDMBundleKeys.JDM_OBJECT_EXISTS, new String[]{getObjectType().name(), name}, null);
      }
    }
    // Reached after removal, whether it succeeded or not, and when no object with this name
    // exists.
    saveObjectInDatabase(dmeConn, name);
  }

  /**
   * <p> Internal method used to store this object into the DB
   *
   * @param dmeConn connection
   * @param name object name
   * @throws JDMException thrown on failures
   */
  protected abstract void saveObjectInDatabase(Connection dmeConn, String name) throws JDMException;

  /**
   * Returns object type
   * @return NamedObject type
   */
  public NamedObject getObjectType()
  {
    return m_objectType;
  }

  /**
   * Returns the object description
   * @return string description
   */
  public String getDescription()
  {
    return m_description;
  }

  /**
   * To set the given description to this object
   *
   * @param description
   * @throws JDMException thrown on failures
   */
  public void setDescription(String description) throws JDMException
  {
    m_description = description;
  }

  /**
   * Returns this object's name
   * @return Object's name
   */
  public String getName()
  {
    return m_name;
  }


  /**
   * Returns the object's creator info
   * @return Owner's info
   */
  public String getCreatorInfo()
  {
    return m_creatorInfo;
  }

  /**
   * Returns object's creation date
   * @return Object's creation date
   */
  public Date getCreationDate()
  {
    return m_creationDate;
  }

  /**
   * Returns the globally unique identifier in the JDM namespace for this object
   * @return unique name in the global space
   */
  public String getObjectIdentifier()
  {
    return m_identifier;
  }

  //------ Methods abstracted to the implementations of this class only--------

  public abstract boolean isInputObject();

}
