// Stand-in for the TotalPay SDK's exception when no payment is available (see TotalPayManager).
package me.gall.totalpay.android;

public class UnavailablePaymentsException extends Exception {
}
