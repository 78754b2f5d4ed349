/* Stand-in for the taobao olympic monitor's switches (not served): there is no remote configuration here, so every
   value is its default. */
package com.taobao.monitor.olympic.common;

public class OlympicConfig {
    public static int getInt(String key, int defaultValue) {
        return defaultValue;
    }
}
