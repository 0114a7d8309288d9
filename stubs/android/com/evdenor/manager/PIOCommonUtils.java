// Stand-in for the EvdeNor push manager's common utilities: debug logging of request parameters.
package com.evdenor.manager;

import java.util.Map;

final class PIOCommonUtils {
    private PIOCommonUtils() {
    }

    static void dumpMap(Map<String, String> map) {
        if (map == null) return;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            EvdeNorManager.log(entry.getKey() + " = " + entry.getValue());
        }
    }
}
