/* Stand-in for the JSR-73 API type javax.datamining.task.SettingsInclusionOption: only the members this library calls. */
package javax.datamining.task;

import javax.datamining.Enum;

public class SettingsInclusionOption extends Enum
{
  public static final SettingsInclusionOption settingsOnly = new SettingsInclusionOption("settingsOnly");
  public static final SettingsInclusionOption systemDefault = new SettingsInclusionOption("systemDefault");

  private SettingsInclusionOption(String name)
  {
    super(name);
  }
}
