package oracle.dmt.jdm.transform.normalize;

import java.util.Collection;
import java.util.Hashtable;

import javax.datamining.JDMException;

/**
 * This class defines the different normalization techniques supported in ODM
 */

public class OraNormalizeType extends javax.datamining.Enum
{
  //Counts  instantiations and gives unique id to each enum instance
  private static int nID = 0;

  //HashTable of normalize types
  private static Hashtable enumList = new Hashtable();

  private static final String[] names =
  {
    "systemDefault", "z_Score", "min_max", "scale"
  };

  private static final OraNormalizeType[] values =
  {
    new OraNormalizeType(names[0]), new OraNormalizeType(names[1]),
    new OraNormalizeType(names[2]), new OraNormalizeType(names[3])
  };

  public static final OraNormalizeType systemDefault = values[0];
  public static final OraNormalizeType z_Score = values[1];
  public static final OraNormalizeType min_max = values[2];
  public static final OraNormalizeType scale = values[3];

  //-------------------------------------------------
  // Constructor
  //-------------------------------------------------
  private OraNormalizeType(String val)
  {
    super(val);
    setID(nID++);
    enumList.put(val, this);
  }

  /**
   * Returns all normalize types, including added extensions.
   *
   * @return the array of normalize types
   */
  public static OraNormalizeType[] values()
  {
    if (enumList.size() == values.length)
    {
      return values;
    }
    Collection enums = enumList.values();
    Object[] objects = enums.toArray();
    OraNormalizeType[] values2 = new OraNormalizeType[enumList.size()];
    System.arraycopy(objects, 0, values2, 0, enumList.size());
    return values2;
  }

  /**
   * Returns the normalize type with the given name, or null if none exists.
   *
   * @param name the name of the normalize type
   */
  public static OraNormalizeType valueOf(String name) throws JDMException
  {
    OraNormalizeType enumValue = (OraNormalizeType)enumList.get(name);
    return enumValue;
  }

  /**
   * Adds a new unique enum extension.
   *
   * @param name the extension name
   */
  public static void addExtension(String name) throws JDMException
  {
    OraNormalizeType enumValue = new OraNormalizeType(name);
    enumList.put(name,enumValue);
  }

}
