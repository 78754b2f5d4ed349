/* Stand-in for the taobao olympic monitor's violation (not served): a Throwable carrying what a check found; the
   checker sets its stack trace to where it was found. */
package com.taobao.monitor.olympic.common;

public class Violation extends Throwable {
    public Violation(String message) {
        super(message);
    }
}
