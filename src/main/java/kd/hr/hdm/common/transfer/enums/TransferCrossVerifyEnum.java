/*
 * Kinds of cross verification of a person change; the module names no kind itself.
 */
package kd.hr.hdm.common.transfer.enums;

public enum TransferCrossVerifyEnum {
}
