/*
 * Builds PrettyDialog popups with the launcher icon, a title, a message and up to three buttons,
 * and shows tinted Toasts. Int title, message and label arguments are string resource ids resolved
 * through the context's resources. Buttons given a caller's Runnable run it first and then dismiss
 * the dialog, so a Runnable that throws leaves the dialog open. Only the negative callbacks of
 * messageTwoButtons and both messageYesNo forms may be null, since they are swapped for an empty
 * Runnable; any other null callback throws NullPointerException on click.
 */
package com.lordania.extractcontactphoto.M;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordania.extractcontactphoto.R;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class Dialog {
    /**
     * Both buttons use white text on the primary color; btn01 runs onPositiveClick and btn02 runs
     * the negative callback.
     */
    public static void messageTwoButtons(Context context, int title, int message, int btn01, int btn02, Runnable onPositiveClick, Runnable onNegativeClick){
        PrettyDialog pDialog = new PrettyDialog(context);
        if (onNegativeClick == null){
            // The no-op replacement keeps the click handler below free of null checks, so a null
            // negative callback just closes the dialog.
            onNegativeClick = new Runnable() {
                @Override
                public void run() {

                }
            };}
        // The copy is needed because onNegativeClick is reassigned above, so it is not effectively
        // final and the anonymous callback could not capture it.
        Runnable finalOnNegativeClick = onNegativeClick;
        // Calls chain because each setter returns the dialog; show() at the end displays it with
        // the buttons in the order they were added.
        pDialog.setTitle(context.getResources().getString(title))
                .setIcon(R.mipmap.ic_launcher_round)
                .setMessage(context.getResources().getString(message))
                .addButton(
                        context.getResources().getString(btn01),     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.colorPrimary,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener
                            @Override
                            public void onClick() {
                                onPositiveClick.run();
                                pDialog.dismiss();
                            }
                        }
                )
                .addButton(
                        context.getResources().getString(btn02),
                        R.color.pdlg_color_white,
                        R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                finalOnNegativeClick.run();
                                pDialog.dismiss();
                            }
                        }
                )

                .show();
    }
    /**
     * Same shape as messageTwoButtons, except the no button has a red background to set it apart
     * from yes.
     */
    public static void messageYesNo(Context context, int title, int message, int yes, int no, Runnable onYes,Runnable onNo){
        PrettyDialog pDialog = new PrettyDialog(context);
        if (onNo == null){
            onNo = new Runnable() {
                @Override
                public void run() {

                }
            };}
        Runnable finalOnNo = onNo;
        pDialog.setTitle(context.getResources().getString(title))
                .setIcon(R.mipmap.ic_launcher_round)
                .setMessage(context.getResources().getString(message))
                .addButton(
                        context.getResources().getString(yes),     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.colorPrimary,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener
                            @Override
                            public void onClick() {
                                onYes.run();
                                pDialog.dismiss();
                            }
                        }
                )
                .addButton(
                        context.getResources().getString(no),
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                finalOnNo.run();
                                pDialog.dismiss();
                            }
                        }
                )

                .show();
    }
    /**
     * Three primary-colored buttons, btn01 to btn03, each paired with the Runnable of the same
     * number; none of the three is null-checked.
     */
    public static void messagethreebutton(Context context, int title, int message, int btn01, int btn02, int btn03, Runnable onBtn01, Runnable onBtn02, Runnable onBtn03){
        PrettyDialog pDialog = new PrettyDialog(context);
        pDialog.setTitle(context.getResources().getString(title))
                .setIcon(R.mipmap.ic_launcher_round)
                .setMessage(context.getResources().getString(message))
                .addButton(
                context.getResources().getString(btn01),
                R.color.pdlg_color_white,
                R.color.colorPrimary,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        onBtn01.run();
                        pDialog.dismiss();
                    }
                })
                .addButton(
                        context.getResources().getString(btn02),
                        R.color.pdlg_color_white,
                        R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                onBtn02.run();
                                pDialog.dismiss();
                            }
                        }
                )
                .addButton(
                        context.getResources().getString(btn03),
                        R.color.pdlg_color_white,
                        R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                onBtn03.run();
                                pDialog.dismiss();
                            }
                        }
                )

                .show();
    }



    /**
     * Single-button dialog in which OK runs onClick and then dismisses.
     */
    public static void messageOK(Context context,int title,int message,int OK,Runnable onClick){
        PrettyDialog pDialog = new PrettyDialog(context);
        pDialog.setTitle(context.getResources().getString(title))
                .setIcon(R.mipmap.ic_launcher_round)
                .setMessage(context.getResources().getString(message))
                .addButton(
                        context.getResources().getString(OK),     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.colorPrimary,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener
                            @Override
                            public void onClick() {
                                onClick.run();
                                pDialog.dismiss();
                            }
                        }
                )
                .show();

    }
    /**
     * Title and message come from the fixed resources success and successfullySaved, and the OK
     * button only dismisses.
     */
    public static void messageSuccess(Context context,String sucMessage){
        PrettyDialog pDialog = new PrettyDialog(context);
        String mainMessage =context.getResources().getString(R.string.successfullySaved);

        pDialog.setTitle(context.getResources().getString(R.string.success))
                .setIcon(R.mipmap.ic_launcher_round)
                .setMessage(mainMessage)
                .addButton(
                        context.getResources().getString(R.string.ok),     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.colorPrimary,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener
                            @Override
                            public void onClick() {

                                pDialog.dismiss();

                            }
                        }
                )
                .show();

    }


    /**
     * Overload that takes title and message as ready strings, for text not held in resources; the
     * yes and no labels are still resource ids.
     */
    public static void messageYesNo(Context context, String title, String message, int yes, int no, Runnable onYes,Runnable onNo){
        PrettyDialog pDialog = new PrettyDialog(context);
        if (onNo == null){
            onNo = new Runnable() {
                @Override
                public void run() {

                }
            };}
        Runnable finalOnNo = onNo;
        // setTitle and setMessage take these strings as they are, with no resource lookup.
        pDialog.setTitle(title)
                .setIcon(R.mipmap.ic_launcher_round)
                .setMessage(message)
                .addButton(
                        context.getResources().getString(yes),     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.colorPrimary,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener
                            @Override
                            public void onClick() {
                                onYes.run();
                                pDialog.dismiss();
                            }
                        }
                )
                .addButton(
                        context.getResources().getString(no),
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                finalOnNo.run();
                                pDialog.dismiss();
                            }
                        }
                )

                .show();

    }
    /**
     * Adds no buttons, so it has no callback; the info icon is tinted with the primary color.
     */
    public static void messageAlert(Context context, int title, int message){
        PrettyDialog pDialog = new PrettyDialog(context);
        pDialog.setTitle(context.getResources().getString(title))
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorPrimary, null)
                .setMessage(context.getResources().getString(message))
                .show();
        }



    /**
     * Shows a long toast from a string resource id, with the default toast background tinted to
     * the primary color and white text.
     */
    public static void infoToast(Context context, int message) {

        // LENGTH_LONG keeps the toast up for the longer of the two platform durations.
        Toast customToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        View customToastView = customToast.getView();
        // SRC_IN paints the color only where the background drawable has pixels, so the shape is
        // kept while its color is replaced.
        customToastView.getBackground().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        // android.R.id.message is the TextView inside the platform's default toast layout that
        // holds the toast text.
        TextView cTextView=customToastView.findViewById(android.R.id.message);
        cTextView.setTextColor(context.getResources().getColor(R.color.white));
        customToast.show();
    }
    /**
     * Error styling used by Debug.e: an alert-colored background and red text for a literal
     * message string.
     */
    public static void errorDebugToast(Context context, String message) {

        Toast customToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        View customToastView = customToast.getView();
        customToastView.getBackground().setColorFilter(context.getResources().getColor(R.color.colorvalidateAlert), PorterDuff.Mode.SRC_IN);
        TextView cTextView=customToastView.findViewById(android.R.id.message);
        cTextView.setTextColor(context.getResources().getColor(R.color.red));
        customToast.show();
    }
    /**
     * Info styling used by Debug.d: a primary background and white text centered in the toast.
     */
    public static void infoDebugToast(Context context, String message) {

        Toast customToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        View customToastView = customToast.getView();
        customToastView.getBackground().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        TextView cTextView=customToastView.findViewById(android.R.id.message);
        cTextView.setGravity(Gravity.CENTER);
        cTextView.setTextColor(context.getResources().getColor(R.color.white));
        customToast.show();
    }
}
