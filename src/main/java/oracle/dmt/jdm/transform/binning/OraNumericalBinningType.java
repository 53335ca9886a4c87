/*
 * Enumerates numerical binning types on javax.datamining.Enum with six predefined constants. Each
 * one gets a sequential ID and is entered by name in a static Hashtable registry that addExtension
 * can grow. values() and valueOf both read that registry.
 */
package oracle.dmt.jdm.transform.binning;

import java.util.Collection;
import java.util.Hashtable;

import javax.datamining.JDMException;

public class OraNumericalBinningType extends javax.datamining.Enum
{
  /**
   * Shared counter for IDs; it only ever increases, including for each extension, so no ID is
   * handed out twice.
   */
  private static int                                      nID          = 0;
  private static Hashtable                                enumList     = new Hashtable();
  private static final String []                          names        =
                                                                           { "systemDefault", "equi_width",
                                                                              "quantile", "custom",
                                                                              "auto_equi_width", "supervised" };
  /**
   * This must stay below nID and enumList, because static initializers run in textual order and
   * each constructor here writes to both.
   */
  private static final OraNumericalBinningType [] values       =
                                                                           { new OraNumericalBinningType(
                                                                               names[0]),
                                                                              new OraNumericalBinningType(
                                                                                  names[1]),
                                                                              new OraNumericalBinningType(
                                                                                  names[2]),
                                                                              new OraNumericalBinningType(
                                                                                  names[3]),
                                                                              new OraNumericalBinningType(
                                                                                  names[4]),
                                                                              new OraNumericalBinningType(
                                                                                  names[5]) };
  public static final OraNumericalBinningType   systemDefault   = values[0];
  public static final OraNumericalBinningType   equi_width      = values[1];
  public static final OraNumericalBinningType   quantile        = values[2];
  public static final OraNumericalBinningType   custom          = values[3];
  public static final OraNumericalBinningType   auto_equi_width = values[4];
  public static final OraNumericalBinningType   supervised      = values[5];


  /**
   * Registers itself under its name and overwrites any earlier instance with that name. For
   * example, addExtension("quantile") makes valueOf("quantile") return a new object with ID 6
   * instead of the quantile constant.
   */
  private OraNumericalBinningType (String val)
  {
    super(val);
    setID(nID++);
    enumList.put(val, this);
  }

  public static OraNumericalBinningType [] values ()
  {
    // The size test only detects extensions that add new names. With six entries the shared
    // constant array itself is returned; otherwise a fresh array is copied from the registry in
    // Hashtable order.
    if (enumList.size() == values.length)
    {
      return values;
    }
    // Must be an extended enumeration.
    Collection enums = enumList.values();
    Object [] objects = enums.toArray();
    OraNumericalBinningType [] values2 = new OraNumericalBinningType[enumList
        .size()];
    System.arraycopy(objects, 0, values2, 0, enumList.size());
    return values2;
  }


  public static OraNumericalBinningType valueOf (String name)
      throws JDMException
  {
    // A name that is not in the registry yields null rather than an exception.
    OraNumericalBinningType enumValue = (OraNumericalBinningType)enumList.get(name);
    return enumValue;
  }


  public static void addExtension (String name)
      throws JDMException
  {
    // The constructor already registers the new instance, so valueOf and values() can see it as
    // soon as it exists.
    OraNumericalBinningType enumValue = new OraNumericalBinningType(name);
    enumList.put(name, enumValue);
  }
}
