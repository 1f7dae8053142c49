/* Stand-in for the device's Java SDK (jp.co.ricoh.dsdk): no container for the xlet. Not the real SDK. */
package jp.co.ricoh.dsdk.xlet;

public class UnavailableContainerException extends Exception {
}
