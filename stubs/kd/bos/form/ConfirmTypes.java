// Stand-in for the host platform: kinds of confirm dialog.
package kd.bos.form;

public enum ConfirmTypes {
    Default
}
