/*
 * Shows the about screen and turns its button clicks into outside links. Each button handler logs
 * an analytics event and then hands a fixed address to openURLInBrowser, which fires a view intent
 * and logs any launch failure instead of crashing. The contribution handler builds a small dialog
 * from a layout. It fills two of that layout's four image slots with clickable icons that open
 * links and hides the other two.
 */
package com.lordania.extractcontactphoto;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordania.extractcontactphoto.M.Analytics;

public class AboutActivity extends AppCompatActivity {
    private String privacyPolicyURL = "https://docs.example/privacy-policy"; // app privacy
    private String fabricPrivacyPolicyURL = "https://fabric.io/terms"; // fabric privacy


    private String fireBasePolicyURL = "https://firebase.google.com/support/privacy/"; // firebase privacy policy

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    /**
     * Each btn handler takes the clicked View as its only parameter, which is the shape a layout
     * onClick attribute needs. None of them reads that view.
     */
    public void btnAppPrivacy(View view) {
        Analytics.logEvent("Privacy", "App");
        openURLInBrowser(this, privacyPolicyURL);
    }

    public void btnFabricPrivacy(View view) {
        Analytics.logEvent("Privacy", "Fabric");
        openURLInBrowser(this, fabricPrivacyPolicyURL);
    }

    /**
     * Static, so it needs no instance and the dialog's click listeners can pass any Context. It
     * parses the string into a Uri and asks the system for an app to view it. The new-task flag
     * lets a Context that is not an activity start it. If no app can handle the link, or starting
     * fails, the exception goes to analytics and is swallowed, so the click simply does nothing
     * visible.
     */
    public static void openURLInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Analytics.logCrash(e, "openURL", "tut");
        }
    }

    public void btnTranslate(View view) {
        Analytics.logEvent("translate");
        openURLInBrowser(this, "https://forms.example/translate");
    }

    public void btnFirebasePrivacy(View view) {
        Analytics.logEvent("Privacy", "Firebase");
        openURLInBrowser(this, fireBasePolicyURL);
    }


    /**
     * The attribution layout offers four image slots. Only the first two get an icon and a link,
     * while slots three and four are set GONE so they take no space. Each icon click opens its
     * link first and logs the event after.
     */
    public void btnFarsiContribution(View view) {
        Analytics.logEvent("contribution", "Persian", "open");

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent because the Dialog, not a view hierarchy, becomes its
        // container two lines below.
        View dailogView = inflater.inflate(R.layout.dailog_attrubution,
                null);

        Dialog dialog = new Dialog(this);
        dialog.setContentView(dailogView);
        TextView mainText = dailogView
                .findViewById(R.id.tv_dialog_att_title);

        ImageView ivImage1 = dailogView
                .findViewById(R.id.imageView1);
        ImageView ivImage2 = dailogView
                .findViewById(R.id.imageView2);
        ImageView ivImage3 = dailogView
                .findViewById(R.id.imageView3);
        ImageView ivImage4 = dailogView
                .findViewById(R.id.imageView4);

        mainText.setText("PersianHelper");


        ivImage1.setImageResource(R.drawable.ic_telegram);
        ivImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openURLInBrowser(AboutActivity.this, "https://t.me/PersianHelper");
                Analytics.logEvent("contribution", "Persian", "telegram");

            }
        });

        ivImage2.setImageResource(R.drawable.ic_instagram);
        ivImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openURLInBrowser(AboutActivity.this, "https://instagram.com/PersianHelper");
                Analytics.logEvent("contribution", "Persian", "instagram");
            }
        });

        ivImage3.setVisibility(View.GONE);
        ivImage4.setVisibility(View.GONE);
        dialog.show();


    }

}
