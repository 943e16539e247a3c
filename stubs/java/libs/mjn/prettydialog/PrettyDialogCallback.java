package libs.mjn.prettydialog;

/**
 * Stand-in for PrettyDialog's click callback (the library is not served here).
 */
public interface PrettyDialogCallback {
    void onClick();
}
