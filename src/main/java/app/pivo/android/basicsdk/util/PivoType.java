/*
 * The five rotator models; their order fixes each constant's ordinal.
 */
package app.pivo.android.basicsdk.util;

public enum PivoType {
    RED, SILVER, BLACK, GOLD, LITE
}
