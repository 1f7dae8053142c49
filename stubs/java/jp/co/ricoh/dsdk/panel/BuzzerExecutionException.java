/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): the buzzer's failure. Not the real SDK. */
package jp.co.ricoh.dsdk.panel;

public class BuzzerExecutionException extends Exception {
}
