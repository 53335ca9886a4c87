/*
 * Registers four task names as extensions of MiningTask when the class is initialized and exposes
 * each resulting value as a public constant.
 */
package oracle.dmt.jdm;

import javax.datamining.JDMException;
import javax.datamining.MiningTask;

/**
 * <p>This class holds all the tasks that Oracle Data Mining supports</p>
 */

public class OraMiningTask {
  private MiningTask task = null;

  /**
   * A JDMException from either call is swallowed, leaving task null and its constant null.
   */
  private OraMiningTask(String name) {
    try {
      MiningTask.addExtension(name);
      task = MiningTask.valueOf(name);
    } catch(JDMException jdmExp) {
    }
  }

  private static final String[] names = { "transformTask",
                                          "predictTask",
                                          "explainTask",
                                          "profileTask"};

  /**
   * Built after names in declaration order; index i here pairs with names[i] and with the constant
   * below.
   */
  private static final OraMiningTask[] values =
      { new OraMiningTask(names[0]), new OraMiningTask(names[1]),
      new OraMiningTask(names[2]), new OraMiningTask(names[3]) };

  public static final MiningTask transformTask = values[0].task;
  public static final MiningTask predictTask = values[1].task;
  public static final MiningTask explainTask = values[2].task;
  public static final MiningTask profileTask = values[3].task;
}
