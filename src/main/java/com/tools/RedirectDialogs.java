/*
 * Shows two confirmation dialogs that share one layout and ask before opening an external link.
 * showRedirectDialog works from a service key string and finds the title label, icon drawable and
 * link string by resource name. showZodiacRedirectDialog works from a sign index, using ZodiacData
 * for the icon and the sign code for the link name. Both set the panel to 70% and each button to
 * 50% of the screen width. The first button opens the link and the second dismisses the dialog.
 */
package com.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.ZodiacData;
import com.welnonex.BaseLayout;
import com.astroguide.horoscope.tarot.R;

public class RedirectDialogs {

    /**
     * The label comes from the first code found in serviceKey, checked as lsh, cmh, bhh. With no
     * match, the literal "lsh" is used as the label.
     */
    private static String buildTitle(final Context context, final String serviceKey) {
        String serviceTitle = "lsh";
        // The order of checks matters: a key containing both codes, such as "cmhlsh", gets the lsh
        // label.
        if (serviceKey.contains("lsh")) {
            // getIdentifier returns 0 when no string with that name exists in packageName, and
            // getString(0) then throws Resources.NotFoundException.
            serviceTitle = context.getString(context.getResources().getIdentifier("featuredcardtitle00", "string", BaseLayout.packageName));
        } else if (serviceKey.contains("cmh")) {
            serviceTitle = context.getString(context.getResources().getIdentifier("featuredcardtitle01", "string", BaseLayout.packageName));
        } else if (serviceKey.contains("bhh")) {
            serviceTitle = context.getString(context.getResources().getIdentifier("featuredcardtitle02", "string", BaseLayout.packageName));
        }

        // The result reads dialogcrtitle1, the label, then dialogcrtitle2, separated by single
        // spaces.
        return context.getString(R.string.dialogcrtitle1) + " " + serviceTitle + " " + context.getString(R.string.dialogcrtitle2);
    }

    public static void showRedirectDialog(final Context context, final String serviceKey) {
        final Dialog dialog = new Dialog(context, R.style.popUp);
        dialog.setContentView(R.layout.dialog_confirmredirection);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvdialogcrtitle = (TextView) dialog.findViewById(R.id.tvdialogcrtitle);
        String title = buildTitle(context, serviceKey);
        tvdialogcrtitle.setText(title);

        LinearLayout lldialogcr = (LinearLayout) dialog.findViewById(R.id.lldialogcr);
        // For example, a screen width of 1080 gives a panel 756 px wide.
        int desiredWidth = (int)(BaseLayout.screenWidth*0.7f);
        ViewGroup.LayoutParams params = lldialogcr.getLayoutParams();
        params.width = desiredWidth;
        lldialogcr.setLayoutParams(params);

        ImageView ivdialogcrsignpic = (ImageView) dialog.findViewById(R.id.ivdialogcrsignpic);
        // The drawable name is "icon" plus the raw serviceKey, so serviceKey must match a drawable
        // name exactly.
        ivdialogcrsignpic.setBackgroundResource(context.getResources().getIdentifier("icon" + serviceKey, "drawable", BaseLayout.packageName));

        // Half the screen width, so 540 px on a 1080 px screen.
        int buttonWidth = (int)(BaseLayout.screenWidth*0.5f);
        LinearLayout lldialogcr1 = (LinearLayout) dialog.findViewById(R.id.lldialogcr1);
        // The existing LayoutParams are changed before show(), so the first layout picks up the
        // width without a setLayoutParams call.
        lldialogcr1.getLayoutParams().width = buttonWidth;
        lldialogcr1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The string name is "DynaLink" plus the upper-cased serviceKey, so "lsh" becomes
                // "DynaLinkLSH". The dialog stays open after the link opens; only the second
                // button dismisses it.
                String url = context.getString(context.getResources().getIdentifier("DynaLink" + serviceKey.toUpperCase(), "string", BaseLayout.packageName));
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
            }
        });

        // The second button only dismisses the dialog; no link is opened.
        LinearLayout lldialogcr2 = (LinearLayout) dialog.findViewById(R.id.lldialogcr2);
        lldialogcr2.getLayoutParams().width = buttonWidth;
        lldialogcr2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The locale decides the word order. With sign string S for "zodiacsign" + zodiacsign and
     * horoscope name H, the label is "S H" when the sign comes first and "H S" otherwise. It is
     * wrapped in the same dialogcrtitle1 and dialogcrtitle2 strings.
     */
    private static String buildZodiacTitle(final Context context, final int zodiacsign, final String languageLocale) {
        String signTitle = LocaleUtils.isSignFirst(languageLocale) ? context.getString(context.getResources().getIdentifier("zodiacsign" + zodiacsign, "string", BaseLayout.packageName)) + " "
                + context.getString(R.string.HoroscopeName) : context.getString(R.string.HoroscopeName) + " " + context.getString(context.getResources().getIdentifier("zodiacsign" + zodiacsign, "string", BaseLayout.packageName));

        return context.getString(R.string.dialogcrtitle1) + " " + signTitle + " " + context.getString(R.string.dialogcrtitle2);
    }

    /**
     * The flow matches showRedirectDialog, except that the icon and link come from the sign index
     * instead of a service key.
     */
    public static void showZodiacRedirectDialog(final Context context, final int zodiacsign, final String languageLocale) {
        final Dialog dialog = new Dialog(context, R.style.popUp);
        dialog.setContentView(R.layout.dialog_confirmredirection);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvdialogcrtitle = (TextView) dialog.findViewById(R.id.tvdialogcrtitle);
        String title = buildZodiacTitle(context, zodiacsign, languageLocale);
        tvdialogcrtitle.setText(title);

        LinearLayout lldialogcr = (LinearLayout) dialog.findViewById(R.id.lldialogcr);
        int desiredWidth = (int)(BaseLayout.screenWidth*0.7f);
        ViewGroup.LayoutParams params = lldialogcr.getLayoutParams();
        params.width = desiredWidth;
        lldialogcr.setLayoutParams(params);

        ImageView ivdialogcrsignpic = (ImageView) dialog.findViewById(R.id.ivdialogcrsignpic);
        // zodiacsign indexes the icon list here and the sign code list in the click handler, so
        // the two lists must be in the same order.
        ivdialogcrsignpic.setBackgroundResource(ZodiacData.getSignIcons().get(zodiacsign));

        int buttonWidth = (int)(BaseLayout.screenWidth*0.5f);
        LinearLayout lldialogcr1 = (LinearLayout) dialog.findViewById(R.id.lldialogcr1);
        lldialogcr1.getLayoutParams().width = buttonWidth;
        lldialogcr1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String signCode = ZodiacData.getSignCodes(context).get(zodiacsign);
                // The link string name is "DynaLink12H" followed by the sign code, and a missing
                // name throws at getString.
                String url = context.getString(context.getResources().getIdentifier("DynaLink12H" + signCode, "string", BaseLayout.packageName));
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The dialog stays open after the link opens, just as in showRedirectDialog.
                context.startActivity(i);
            }
        });

        LinearLayout lldialogcr2 = (LinearLayout) dialog.findViewById(R.id.lldialogcr2);
        lldialogcr2.getLayoutParams().width = buttonWidth;
        lldialogcr2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
