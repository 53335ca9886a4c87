/*
 * Defines a type-safe enumeration of categorical binning types on javax.datamining.Enum, with four
 * predefined constants. A static registry keyed by name holds them, and new names can be added to
 * it at run time. The constructor numbers and registers each instance, values() lists the
 * registry, and valueOf looks a name up in it.
 */
package oracle.dmt.jdm.transform.binning;

import java.util.Collection;
import java.util.Hashtable;

import javax.datamining.JDMException;

public class OraCategoricalBinningType extends javax.datamining.Enum
{
  private static int                                      nID          = 0;
  /**
   * nID and enumList must be declared above values so they are initialized first, because each
   * constructor call in values writes to both and would hit a null registry if the order were
   * reversed.
   */
  private static Hashtable                                enumList     = new Hashtable();
  private static final String []                          names        =
                                                                           { "systemDefault", "top_n", "custom",
                                                                              "supervised" };
  private static final OraCategoricalBinningType [] values       =
                                                                           { new OraCategoricalBinningType(
                                                                               names[0]),
                                                                              new OraCategoricalBinningType(
                                                                                  names[1]),
                                                                              new OraCategoricalBinningType(
                                                                                  names[2]),
                                                                              new OraCategoricalBinningType(
                                                                                  names[3]) };
  public static final OraCategoricalBinningType   systemDefault = values[0];
  public static final OraCategoricalBinningType   top_n         = values[1];
  public static final OraCategoricalBinningType   custom        = values[2];
  public static final OraCategoricalBinningType   supervised    = values[3];


  /**
   * IDs follow creation order: the four constants get 0 to 3 and each extension gets the next
   * number, even one whose name is already registered.
   */
  private OraCategoricalBinningType (String val)
  {
    super(val);
    setID(nID++);
    enumList.put(val, this);
  }

  public static OraCategoricalBinningType [] values ()
  {
    // While no new name has been added, the shared constant array itself is returned. After a new
    // name is added, a fresh array is built in Hashtable iteration order, which does not follow
    // the IDs. An extension that reuses a name replaces its entry without changing the size, so
    // this first branch still applies.
    if (enumList.size() == values.length)
    {
      return values;
    }
    // Must be an extended enumeration.
    Collection enums = enumList.values();
    Object [] objects = enums.toArray();
    OraCategoricalBinningType [] values2 = new OraCategoricalBinningType[enumList
        .size()];
    System.arraycopy(objects, 0, values2, 0, enumList.size());
    return values2;
  }


  public static OraCategoricalBinningType valueOf (String name)
      throws JDMException
  {
    // Returns null for an unknown name, and a null name makes Hashtable.get throw
    // NullPointerException.
    OraCategoricalBinningType enumValue = (OraCategoricalBinningType)enumList.get(name);
    return enumValue;
  }


  public static void addExtension (String name)
      throws JDMException
  {
    OraCategoricalBinningType enumValue = new OraCategoricalBinningType(name);
    enumList.put(name, enumValue);
  }
}
