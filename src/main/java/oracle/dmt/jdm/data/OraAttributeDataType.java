/*
 * Registers "nestedTable" as an extension of the JDM AttributeDataType enumeration during class
 * initialization and publishes that value as a static constant. The constant stays null if
 * registration throws.
 */
package oracle.dmt.jdm.data;

import javax.datamining.JDMException;
import javax.datamining.data.AttributeDataType;

/**
 * Reinvents JDM types for ORA's needs
 * 
 * Defines attribute used to hold nested tables
 */
public class OraAttributeDataType {

  
  private OraAttributeDataType(String typeName)
  {
    try {
      AttributeDataType.addExtension(typeName);
      attrDataType = AttributeDataType.valueOf(typeName);
    }
    catch (JDMException jdmExp) {}
  }

  private AttributeDataType attrDataType = null;
  private static final String[] names = new String[]{"nestedTable"};
  private static final OraAttributeDataType[] values =
    new OraAttributeDataType[]{new OraAttributeDataType(names[0])};

  public static final AttributeDataType nestedTable =
    values[0].attrDataType;
}
