package oracle.dmt.jdm;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;

/**
 * <p>This class holds all the Mining Operation objects that Oracle Data Mining supports</p>
 * <ul>1.Transformation Sequence</ul>
 */
public class OraNamedObject {
  private NamedObject namedObject = null;
  /**
   * Registers the name as an extension first; on failure the public constant is null.
   */
  private OraNamedObject(String name) {
    try {
      NamedObject.addExtension(name);
      namedObject = NamedObject.valueOf(name);
    } catch(JDMException jdmExp) {
    }
  }

  /**
   * Must precede values, which reads it during static initialisation.
   */
  private static final String[] names = { "transformationSequence"};

  private static final OraNamedObject[] values =
      { new OraNamedObject(names[0])};
  public static final NamedObject transformationSequence = values[0].namedObject;
}
