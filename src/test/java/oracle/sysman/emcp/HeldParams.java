package oracle.sysman.emcp;

import java.util.HashMap;
import java.util.Map;

/** Test helper: the parameters and flags that ParamsManager holds for the next EMConfig operation. */
public class HeldParams
{
  public static Map<String, Object> get()
  {
    synchronized (ParamsManager.class)
    {
      Map<String, Object> all = new HashMap<String, Object>(ParamsManager.m_params);
      // Flags go in after parameters, so a flag replaces a parameter of the same name.
      all.putAll(ParamsManager.m_flags);
      return all;
    }
  }
}
