// Stand-in for the GTC config fetcher's listener: b(String) gets a failure message, a(Map, Map)
// gets the request fields and the fetched config.
package com.getui.gtc.dyc.b;

import java.util.Map;

public interface c {
    void b(String message);

    void a(Map<String, String> inputMap, Map<String, String> resultMap);
}
