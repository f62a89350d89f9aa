/*
 * Shows a modal about box with a transparent window, a width scaled to the screen, a
 * privacy-policy button, the app's version name and a close button. Each call builds and shows a
 * new Dialog, and both buttons dismiss it. The dialog can also be closed with back or by a touch
 * outside it.
 */
package com.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.screen.ScaleHelper;
import com.welnonex.BaseLayout;
import com.astroguide.horoscope.tarot.R;

public class AboutDialog {
    public static void show(final Context context)
    {
        final Dialog dialog = new Dialog(context, R.style.popUp);
        dialog.setContentView(R.layout.dialog_about);
        // A transparent window background leaves the layout's own drawables as the only visible
        // background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llabout = (LinearLayout) dialog.findViewById(R.id.llabout);
        // The screen width is scaled by the ratio for the current screen type, and the cast
        // truncates. For example, 1080 × 0.8 gives 864 px.
        int desiredWidth = (int)(BaseLayout.screenWidth*ScaleHelper.getWidthRatio(BaseLayout.screenType));
        ViewGroup.LayoutParams params = llabout.getLayoutParams();
        params.width = desiredWidth;
        llabout.setLayoutParams(params);

        Button bprivacypolicy = (Button) dialog.findViewById(R.id.bprivacypolicy);
        bprivacypolicy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = context.getString(R.string.privacypolicyurl);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The link opens in whatever app handles ACTION_VIEW for the URL, and the dialog
                // is closed afterwards.
                context.startActivity(i);
                dialog.dismiss();
            }
        });

        TextView tvversioncode = (TextView) dialog.findViewById(R.id.tvversioncode);
        // This placeholder text stays only if the package lookup throws NameNotFoundException.
        tvversioncode.setText(" currently unavailable");
        try {
            // Flags 0 request no extra package details, because only versionName is needed.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            tvversioncode.setText(" " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Button bclose = (Button) dialog.findViewById(R.id.bclose);
        bclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
