/*
 * Enumeration of clipping types built on javax.datamining.Enum, with trim and winsorize
 * predeclared and more addable by name. Each construction takes the next sequential ID and is
 * recorded both in a name-keyed table and in an ordered list. values() returns the static
 * two-element array while only the built-ins exist, and otherwise an array copied from the ordered
 * list.
 */
package oracle.dmt.jdm.transform.clipping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import javax.datamining.JDMException;

public class OraClippingType extends javax.datamining.Enum
  {
    /**
     * These three statics must stay declared before values, because its constructor calls use them
     * during class initialization.
     */
    private static int nID = 0;
    private static Hashtable enumList = new Hashtable();
    private static ArrayList declared = new ArrayList();
    private static final String names [] = { "trim", "winsorize" };
    private static final OraClippingType values []={ new OraClippingType(names[0]), new OraClippingType(names[1]) };

    /**
     * trim type
     */
    public static final OraClippingType trim = values[0];

    /**
     * winsorize type
     */
    public static final OraClippingType winsorize = values[1];


    private OraClippingType(String val)
      {
        super(val);
        setID(nID++);
        Object prev = enumList.put(val, this);
        // A repeated name replaces the earlier instance at the same position in the list, so order
        // is kept and no duplicate appears.
        if (prev != null) declared.set(declared.indexOf(prev), this); else declared.add(this);
      }

    /**
     * Return an array of OraClippingType ordered as in the list declared above.
     * @return An array of clipping type as an OraClippingType.
     */
    public static OraClippingType [] values()
      {
        OraClippingType [] values;
        if (OraClippingType.enumList.size()==OraClippingType.values.length)
          {
            values = OraClippingType.values;
          }
        else
          {
            Collection enums = declared;
            Object [] objects = enums.toArray();
            values = new OraClippingType [OraClippingType.enumList.size()];
            System.arraycopy(objects, 0, values, 0, OraClippingType.enumList.size());
          }
        return values;
      }

    /**
     * Return an OraClippingType specified by the name.
     * @return An OraClippingType specified by the name.
     */
    public static OraClippingType valueOf(String name) throws JDMException
      {
        // Returns null for an unknown name instead of throwing.
        OraClippingType enumValue = (OraClippingType)enumList.get(name);
        return enumValue;
      }

    /**
     * Registers a new type by name; a name already present replaces the old entry in place but
     * gets a fresh ID.
     */
    public static void addExtension(String name) throws JDMException
      {
        OraClippingType enumValue = new OraClippingType(name);
        enumList.put(name, enumValue);
      }
  }
