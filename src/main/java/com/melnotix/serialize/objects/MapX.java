/*
 * A String-keyed HashMap with a copy constructor and an of factory; KryoHelper registers
 * MapXSerializer for it.
 */
package com.melnotix.serialize.objects;

import java.util.HashMap;
import java.util.Map;

public class MapX extends HashMap<String, Object> {

  private static final long serialVersionUID = -1860090646765605366L;

  public MapX() {
    super();
  }

  public MapX(Map<? extends String, ?> m) {
    super(m);
  }

  public static MapX of(Map<String, Object> map) {
    return new MapX(map);
  }
}
